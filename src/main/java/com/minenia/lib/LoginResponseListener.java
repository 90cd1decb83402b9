/*
 * Handles the login endpoint's JSON reply by branching on its result string. On "ok" it builds a
 * ResParam from the returned ID, theme and token plus the identifier that was sent, and calls
 * onLoginSuccess. On "error" it looks up a message for the server's code; on any other result it
 * does the same for a fixed code. In both of those cases it shows the message under the password
 * field, clears the ID label and calls onLoginFailure. It writes into the fragment's listener and
 * error labels, so the fragment must be attached and its view created when the reply arrives.
 */
package com.minenia.lib;

import android.text.TextUtils;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener { 
    final LoginFragment fragment;
    private final Map<String, String> params;
    
    LoginResponseListener(final LoginFragment fragment,
    					final Map<String, String> params) {
        this.fragment = fragment;
        this.params = params;
    }

	@Override
	public void onResponse(Object object) {
		// Throws ClassCastException if the request delivers anything other than a JSONObject.
		handleResponse((JSONObject)object);
		
	}

    public void handleResponse(final JSONObject response) {
        String result = JsonUtils.optString(response, "result");
        String mineniaId = "";
        int themeId = 0;
        String token = "";
        String loginId = "";
        // Stays null, so the password is never placed in the returned ResParam.
        String password = null;
        int err = 0;
        String errMsg = "";
        
        if (result.equals("ok")) { 
            // Login Success
            mineniaId = JsonUtils.optString(response, "minenia_id");
            themeId = JsonUtils.optInt(response, "theme_id");
            token = JsonUtils.optString(response, "token");
            String telephoneNumber = params.get("telephone_number");
            String mail = params.get("email");
            
            // The ResParam login id carries the phone number when one was sent, otherwise the
            // email. Both are read from the request params.
            loginId = TextUtils.isEmpty(telephoneNumber) ? mail : telephoneNumber;
            errMsg = null; // No Error

            ResParam resParam = new ResParam(result, 
										mineniaId, 
										themeId, 
										token, 
										password,
										loginId, 
										err, 
										errMsg); 
            fragment.listener.onLoginSuccess(resParam);
            
        } else if (result.equals("error")) {
            // Login Failure -> Show Account Error
            err = JsonUtils.optInt(response, "err");
            
            errMsg = ApiErrorMessages.getErrorMessage(fragment.getActivity(), err);
            fragment.loginIdError.setText("");
            // Server errors always go under the password field rather than being split by field as
            // local validation does.
            fragment.passwordError.setText(errMsg);
            fragment.listener.onLoginFailure();
            
        } else { 
        	// Unknown Response -> 808
        	err = 808;
        	errMsg = ApiErrorMessages.getErrorMessage(fragment.getActivity(), err);
        	fragment.loginIdError.setText("");
            fragment.passwordError.setText(errMsg);
            fragment.listener.onLoginFailure();
        }
    }
}
