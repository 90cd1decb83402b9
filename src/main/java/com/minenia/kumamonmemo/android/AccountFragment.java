/*
 * Displays the account tied to the login and offers a setup button. Each onStart and each press of
 * the reload action call refreshAccount, which shows the host MainActivity's circular progress
 * overlay and sends a GET_ACCOUNT_INFO request through a ResponseCallback that is handed this
 * fragment. updateView is not called from inside this class; it renders a condition code from the
 * emailAccount and simAccount fields. Setup results arrive in onActivityResult under request code
 * 5001, where the login id and token are stored on the shared KumamonMemoApp object and the
 * account is refreshed.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.minenia.lib.AccountInfoLoader;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.OverlayLayout;

import java.util.Locale;

/**
 * Shows the e-mail and phone number tied to the login and offers setup. Account info is reloaded
 * on every start and from the reload action.
 */
public class AccountFragment extends Fragment
{
	
	private TextView accountIdView;
	private TextView messageView;
	private Button setupButton;
	
	/**
	 * Set in onAttach and used by every later callback for shared state: loginId, token, account
	 * and theme ids, the request queue and the tracker.
	 */
	KumamonMemoApp app;
	/**
	 * Captured in onCreateOptionsMenu; onPrepareOptionsMenu dereferences it, so it depends on the
	 * menu having been created first.
	 */
	private MenuItem reloadItem;
	/**
	 * Both values are read by updateView and are package-private, so other classes in the package
	 * can set them.
	 */
	String emailAccount;
	String simAccount;
	
	public static AccountFragment newInstance(){
		AccountFragment fragment = new AccountFragment();
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = (KumamonMemoApp) activity.getApplication();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add this line in your code to make sure the fragment receives menu
		// clicks
		setHasOptionsMenu(true);
		// Both are reset on every creation, so updateView treats a new instance as having no
		// account until they are set again.
		emailAccount = null;
		simAccount = null;
	}
	
