/*
 * Turns a Volley failure into a ResParam with result "error", the code and text from ApiErrorUtil
 * and empty or null account fields, and hands it to the host through onLoginSuccess.
 */
package com.minenia.lib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener { 
    final LoginFragment fragment;
    
    LoginErrorListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int err = ApiErrorUtil.getErrorCode(error);
        String errMsg = ApiErrorUtil.getErrorMessage(fragment.getActivity(), error);
        
        ResParam resParam = new ResParam("error", 
        								"", 
        								0, 
        								"", 
        								null,
        								null,
        								err, 
        								errMsg); 
        // The host tells this apart from a real login only by the result field, since this path
        // also uses the success callback.
        fragment.listener.onLoginSuccess(resParam);
    }
}
