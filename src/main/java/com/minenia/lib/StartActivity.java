/*
 * Hosts the account flow in one fragment container: login, start, account creation, user-info
 * setup and account info, picked by a page number and a mode. Its parameters come from the
 * launching intent or the saved state, and each fragment receives them as a bundle built from the
 * current fields. Fragments report back through the callback interfaces, which switch pages, show
 * or hide the overlay, or end the activity. returnResult turns a result into RESULT_OK or
 * RESULT_CANCELED extras and finishes. The overlay covers the content while a request runs or
 * while a message waits for OK.
 */
package com.minenia.lib;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrofen.lib.base.LogHelper;

public class StartActivity extends FragmentActivity 
implements LoginListener, AccountSetCallback, AccountInfoCallback, StartFragmentCallback, CreateAccountCallback {

	private String appId;
	private String loginId;
	private String userAgent;
	private String mineniaId;
	private int themeId; 
	private int devFlag;
	private String token;
	private String policyUrl;

	FrameLayout contentLayout;
	FrameLayout overlayLayout;
	TextView messageView;
	ProgressBar progressBar;
	Button okButton;
	Button cancelButton;
	/**
	 * mode picks the page shown when page is negative and is passed on to fragments; page is the
	 * page last shown.
	 */
	private int mode;
	private int page;
	/**
	 * Started in onResume and stopped in onPause, so requests wait while the activity is in the
	 * background.
	 */
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.log("StartActivity", "onCreate");

		setContentView(LayoutIds.activity_start);

		// A fresh launch reads the intent extras; a recreated activity reads what
		// onSaveInstanceState stored.
		if(savedInstanceState == null) {
			LogHelper.log("StartActivity","no saved");
			loadParams(getIntent().getExtras());
		} else {
			LogHelper.log("StartActivity", "saved");
			loadParams(savedInstanceState);
		}

		// Without an app id, the activity is finished.
		if(TextUtils.isEmpty(appId)) {
			finish();
		} 

		// Stays empty if the package lookup fails, so the user agent then carries an empty version
		// name.
		String vName = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			vName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Built here rather than saved in the instance state, so it is rebuilt on every create.
		userAgent = getString(StringResources.minenia_lib_start_user_agent, "2.0.0", getPackageName(), vName);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		contentLayout = (FrameLayout )findViewById(ViewIds.fragmentContainer);
		overlayLayout = (FrameLayout )findViewById(ViewIds.loOverlay);
		progressBar = (ProgressBar )findViewById(ViewIds.pgbCircle);
		messageView = (TextView )findViewById(ViewIds.txtOverlayMsg);
		okButton = (Button )findViewById(ViewIds.btnOverlayOK);
		okButton.setOnClickListener(new StartResetClickListener(this));
		cancelButton = (Button )findViewById(ViewIds.btnOverlayCancel);
		cancelButton.setOnClickListener(new StartCancelClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		LogHelper.log("StartActivity", "onNewInstance");

		Bundle extras = intent.getExtras();

		// Intents without extras keep the current parameters. Otherwise every field is replaced,
		// with null strings and the loadParams int defaults for missing keys.
		if(extras != null) {
			loadParams(extras);
		}
	}
	@Override
	protected void onResume() {

		super.onResume();
		LogHelper.log("StartActivity", "onResume");

		if(requestQueue != null) {
			requestQueue.start();
		}
		// Shown on every resume. showPage skips a fragment whose tag is already present, so
		// resuming does not replace the current page.
		showPage(mode, page);
	}
	@Override
	protected void onPause() {

		super.onPause();
		if(requestQueue != null) {
			requestQueue.stop();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		LogHelper.log("StartActivity", "onSavedInstancestate");
		// Uses the same keys loadParams reads, so a recreated activity restores the same page and
		// mode. The user agent is left out and rebuilt.
		bundle.putString("KEY_APP_ID", appId);
		bundle.putString("KEY_LOGIN_ID", loginId);
		bundle.putInt("KEY_PAGE", page);
		bundle.putInt("KEY_MODE", mode);
		bundle.putInt("KEY_DEV_FLAG", devFlag);
		bundle.putString("KEY_MINENIA_ID", mineniaId);
		bundle.putInt("KEY_THEME_ID", themeId);
		bundle.putString("KEY_TOKEN", token);
		bundle.putString("KEY_POLICY_URL", policyUrl);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		loadParams(savedInstanceState);
		LogHelper.log("StartActivity", "onRestore");
	}

	/**
	 * With no bundle, every field gets a default: mode 2 and page -1, which showPage resolves to
	 * the start page.
	 */
	private void loadParams(Bundle extras) {
		LogHelper.log("StartActivity", "loadParam");
		if(extras != null) {
			mineniaId = extras.getString("KEY_MINENIA_ID");
			themeId = extras.getInt("KEY_THEME_ID", 0);
			token = extras.getString("KEY_TOKEN");
			devFlag = extras.getInt("KEY_DEV_FLAG", 0);
			appId = extras.getString("KEY_APP_ID");
			loginId = extras.getString("KEY_LOGIN_ID");
			mode = extras.getInt("KEY_MODE", 2);
			page = extras.getInt("KEY_PAGE", -1);
			policyUrl = extras.getString("KEY_POLICY_URL");

		} else {
			mineniaId ="";
			themeId = 0;
			token="";
			devFlag = 0;
			appId = "";
			loginId = "";
			mode = 2;
			page = -1;
			policyUrl = null;
		}		
	}

	/**
	 * A snapshot of the current fields for a new fragment; it also adds the user agent under
	 * KEY_UA.
	 */
	private Bundle buildParams() {
		Bundle bd = new Bundle();
		bd.putString("KEY_MINENIA_ID", mineniaId);
		bd.putInt("KEY_THEME_ID", themeId);
		bd.putString("KEY_TOKEN", token);
		bd.putString("KEY_APP_ID", appId);
		bd.putString("KEY_LOGIN_ID", loginId);
		bd.putInt("KEY_PAGE", page);
		bd.putInt("KEY_MODE", mode);
		bd.putInt("KEY_DEV_FLAG", devFlag);
		bd.putString("KEY_UA", userAgent);
		bd.putString("KEY_POLICY_URL", policyUrl);
		return bd;
	}

	private void showPage(int mode, int page) {
		showPage(mode, page, null);
	}

	private void showPage(int mode, int page, Bundle extras) {
		LogHelper.log("Activity iniPage", "p:" + page + " m:"+mode);

		// No page requested: mode 0 opens the login page, every other mode the start page
		if(page < 0) {
			switch(mode) {
			case 0:
				page = 0;
				break;
			default:
				page = 1;
				break;
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		// Stored after resolution, so back handling and the saved state see the page actually
		// shown. For example, mode 2 with page -1 stores 1.
		this.page = page;

		// A caller that passes its own bundle, such as onConfirmed, replaces this snapshot.
		if(extras == null)
			extras = buildParams();

		// Pages 0, 2, 4, 8 and 16 have their own fragment. Every other value, including 1, reaches
		// default and opens the start page, whatever the order of the cases.
		switch(page) {
		case 0:
			// A fragment already present under its tag is left in place, so showing the same page
			// again keeps its state.
			if(fm.findFragmentByTag("TAG_FRGM_LOGIN") == null) {
				FragmentTransaction ft = fm.beginTransaction();
				LogHelper.log("Activity iniPage", "login replace");
				ft.replace(ViewIds.fragmentContainer, LoginFragment.newInstance(extras), "TAG_FRGM_LOGIN");
				ft.commit();
			}
			break;
		default:
			if(fm.findFragmentByTag("TAG_FRGM_START") == null) {
				FragmentTransaction ft = fm.beginTransaction();
				LogHelper.log("Activity iniPage", "start replace");
				ft.replace(ViewIds.fragmentContainer, StartFragment.newInstance(extras), "TAG_FRGM_START");
				ft.commit();
			}
			break;
		case 2:
		case 4:
			if(fm.findFragmentByTag("TAG_FRGM_CREATE") == null) {
				FragmentTransaction ft = fm.beginTransaction();
				LogHelper.log("Activity iniPage", "create replace");
				ft.replace(ViewIds.fragmentContainer, CreateAccountFragment.newInstance(extras), "TAG_FRGM_CREATE");
				ft.commit();
			}
			break;
		case 8:
			if(fm.findFragmentByTag("TAG_FRGM_SETUI") == null) {
				FragmentTransaction ft = fm.beginTransaction();
				LogHelper.log("Activity iniPage", "setUi replace");
				ft.replace(ViewIds.fragmentContainer, SetUserInfoFragment.newInstance(extras), "TAG_FRGM_SETUI");
				ft.commit();
			}
			break;
		case 16:
			if(fm.findFragmentByTag("TAG_FRGM_SHOWUI") == null) {
				FragmentTransaction ft = fm.beginTransaction();
				LogHelper.log("Activity iniPage", "setUi replace");
				ft.replace(ViewIds.fragmentContainer, AccountInfoFragment.newInstance(extras), "TAG_FRGM_SHOWUI");
				ft.commit();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Back leaves the activity only from the start page or user-info setup; from any other
		// page it returns to the start page.
		switch(page) {
		case 1:
		case 8:
			super.onBackPressed();
			break;
		default:
			showPage(mode, 1);
		}
		return;
	}

	/**
	 * Disables the content and shows the overlay before queueing; result callbacks such as
	 * onStartResult hide the overlay again.
	 */
	public void sendRequest(Request request) {

		contentLayout.setEnabled(false);
		overlayLayout.setVisibility(View.VISIBLE);
		requestQueue.add(request);
	}

	/**
	 * Turns the overlay into a message box: the spinner and cancel button are hidden, and the text
	 * and OK button are shown.
	 */
	public void showOverlayMessage(String message) {
		contentLayout.setEnabled(false);
		progressBar.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoginRequested(int newMode) {
		
		// Page 0 is given, so newMode does not choose the page, and the mode field stays as it
		// was.
		showPage(newMode, 0);
		return;
	}

	@Override
	public void onCreateRequested(int newMode) {
		
		// Mode 4 opens page 4 and any other mode opens page 2. Both show the create-account
		// fragment under one tag, so switching between them keeps an existing fragment.
		switch(newMode) {
		case 4:
			showPage(newMode, 4);
			break;
		default:
			showPage(newMode, 2);
			break;
		}
		return;
	}

	@Override
	public void onStartResult(ResParam resParam) {
		// On failure the overlay stays up, showing the error with its OK button.
		if("ok".equals(resParam.status)) {
			overlayLayout.setVisibility(View.GONE);
			contentLayout.setEnabled(true);
			returnResult(resParam);
		} else {
			showOverlayMessage(resParam.errorMessage);
		}			
	}

	@Override
	public void onLoginCancel() {
		// Returns to the start page under the current mode.
		showPage(mode, 1);
		
	}

	@Override
	public void onLoginFailure() {
		overlayLayout.setVisibility(View.GONE);
		contentLayout.setEnabled(true);
	}

	@Override
	public void onLoginSuccess(ResParam resParam) {
		// Ends the activity at once with the login result.
		returnResult(resParam);	
	}

	@Override
	public void onCancel() {
		showPage(mode, 1);
		return;
	}

	/**
	 * Unlike onStartResult, a failure with no message just closes the overlay.
	 */
	@Override
	public void onResult(ResParam resParam) {
		if("ok".equals(resParam.status)) {
			overlayLayout.setVisibility(View.GONE);
			contentLayout.setEnabled(true);
			returnResult(resParam);
		} else if(TextUtils.isEmpty(resParam.errorMessage)){
			overlayLayout.setVisibility(View.GONE);
			contentLayout.setEnabled(true);
		} else {
			showOverlayMessage(resParam.errorMessage);
		}
	}

	@Override
	public void onCreated() {
		overlayLayout.setVisibility(View.GONE);
		contentLayout.setEnabled(true);	
	}

	/**
	 * The login page gets a reduced bundle without token, minenia id or theme. The mode field is
	 * left unchanged, since page 0 is given directly.
	 */
	@Override
	public void onConfirmed(ResParam resParam) {
		overlayLayout.setVisibility(View.GONE);
		contentLayout.setEnabled(true);
		// Kept so that bundles built later from the fields carry the confirmed login id.
		loginId = resParam.loginId;

		Bundle bd = new Bundle();
		bd.putInt("KEY_DEV_FLAG", devFlag);
		bd.putString("KEY_APP_ID", appId);
		bd.putString("KEY_UA", userAgent);
		bd.putString("KEY_LOGIN_ID", loginId);

		showPage(0, 0, bd);
	}

	@Override
	public void onSetUserInfoCancel() {
		// Cancelling user-info setup finishes without setting a result here.
		finish();		
	}

	@Override
	public void onEmailSet() {
		overlayLayout.setVisibility(View.GONE);
		contentLayout.setEnabled(true);
	}

	@Override
	public void onSetUserInfoResult(ResParam resParam) {
		returnResult(resParam);	
	}

	@Override
	public void onAccountResult(ResParam resParam) {
		// Stores the new token so bundles built afterwards pass it on.
		token = resParam.token;
		overlayLayout.setVisibility(View.GONE);
		contentLayout.setEnabled(true);
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onReset() {
		// Stored before the bundle is built, so this bundle and later ones carry mode 8.
		mode = 8;
		showPage(mode, 8, buildParams());
	}

	private void returnResult(ResParam resParam) {

		LogHelper.log("StartActivity", "returnResult");
		Intent retIntent = new Intent(); 
		// Only status "ok" yields RESULT_OK with the account fields. Any other status returns the
		// error code, message and token with RESULT_CANCELED.
		if("ok".equals(resParam.status)) {
			retIntent.putExtra("KEY_MINENIA_ID", resParam.mineniaId); 
			retIntent.putExtra("KEY_THEME_ID", resParam.themeId);
			retIntent.putExtra("KEY_TOKEN", resParam.token);
			retIntent.putExtra("KEY_LOGIN_ID", resParam.loginId);
			retIntent.putExtra("KEY_AUTH_TEL", resParam.authTel);
			this.setResult(RESULT_OK, retIntent);
		} else {
			retIntent.putExtra("KEY_ERR_CD", resParam.errorCode);
			retIntent.putExtra("KEY_ERR_MSG", resParam.errorMessage);
			retIntent.putExtra("KEY_TOKEN", resParam.token);
			this.setResult(RESULT_CANCELED, retIntent);
		}

		// Both branches end here, so every returned result also closes the activity.
		finish();
		return;
	}
}
