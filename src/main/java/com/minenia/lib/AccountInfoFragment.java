/*
 * Retained fragment that looks up the email and phone for a minenia ID and token, then shows them
 * or an error state. Its identity fields come from the saved bundle when there is one, else from
 * the arguments, under the same keys that onSaveInstanceState writes. Each onStart sends an
 * AccountStartRequest through the StartActivity host. That request writes account and
 * countryAccount back into this fragment, calls updateUiState, then reports to the host's
 * AccountInfoCallback. The close and reset buttons forward to that same callback.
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
import android.widget.TextView;

import java.util.Locale;

import com.evrofen.lib.base.FormatUtils;

/**
 * Shows the email and phone linked to this login. They are fetched by a request started from onStart().
 */
public class AccountInfoFragment extends Fragment {

	/**
	 * Login ID copied into every result; when it is empty and no contact is known, the button
	 * keeps its plain set label.
	 */
	String loginId;
	String mineniaId;
	int themeId;
	private String token;
	/**
	 * Passed to the loader built in startRequest.
	 */
	private int devFlag = 0;
	/**
	 * Phone number filled in by AccountStartRequest; updateUiState may rewrite it in national
	 * format.
	 */
	String countryAccount;
	/**
	 * Email filled in by AccountStartRequest.
	 */
	String account;

	AccountInfoCallback callback;

	private TextView accountIdText;
	private TextView messageText;
	private TextView closeButton;
	private TextView resetButton;
	private View dividerView;
	
	public static Fragment newInstance(Bundle args) {
		Fragment f = new AccountInfoFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement AccountInfoCallback, or this cast throws ClassCastException.
		this.callback = (AccountInfoCallback) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across host recreation, so the fields survive a configuration
		// change.
		this.setRetainInstance(true);
		// restore saved state
		if (savedInstanceState != null) {
			this.loginId = savedInstanceState.getString("KEY_LOGIN_ID");
			this.mineniaId = savedInstanceState.getString("KEY_MINENIA_ID");
			this.themeId = savedInstanceState.getInt("KEY_THEME_ID", 0);
			this.token = savedInstanceState.getString("KEY_TOKEN");
			this.devFlag = savedInstanceState.getInt("KEY_DEV_FLAG", 0);
		} else {
			// With no arguments the fields keep their defaults: null strings and zero.
			final Bundle args = this.getArguments();
			if (args != null) {
				this.loginId = args.getString("KEY_LOGIN_ID");
				this.mineniaId = args.getString("KEY_MINENIA_ID");
				this.themeId = args.getInt("KEY_THEME_ID", 0);
				this.token = args.getString("KEY_TOKEN");
				this.devFlag = args.getInt("KEY_DEV_FLAG", 0);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.fragment_userinfo, container, false);
		
		// accountIdText
		this.accountIdText = (TextView) v.findViewById(ViewIds.txtAccountId);
		// messageText
		this.messageText = (TextView) v.findViewById(ViewIds.txtUiMsg);
		// closeButton
		this.closeButton = (TextView) v.findViewById(ViewIds.txtUiCloseBtn);
		this.closeButton.setOnClickListener(new UiCloseClickListener(this));
		// resetButton
		this.resetButton = (TextView) v.findViewById(ViewIds.txtUiReSetBtn);
		this.resetButton.setOnClickListener(new UiResetClickListener(this));
		this.dividerView = v.findViewById(ViewIds.dividerUiBtn);
		
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// start
		this.startRequest();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These are the same keys read back in onCreate(), so the request can be rebuilt after
		// recreation.
		outState.putString("KEY_LOGIN_ID", this.loginId);
		outState.putString("KEY_MINENIA_ID", this.mineniaId);
		outState.putInt("KEY_THEME_ID", this.themeId);
		outState.putString("KEY_TOKEN", this.token);
		outState.putInt("KEY_DEV_FLAG", this.devFlag);
	}

	private void startRequest() {
		// get activity
		StartActivity ownerActivity = (StartActivity) getActivity();
		// The cast requires a StartActivity host. If getActivity() gives null, no request is built.
		if (ownerActivity != null) {
			// execute API call
			final AccountInfoLoader accountRequest = new AccountStartRequest(this, getActivity(), this.devFlag);
			// Points the lookup at this minenia ID and theme; the token goes into buildRequest.
			accountRequest.setAccount(this.mineniaId, this.themeId);
			// START_REQUEST is the same string StartCancelClickListener passes to requestQueue.cancelAll.
			ownerActivity.sendRequest(accountRequest.buildRequest(this.token, "START_REQUEST"));
		}
	}
	
	/**
	 * Updates the account text, message and buttons for the given state.
	 * 
	 * @param type
	 */
	void updateUiState(int type) {
		String accountStr = null;
		String msgStr = null;
		// Default button label; only the branch with a known login ID swaps in the re-set label.
		String setStr = getString(StringResources.minenia_lib_start_ui_setui_btn);

		// State 1 is the lookup success from AccountStartRequest and 2 its error; 3 is handled
		// like 2.
		switch (type) {
		case 1:
			String countryCode = null;
			// Any exception, such as a detached activity or a null SIM country, leaves countryCode
			// null and the number as it was.
			try {
				// get country code
				TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
			} catch(final Exception e) {
				e.printStackTrace();
			}
			// conversion
			if (countryCode != null) {
				// convert inter to national
				this.countryAccount = FormatUtils.toNationalPhone(this.countryAccount, countryCode);
			}
			// Neither email nor phone came back, so the message and label depend on whether a
			// login ID exists.
			if (TextUtils.isEmpty(this.account) && TextUtils.isEmpty(this.countryAccount)) {
				if (TextUtils.isEmpty(this.loginId)) {
					msgStr = getString(StringResources.minenia_lib_start_ui_msg_account_null);
					accountStr = getString(StringResources.minenia_lib_start_ui_account_null);
					this.resetButton.setVisibility(View.VISIBLE);
					this.dividerView.setVisibility(View.VISIBLE);
				} else {
					msgStr = getString(StringResources.minenia_lib_start_ui_msg_account_not_auth);
					accountStr = getString(StringResources.minenia_lib_start_ui_account_not_auth);
					setStr = getString(StringResources.minenia_lib_start_ui_re_setui_btn);
					this.resetButton.setVisibility(View.VISIBLE);
					this.dividerView.setVisibility(View.VISIBLE);
				}
			} else {
				// At least one contact is known. With both, the text reads the email, a line with
				// "or", then the phone, and the reset button is hidden.
				msgStr = getString(StringResources.minenia_lib_start_ui_msg_account_done);
				accountStr = null;
				if (!TextUtils.isEmpty(this.account)) {
					accountStr = this.account;
				}
				if (!TextUtils.isEmpty(this.countryAccount)) {
					if (accountStr != null) {
						accountStr += "\nor\n";
						accountStr += this.countryAccount;
					} else {
						accountStr = this.countryAccount;
					}
				}
				this.resetButton.setVisibility(View.GONE);
				this.dividerView.setVisibility(View.GONE);
			}
			break;
		case 2:
		case 3:
			msgStr = getString(StringResources.minenia_lib_start_ui_msg_account_error);
			// Errors blank the account text and hide the reset button.
			accountStr = "";
			this.resetButton.setVisibility(View.GONE);
			this.dividerView.setVisibility(View.GONE);
			break;
		// Type 0 and unknown types leave accountStr and msgStr null, so both texts are cleared and
		// the default label restored; button visibility is left as it was.
		case 0:
		default:
		}
		this.accountIdText.setText(accountStr);
		this.messageText.setText(msgStr);
		this.resetButton.setText(setStr);
	}

}
