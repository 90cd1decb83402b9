/*
 * Collects a new login ID and a repeated password, checks them on the device, and posts them to
 * the account-set script through the host activity's request queue. onCreate fills the account
 * fields from saved state or fragment arguments and reads the device line number and SIM country.
 * onCreateView pre-fills the ID field with that number and wires three click listeners that each
 * get this fragment. validateInput picks phone or e-mail handling, shows per-field errors, and
 * calls requestAccountSet only when nothing failed; its response and error listeners take over
 * from there.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.LogHelper;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SetUserInfoFragment extends Fragment {

	LinearLayout mainLayout;
	LinearLayout messageLayout;
	private EditText loginIdEdit;
	private EditText loginPwd1Edit;
	private EditText loginPwd2Edit;
	TextView errLoginIdText;
	TextView errLoginPwdText;
	private TextView cancelBtn;
	private TextView setUiBtn;
	private TextView doneBtn;
	/**
	 * Stays null until onCreate reads the device line; a null value sends validateInput down the
	 * e-mail path, since no typed text equals null.
	 */
	private String phoneNumber = null;
	private String countryIso = null;
	private String mineniaId;
	private int themeId;
	private String token;
	/**
	 * Falls back to 8 when neither saved state nor arguments carry KEY_MODE; in this class it is
	 * only carried through saved state.
	 */
	private int mode;
	private String userAgent;
	private int devFlag = 0;
	/**
	 * 0 shows the input form and any other value shows the message panel when the view is built;
	 * it is saved and restored with the rest of the state.
	 */
	int mainOrMsg;
	AccountSetCallback activityCallback;
	/**
	 * The arguments use the keys onCreate reads, such as KEY_MINENIA_ID, KEY_TOKEN and KEY_MODE.
	 */
	public static Fragment newInstance(Bundle args){
		Fragment f = new SetUserInfoFragment();
		f.setArguments(args);
		return f;
	}
	/**
	 * Read from and written to the saved-state bundle under "rp" as a Serializable.
	 */
	ResParam resParam;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// AccountSetCallback.
		activityCallback = (AccountSetCallback) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps these fields when the activity is recreated for a
		// configuration change; the bundle branch covers rebuilding from saved state.
		setRetainInstance(true);
		Bundle args;
		// Saved state wins over the arguments, and resParam is only ever restored from saved state.
		// mode falls back to 8 and themeId to 0 when absent.
		if(savedInstanceState != null){
			mineniaId = savedInstanceState.getString("KEY_MINENIA_ID");
			themeId = savedInstanceState.getInt("KEY_THEME_ID",0);
			token = savedInstanceState.getString("KEY_TOKEN");
			mode = savedInstanceState.getInt("KEY_MODE",8);
			userAgent = savedInstanceState.getString("KEY_UA");
			devFlag = savedInstanceState.getInt("KEY_DEV_FLAG", 0);
			mainOrMsg = savedInstanceState.getInt("main_or_msg", 0);

			resParam = (ResParam) savedInstanceState.getSerializable("rp");
		}else{
			args = getArguments();
			if(args != null){
				mineniaId = args.getString("KEY_MINENIA_ID");
				themeId = args.getInt("KEY_THEME_ID",0);
				token = args.getString("KEY_TOKEN");
				mode = args.getInt("KEY_MODE",8);
				userAgent = args.getString("KEY_UA");
				devFlag = args.getInt("KEY_DEV_FLAG", 0);
				mainOrMsg = args.getInt("main_or_msg", 0);
			}
		}
		// Any exception while reading the line number or SIM country clears both fields, so the ID
		// field starts empty and validation takes the e-mail path.
		try{
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

			phoneNumber = tm.getLine1Number();
			// Locale.US makes the upper-casing independent of the device locale, e.g. "jp" becomes
			// "JP" before it reaches FormatUtils.toE164Phone.
			countryIso = tm.getSimCountryIso().toUpperCase(Locale.US);
		}catch(Exception e){
			e.printStackTrace();
			phoneNumber = null;
			countryIso = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragment_set_userinfo, container, false);
		mainLayout = (LinearLayout)v.findViewById(ViewIds.minenia_lib_start_setui_main);
		messageLayout = (LinearLayout) v.findViewById(ViewIds.minenia_lib_start_setui_msg);
		loginIdEdit =(EditText) v.findViewById(ViewIds.edLoginId);
		loginPwd1Edit = (EditText) v.findViewById(ViewIds.edLoginPwd1);
		loginPwd2Edit = (EditText) v.findViewById(ViewIds.edLoginPwd2);
		errLoginIdText = (TextView) v.findViewById(ViewIds.txtErrLoginId);
		errLoginPwdText = (TextView) v.findViewById(ViewIds.txtErrLoginPwd);
		// If the user leaves this pre-filled text unedited, the field equals phoneNumber exactly,
		// and that equality is how validateInput picks the phone path.
		loginIdEdit.setText(phoneNumber);
		loginPwd1Edit.requestFocusFromTouch();

		cancelBtn = (TextView) v.findViewById(ViewIds.txtCancelBtn);
		cancelBtn.setOnClickListener(new SetUserInfoCancelClickListener(this));

		setUiBtn = (TextView) v.findViewById(ViewIds.txtSetUiBtn);
		setUiBtn.setOnClickListener(new SetUiClickListener(this));

		doneBtn = (TextView) v.findViewById(ViewIds.txtSetUiBtn2);
		doneBtn.setOnClickListener(new DoneClickListener(this));
		if(mainOrMsg == 0){
			mainLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
		}else{
			mainLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
		}
		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes back every key that onCreate reads, so a restore sees the current values rather
		// than the original arguments.
		super.onSaveInstanceState(outState);
		outState.putInt("main_or_msg", mainOrMsg);
		outState.putInt("KEY_MODE", mode);
		outState.putString("KEY_UA", userAgent);
		outState.putSerializable("rp", resParam);
		outState.putString("KEY_MINENIA_ID", mineniaId);
		outState.putInt("KEY_THEME_ID", themeId);
		outState.putString("KEY_TOKEN", token);
		outState.putInt("KEY_DEV_FLAG", devFlag);
	}
	/**
	 * Builds two newline-joined error strings, one for each error label, and sends the request
	 * only when both stay empty. Otherwise both labels are overwritten, so a field with no error
	 * shows blank text. Example: empty first password, "abc" as second, and a valid e-mail give
	 * two password lines (PWD1_NULL, then NOT_CORECT) and an empty ID label.
	 */
	final void validateInput(){
		String errTxtId = "";
		String errTxtPwd = "";
		String pwd1 = loginPwd1Edit.getText().toString();
		String pwd2 = loginPwd2Edit.getText().toString();
		String newEmail = null;
		String newPhoneNo = null;
		if(TextUtils.isEmpty(pwd1)){
			errTxtPwd += "\n"+getString(StringResources.minenia_lib_start_ERR_PWD1_NULL);
		}else if(FormatUtils.validateInput(pwd1, 3, 6, 16)!=0){
			errTxtPwd += "\n"+getString(StringResources.minenia_lib_start_ERR_PWD_FORMAT);
		}
		if(TextUtils.isEmpty(pwd2)){
			errTxtPwd += "\n"+getString(StringResources.minenia_lib_start_ERR_PWD2_NULL);
		}else if(!pwd2.equals(pwd1)){
			errTxtPwd += "\n"+getString(StringResources.minenia_lib_start_ERR_PWD_NOT_CORECT);
		}
		// Every message is added with a leading newline; dropping the first one leaves one message
		// per line, e.g. "\nA\nB" becomes "A\nB".
		if(errTxtPwd.startsWith("\n"))errTxtPwd = errTxtPwd.substring(1);

		// 1 when the login ID is the device's own phone number, 0 for an e-mail address
		int authFlag = 0;
		// The comparison is exact, so any edit to the pre-filled number switches to the e-mail
		// checks and leaves authFlag at 0.
		if(loginIdEdit.getText().toString().equals(phoneNumber)){
			authFlag = 1;
			newPhoneNo = FormatUtils.toE164Phone(phoneNumber, countryIso);
			// A null from toE164Phone is shown as the same ID format error that a bad e-mail gets.
			if(newPhoneNo == null)errTxtId += "\n"+getString(StringResources.minenia_lib_start_ERR_ID_FORMAT);
		}else{
			newEmail = loginIdEdit.getText().toString();
			if(TextUtils.isEmpty(newEmail)){
				errTxtId += "\n"+getString(StringResources.minenia_lib_start_ERR_ID_NULL);
			}else if(!FormatUtils.isValidEmail(newEmail)){
				errTxtId += "\n"+getString(StringResources.minenia_lib_start_ERR_ID_FORMAT);
			}
		}
		if(errTxtId.startsWith("\n"))errTxtId = errTxtId.substring(1);
		// The joined text is empty only when neither field produced an error.
		if(TextUtils.isEmpty(errTxtId + errTxtPwd)){
			requestAccountSet(mineniaId, themeId, token, newPhoneNo, newEmail, pwd1,authFlag , devFlag);
		}else{
			errLoginIdText.setText(errTxtId);
			errLoginPwdText.setText(errTxtPwd);
		}
	}
	/**
	 * When called from validateInput, exactly one of newPhoneNo and newEmail is non-null, so the
	 * POST carries either new_telephone_number or new_email, never both.
	 */
	private void requestAccountSet(
			final String mineniaId,
			final int themeId,
			final String token,
			final String newPhoneNo,
			final String newEmail,
			final String newPassword,
			final int authFlag,
			final int devFlag){
		final String url;
		// A devFlag above zero selects the development host over plain HTTP; zero or below selects
		// the production host over HTTPS. Both get the same script name appended.
		url = (devFlag>0 ? "http://apps.devserver.example/web/php/" : "https://apps.server.example/web/php/") + "app_account_set.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("minenia_id", mineniaId);
		params.put("theme_id", String.valueOf(themeId));
		params.put("token", token);
		// The phone number is sent in PhoneNumberEncoder's form, while the response listener gets
		// the unencoded newPhoneNo as a separate argument.
		if(newPhoneNo != null)params.put("new_telephone_number", PhoneNumberEncoder.encodeTelephone(newPhoneNo));
		if(newEmail != null)params.put("new_email", newEmail);
		params.put("new_password", newPassword);
		// now_password is always sent empty from this screen.
		params.put("now_password", "");
		params.put("auth_flag",String.valueOf(authFlag));
		LogHelper.log("ACCOUNT SET API url", url);
		// Logs a copy with the token and password masked, so params keeps the real values for the
		// request and for the response listener.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.put("token", "***");
		logParams.put("new_password", "***");
		LogHelper.log("ACCOUNT SET API params", logParams);
		// The response listener receives the sent params plus the ID, theme, phone and token; the
		// error listener receives the ID, theme and token.
		JsonRequest request = new JsonRequest(
				Request.Method.POST,
				url,
				params,
				new AccountSetResponseListener(
						this,
						params,
						mineniaId,
						themeId,
						newPhoneNo,
						token),
						new AccountSetErrorListener(
								this,
								mineniaId,
								themeId,
								token)
			);
		request.setTag("START_REQUEST");
		// When the fragment is detached, getActivity returns null and the request is dropped
		// without being sent; a host that is not a StartActivity makes the cast throw.
		StartActivity activity = (StartActivity) getActivity();
		if(activity != null)activity.sendRequest(request);
	}
}
