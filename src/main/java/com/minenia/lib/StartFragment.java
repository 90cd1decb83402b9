/*
 * Retained fragment for the entry screen. The mode picks either a start button, which sends the
 * account-create request at once, or a create button; a login button and an optional policy panel
 * in a WebView sit beside it. createAccount posts the app ID through the StartActivity host, and
 * AccountCreateResponseListener or AccountCreateErrorListener reports the outcome to the host's
 * StartFragmentCallback. Settings come from saved state or else the arguments, and are saved under
 * the same keys. Without an app ID all three buttons are disabled.
 */
package com.minenia.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.evrofen.lib.cache.JsonRequest;

public class StartFragment extends Fragment {

	/**
	 * Above 0 makes createAccount use the http endpoint; 0 or below uses the https one.
	 */
	int devFlag = 0;
	String appId;
	String userAgent;
	/**
	 * Null hides the policy link; otherwise its host decides which links stay inside the policy
	 * WebView.
	 */
	String policyUrl;
	/**
	 * 1 shows the start button; any other value shows the create button.
	 */
	int mode;

	StartFragmentCallback callback;

	LinearLayout startLayout;
	LinearLayout policyLayout;
	Button createButton;
	Button startButton;
	Button loginButton;
	TextView policyText;
	TextView policyLinkText;
	WebView policyWebView;

	public static Fragment newInstance(Bundle args) {
		Fragment f = new StartFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement StartFragmentCallback, or this cast throws.
		this.callback = (StartFragmentCallback) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across host recreation.
		this.setRetainInstance(true);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.fragment_start, container, false);
		
		// Fields are reloaded on every view creation, from the saved state if there is one, else
		// from the arguments.
		if (savedInstanceState != null) {
			this.restoreState(savedInstanceState);
		} else {
			this.restoreState(this.getArguments());
		}
		
		// start layout
		this.startLayout = (LinearLayout) v.findViewById(ViewIds.loStartMain);
		
		// start/create View
		this.startButton = (Button) v.findViewById(ViewIds.btnStart);
		this.createButton = (Button) v.findViewById(ViewIds.btnCreate);
		TextView txtStart = (TextView) v.findViewById(ViewIds.txtLabelStart);
		TextView txtCreate = (TextView) v.findViewById(ViewIds.txtLabelCreate);
		if (this.mode == 1) {
			this.createButton.setVisibility(View.GONE);
			txtCreate.setVisibility(View.GONE);
			this.startButton.setOnClickListener(new StartClickListener(this));
			this.startButton.setVisibility(View.VISIBLE);
			txtStart.setVisibility(View.VISIBLE);
		} else {
			this.startButton.setVisibility(View.GONE);
			txtStart.setVisibility(View.GONE);
			this.createButton.setOnClickListener(new CreateRequestClickListener(this));
			this.createButton.setVisibility(View.VISIBLE);
			txtCreate.setVisibility(View.VISIBLE);
		}
		
		// login button
		this.loginButton = (Button) v.findViewById(ViewIds.btnLogin);
		this.loginButton.setOnClickListener(new LoginClickListener(this));
		
		// user policy
		this.policyLayout = (LinearLayout) v.findViewById(ViewIds.loPolicy);
		// The policy panel starts hidden until the link is tapped.
		this.policyLayout.setVisibility(View.GONE);
		// user policy hide
		this.policyText = (TextView) v.findViewById(ViewIds.txtUserPolicy);
		this.policyText.setOnClickListener(new PolicyHideClickListener(this));
		// user policy link show
		this.policyLinkText = (TextView) v.findViewById(ViewIds.txtUserPolicyLink);
		if (this.policyUrl == null) {
			// no use
			this.policyLinkText.setVisibility(View.GONE);
		} else {
			this.policyLinkText.setVisibility(View.VISIBLE);
			this.policyLinkText.setOnClickListener(new PolicyShowClickListener(this));
			// policy web view
			this.policyWebView = (WebView) v.findViewById(ViewIds.webUserPolicy);
			this.policyWebView.setVerticalScrollbarOverlay(true);
			WebSettings webSettings = this.policyWebView.getSettings();
			// LOAD_NO_CACHE makes each load fetch the policy page from the network.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			this.policyWebView.setWebViewClient(new PolicyWebViewClient(this));
			this.policyWebView.getSettings().setJavaScriptEnabled(true);
			// setLayerType exists from Honeycomb on, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.useSoftwareLayer(this.policyWebView);
			}
			this.policyWebView.loadUrl(this.policyUrl);
		}
		
		// app_id
		if (TextUtils.isEmpty(this.appId)) {
			this.startButton.setEnabled(false);
			this.createButton.setEnabled(false);
			this.loginButton.setEnabled(false);
		}
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Same keys that restoreState reads, so the next view creation gets these values back.
		outState.putString("KEY_APP_ID", this.appId);
		outState.putInt("KEY_MODE", this.mode);
		outState.putInt("KEY_DEV_FLAG", this.devFlag);
		outState.putString("KEY_UA", this.userAgent);
		outState.putString("KEY_POLICY_URL", this.policyUrl);
	}

	/**
	 * 
	 * @param savedState saved state or the fragment arguments
	 */
	private void restoreState(Bundle savedState) {
		// Starts empty so a null bundle still leaves the buttons disabled; a bundle without
		// KEY_APP_ID sets it to null, which also counts as empty. Other fields keep their values
		// when the bundle is null.
		this.appId = "";
		if (savedState != null) {
			this.devFlag = savedState.getInt("KEY_DEV_FLAG", 0);
			this.appId = savedState.getString("KEY_APP_ID");
			// Defaults to 2, the create layout, when the bundle lacks the key.
			this.mode = savedState.getInt("KEY_MODE", 2);
			this.userAgent = savedState.getString("KEY_UA");
			this.policyUrl = savedState.getString("KEY_POLICY_URL");
		}
	}

	/**
	 * create account
	 */
	void createAccount(String appId, int devFlag) {
		String apiUrl = null;
		// For example, devFlag 1 picks the first URL and devFlag 0 the second.
		if (devFlag > 0) {
			apiUrl = "http://apps.devserver.example/web/php/app_account_create_auto.php";
		} else {
			apiUrl = "https://apps.server.example/web/php/app_account_create_auto.php";
		}
		// Only the app ID is posted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		JsonRequest request = new JsonRequest(Request.Method.POST, apiUrl, params, 
				new AccountCreateResponseListener(this), new AccountCreateErrorListener(this));
		// Tagged START_REQUEST so StartCancelClickListener can cancel it through requestQueue.cancelAll.
		request.setTag("START_REQUEST");
		// get activity
		StartActivity ownerActivity = (StartActivity) getActivity();
		// If getActivity() gives null, the request is built but never handed to sendRequest.
		if (ownerActivity != null) {
			// execute API call
			ownerActivity.sendRequest(request);
		}
	}

	/**
	 * 
	 * @param webView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void useSoftwareLayer(WebView webView) {
		// Renders the WebView in software instead of hardware.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
}