	@Override
	public View onCreateView(
	LayoutInflater inflater,
	ViewGroup container,
	Bundle savedInstanceState)
	{
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View rootView = inflater.inflate(
				R.layout.fragment_account, container, false);

		
		accountIdView = (TextView) rootView.findViewById(R.id.txtAccountId);
		messageView = (TextView) rootView.findViewById(R.id.txtAccountMsg);
		setupButton = (Button) rootView.findViewById(R.id.btnAccountSetup);
		// The button's behaviour is in StartActivityListener, which receives this fragment rather
		// than the activity.
		setupButton.setOnClickListener(new StartActivityListener(this));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getActionBar().setTitle(R.string.title_fragment_account);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.account_fragment, menu);
		reloadItem = menu.findItem(R.id.action_reload);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		MainActivity activity = (MainActivity) this.getActivity();
		// The reload action is hidden while the host reports loading or shows its progress
		// overlay, so a second reload cannot be started from the menu while one is shown as
		// running; when detached the item stays visible.
		if (activity != null && (activity.loading || activity.progressView.isVisible())) {
			reloadItem.setVisible(false);
		} else {
			reloadItem.setVisible(true);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
			case R.id.action_reload:
				refreshAccount();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onActivityResult(
	int requestCode,
	int resultCode,
	Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Bundle res;
		switch (requestCode) {
			// Missing data or missing extras make the whole result a no-op: nothing is saved,
			// nothing is refreshed.
			case 5001:
				res = null;
				if (data != null) {
					res = data.getExtras();
				}
				if (res != null) {
					// The token is read before the result code is checked, because both branches
					// save it.
					String lastToken = res.getString("KEY_TOKEN");
					if (resultCode == Activity.RESULT_OK) {
						app.loginId = res.getString("KEY_LOGIN_ID");
						app.saveAccount();
						// Success saves the token with error code 0, the same value a failure gets
						// when it carries no KEY_ERR_CD.
						app.saveToken(lastToken, 0);
						refreshAccount();
					} else {
						int errCode = res.getInt("KEY_ERR_CD", 0);
						final String errMsg = res.getString("KEY_ERR_MSG", null);
						if (errMsg != null) {
							// A toast appears only when an error message was returned; the
							// application context is used.
							Toast.makeText(app.getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
						}
						app.saveToken(lastToken, errCode);
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start means returning to this screen always re-requests account info,
		// followed by one screen-view hit.
		refreshAccount();
		Tracker actTracker = app.getTracker(
				TrackerType.APP_TRACKER);
		actTracker.setScreenName("Account Fragment");
		actTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Condition 1 renders the account fields, 2 and 3 render the same error text with the button
	 * hidden, and any other value sets both text views to null and resets the button label without
	 * touching its visibility.
	 */
	final void updateView(int condition) {
		String message = null;
		String idText = null;
		String btnText = getString(R.string.account_setup_btn);
		switch(condition) {
		case 1:
			
			String countryCode;

			// Any exception while reading the SIM country, such as a missing telephony service, is
			// caught and simAccount is then shown as it stands.
			try {
				TelephonyManager tm =
						(TelephonyManager) getActivity().getSystemService(
								Context.TELEPHONY_SERVICE);
				// Locale.US keeps the upper-casing independent of the device language.
				countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
			} catch (Exception e) {
				e.printStackTrace();
				countryCode = null;
			}

			if (countryCode != null) {
				// The field itself is overwritten, so the loginId comparison and the display below
				// both use the formatted number.
				simAccount = FormatUtils.toNationalPhone(simAccount, countryCode);
			}
			
			if (TextUtils.isEmpty(emailAccount) && TextUtils.isEmpty(simAccount)) {
				// Whether loginId is set picks between the no-account texts and the
				// not-authenticated texts, the latter also relabelling the button.
				if (TextUtils.isEmpty(app.loginId)) {
					message = getString(R.string.msg_account_null);
					idText = getString(R.string.account_null);
					setupButton.setVisibility(View.VISIBLE);
				} else {
					message = getString(R.string.msg_account_not_auth);
					idText = getString(R.string.account_not_auth);
					btnText = getString(R.string.account_re_setup_btn);
					setupButton.setVisibility(View.VISIBLE);
				}
			} else {
				message = getString(R.string.msg_account_done);
				// loginId is replaced, with the e-mail preferred over the SIM number, unless it
				// equals one of the two.
				if (TextUtils.isEmpty(app.loginId)
						|| !app.loginId.equals(emailAccount)
						&& !app.loginId.equals(simAccount)) {
					// Example: loginId "old@x", email "new@x", SIM number set; loginId differs
					// from both, so it becomes "new@x" and is saved.
					app.loginId = (!TextUtils.isEmpty(emailAccount))
							? emailAccount : simAccount;
					app.saveAccount();
				}

				idText = null;
				// With both present the text is "A\nor\nB", for e-mail A and SIM number B.
				if (!TextUtils.isEmpty(emailAccount)) {
					idText = emailAccount;
				}
				if (!TextUtils.isEmpty(simAccount)) {
					if (idText != null) {
						idText += "\nor\n";
					} else {
						// With no e-mail the text starts empty so the number stands alone.
						idText = "";
					}
					idText += simAccount;
				}
				
				// The label is changed even though the button is hidden just below.
				btnText = getString(R.string.account_re_setup_btn);
				setupButton.setVisibility(View.GONE);
			}
			break;
		case 2:
			// Cases 2 and 3 produce identical output.
			message = getString(R.string.msg_account_error);
			idText = "";
			
			setupButton.setVisibility(View.GONE);

			break;
		case 3:
			message = getString(R.string.msg_account_error);
			idText = "";
		
			setupButton.setVisibility(View.GONE);

			break;

		default:
			break;

		}
		accountIdView.setText(idText);
		messageView.setText(message);
		setupButton.setText(btnText);
	}

	/**
	 * Does nothing while detached. The overlay's cancel item goes to AccountInfoCallback; the
	 * loader gets the account and theme ids first, then issues the request with the app's token on
	 * the app's request queue.
	 */
	private void refreshAccount() {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			mainActivity.progressView.reset().setMode(OverlayLayout.MODE_CIRCLE_PROGRESS)
					.setCancelText(getString(android.R.string.cancel))
					.setOnItemSelectListener(new AccountInfoCallback(this, mainActivity))
					.show();
			AccountInfoLoader callback = new ResponseCallback(
					this,
					app.getApplicationContext(),
					AppConfig.devFlag,
					mainActivity);
			callback.setAccount(app.mineniaId, app.themeId);
			callback.requestAccountInfo(app.requestQueue, app.token, "GET_ACCOUNT_INFO");
		}
	}
}
