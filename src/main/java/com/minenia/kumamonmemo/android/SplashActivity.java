/*
 * Launches the login flow in StartActivity for a result as soon as it is created, relays the
 * outcome to its own caller and finishes. page comes from saved state or else from the launch
 * intent's KEY_PAGE, defaulting to 1, and started keeps a recreated activity from launching the
 * flow twice. On success the returned account id, theme id, token and login id are stored on the
 * app object and saved before RESULT_OK is set; any other outcome gives RESULT_CANCELED.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.minenia.lib.StartActivity;
import com.evrofen.lib.base.LogHelper;

import java.util.Locale;

public class SplashActivity extends Activity
{
	private KumamonMemoApp app;
	/**
	 * True from launch until the result arrives; kept in saved state for recreation.
	 */
	private boolean started;
	private int page;
	private FrameLayout splashLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);

		splashLayout = (FrameLayout) findViewById(R.id.loSplash);
		app = (KumamonMemoApp) this.getApplication();
		started = false;
		// Saved state takes precedence over the intent extras.
		if (savedInstanceState != null) {
			started = savedInstanceState.getBoolean("START_FLAG", false);
			page = savedInstanceState.getInt("KEY_PAGE", 1);
		} else {

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				page = bundle.getInt("KEY_PAGE", 1);
			} else {
				page = 1;
			}

		}

		startLoginActivity();
		// The splash layout is hidden once the login flow has been launched.
		splashLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("START_FLAG", started);
		outState.putInt("KEY_PAGE", page);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		if (savedInstanceState != null) {
			started = savedInstanceState.getBoolean("START_FLAG", false);
			page = savedInstanceState.getInt("KEY_PAGE", 1);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Only page changes; nothing is relaunched, and the value reaches instance state only.
			page = bundle.getInt("KEY_PAGE", 1);
		} else {
			page = 1;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void startLoginActivity() {
		if (started == false) {
			StringBuilder builder = new StringBuilder();
			LogHelper.log("LOCALE", Locale.getDefault());
			// The policy URL is built from AppConfig's host, path and terms page with an http
			// scheme.
			builder.append("http://").append(AppConfig.docHost).append(AppConfig.docPath)
			.append(AppConfig.termsPage);
			Intent intent = new Intent(getApplicationContext(), StartActivity.class);
			intent.putExtra("KEY_MODE", 6);
			intent.putExtra("KEY_PAGE", page);
			intent.putExtra("KEY_APP_ID", AppConfig.appId);
			intent.putExtra("KEY_POLICY_URL", builder.toString());
			intent.putExtra("KEY_DEV_FLAG", AppConfig.devFlag);
			this.startActivityForResult(intent, 101);
			started = true;
		}
	}

	@Override
	protected void onActivityResult(
	int requestCode,
	int resultCode,
	Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 101:
				// Without result data the caller gets RESULT_CANCELED even when the result code
				// was OK.
				if (data != null) {
					Bundle res = data.getExtras();
					if (resultCode == Activity.RESULT_OK) {
						app.mineniaId = res.getString("KEY_MINENIA_ID");
						app.themeId = res.getInt("KEY_THEME_ID");
						app.token = res.getString("KEY_TOKEN");
						app.loginId = res.getString("KEY_LOGIN_ID");
						app.loggedIn = true;
						app.saveAccount();

						this.setResult(RESULT_OK);
					} else {
						this.setResult(RESULT_CANCELED);
					}
				} else {
					this.setResult(RESULT_CANCELED);
				}
				// Cleared so a later onCreate can launch the flow again.
				started = false;
				break;

			default:
				break;
		}

		// Finishes for every request code, including ones not handled above.
		finish();
	}

}
