/*
 * Shows a login form, checks the typed ID and password locally, and posts them to the account
 * login endpoint through the host activity. onAttach keeps the host as a LoginListener, onCreate
 * reads the SIM number and country, and onCreateView fills the form from saved state or arguments
 * and wires the cancel and submit buttons. attemptLogin validates the input and then calls login,
 * which builds the form params and hands a JsonRequest to StartActivity.sendRequest. The response
 * and error listeners later write into the error labels and call the listener, so the host must
 * implement LoginListener and also be a StartActivity.
 */
package com.minenia.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginFragment extends Fragment {
	
	/**
	 * Set in onAttach and used by the click and request listeners to report the outcome.
	 */
	LoginListener listener;
	
	/**
	 * SIM line number and upper-cased SIM country, or both null when the telephony read threw;
	 * countryIso is the region for the E.164 conversion in attemptLogin.
	 */
	private String phoneNumber = null;
	private String countryIso = null;
	
	private String appId;
	private String userAgent;
	
	/**
	 * A value above zero sends the login to the development server.
	 */
	private int devFlag = 0;
	
	private EditText loginIdEdit;
	private EditText passwordEdit;
	
	/**
	 * Package-private so LoginResponseListener can write server errors into them.
	 */
	TextView loginIdError;
	TextView passwordError;
	
	private TextView cancelButton;
	private TextView createButton;

	public static Fragment newInstance(Bundle args) {
		Fragment fragment = new LoginFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement LoginListener.
        listener = (LoginListener)activity;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The instance is kept across configuration changes, so this onCreate and its telephony
    	// read run once for the kept fragment.
    	setRetainInstance(true);

    	// Get Phone Number
		try {
			TelephonyManager tm = (TelephonyManager)getActivity()
									.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();
			countryIso = tm.getSimCountryIso();
			countryIso = countryIso.toUpperCase(Locale.US);
		} catch (Exception e) {
			 // Any exception from the lookups, such as a null service or a null country value,
			 // ends here, and the form then starts with no SIM prefill and no region.
			 e.printStackTrace();
			 phoneNumber = null;
			 countryIso = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_login, container, false);
		
        loginIdEdit = (EditText)view.findViewById(ViewIds.edLoginId);
        passwordEdit = (EditText)view.findViewById(ViewIds.edLoginPwd);
        
        loginIdError = (TextView)view.findViewById(ViewIds.txtErrLoginId);
        passwordError = (TextView)view.findViewById(ViewIds.txtErrLoginPwd);
        
        // On restore appId, userAgent and devFlag are read back, so the ID prefill can come only
        // from the SIM number.
        String loginId = "";
        if (savedInstanceState != null) {
        	appId = savedInstanceState.getString("KEY_APP_ID");
        	userAgent = savedInstanceState.getString("KEY_UA");
        	devFlag = savedInstanceState.getInt("KEY_DEV_FLAG", 0);
        } else {
	        final Bundle bundle = getArguments();
	        if (bundle != null) {
	        	devFlag = bundle.getInt("KEY_DEV_FLAG", 0);
	        	appId = bundle.getString("KEY_APP_ID");
	        	userAgent = bundle.getString("KEY_UA");
	        	loginId = bundle.getString("KEY_LOGIN_ID");
	        }
        }
        
        // Example: with no KEY_LOGIN_ID argument and a SIM number present, the SIM number becomes
        // the prefill; a non-empty argument ID takes precedence.
        if (TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(phoneNumber)) {
        	loginId = phoneNumber;
        }
        
        if (!TextUtils.isEmpty(loginId)) {
        	loginIdEdit.setText(loginId);
        	// With an ID already filled in, focus moves to the password field so the user types it
        	// next.
        	passwordEdit.requestFocusFromTouch();
        }
        
        cancelButton = (TextView)view.findViewById(ViewIds.txtCancelBtn);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
        createButton = (TextView)view.findViewById(ViewIds.txtCreateBtn);
        createButton.setOnClickListener(new AttemptLoginClickListener(this));
        
		return view;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_APP_ID", appId);
        outState.putString("KEY_UA", userAgent);
        outState.putInt("KEY_DEV_FLAG", devFlag);
    }
    
    final void attemptLogin() { 
        String loginId = loginIdEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Both checks always run, so the ID and password messages can show together; err is their
        // concatenation and serves only to test whether either one is non-empty.
        String err = "";
        String err1 = "";
        String err2 = ""; 
        String email = "";
        String phoneNumber = "";
        
        // Check id/email
        if (TextUtils.isEmpty(loginId)) {
            err1 = getString(StringResources.minenia_lib_start_ERR_ID_NULL);
        } else { 
        	if (FormatUtils.isValidEmail(loginId)) {
        		// email address
        		email = loginId;
        	} else {
        		// phone number
        		phoneNumber = FormatUtils.toE164Phone(loginId, countryIso);
        		if (null == phoneNumber) {
        			err1 = getString(StringResources.minenia_lib_start_ERR_ID_FORMAT);
        		} else {
        			email = "";
        		}
        	}
        }
        
        // Check password
        if (TextUtils.isEmpty(password)) {
            err2 = getString(StringResources.minenia_lib_start_ERR_PWD1_NULL);
        } else { 
            // A non-zero result from validateInput with these arguments counts as a format error.
            if (FormatUtils.validateInput(password,
            								3,
            								6,
            								16) != 0) {
                err2 = getString(StringResources.minenia_lib_start_ERR_PWD_FORMAT);
            }
        }
        
        err = err1 + err2;
        
        if (!TextUtils.isEmpty(err)) {
            // Each label gets its own message, possibly empty, so a field that is now valid loses
            // its old text.
            loginIdError.setText(err1);
            passwordError.setText(err2);
        } else {
        	// On this path exactly one of phoneNumber and email is non-empty.
        	login(phoneNumber,
        			email,
        			password,
        			appId,
        			devFlag);
        }
    }
    
    private void login(final String phoneNumber,
                        final String email, 
                        final String password, 
                        final String appId, 
                        final int devFlag) {
    	// The base URL is chosen by devFlag, and the script name is appended to either one.
    	String serverUrl = devFlag > 0 ? "https://apps.dev-server.example/web/php/" : "https://apps.app-server.example/web/php/";
    	serverUrl += "app_account_login.php";
    	
    	Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		
		// Empty values are left out, so the server receives exactly one identifier key.
		if (!TextUtils.isEmpty(phoneNumber)) {
			params.put("telephone_number", phoneNumber);
		}
		
		if (!TextUtils.isEmpty(email)) {
			params.put("email", email);	
		}
		
		params.put("password", password);
    	
        // The same params map also goes to LoginResponseListener, which reads the sent phone
        // number or email back out of it on success.
        JsonRequest request = 
                new JsonRequest(
                						Request.Method.POST,
                						serverUrl,
                						params,
                						new LoginResponseListener(this, params),
                						new LoginErrorListener(this));
        
        request.setTag("START_REQUEST");

        // A null activity means the fragment is detached, and the request is then never sent; a
        // host that is not a StartActivity throws ClassCastException.
        StartActivity act = (StartActivity)getActivity();
        if (act != null) { 
            act.sendRequest(request);
        }
    }
}
