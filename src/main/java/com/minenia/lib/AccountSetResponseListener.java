/*
 * Reads the JSON reply to an email or phone change sent by SetUserInfoFragment and stores a
 * ResParam on that fragment for every outcome. The request's params tell which field changed: an
 * empty or missing new_telephone_number means email. A phone success and both failure paths report
 * to the host at once, using the reply's token where one is read.
 */
package com.minenia.lib;

import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

class AccountSetResponseListener implements Response.Listener {

	final SetUserInfoFragment owner;
	/**
	 * The map sent with the request; on success it shows which field was changed.
	 */
	private final Map params;
	private final String mineniaId;
	private final int themeId;
	private final String newPhoneNo;
	private final String token;

	AccountSetResponseListener(SetUserInfoFragment owner, Map params, String mineniaId, int themeId, String newPhoneNo, String token) {
		this.owner = owner;
		this.params = params;
		this.mineniaId = mineniaId;
		this.themeId = themeId;
		this.newPhoneNo = newPhoneNo;
		this.token = token;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		String result = JsonUtils.optString(response, "result");
		if (result.equals("ok")) {
			String newToken = JsonUtils.optString(response, "token");
			String newPhone = (String) this.params.get("new_telephone_number"); // SET phone
			String newEmail = (String) this.params.get("new_email"); // SET email
			if (TextUtils.isEmpty(newPhone)) {
				// set email
				owner.resParam = new ResParam(result, this.mineniaId, this.themeId, newToken, null, newEmail, 0, null);
				// Email success: the form gives way to the message layout, and the host hears only
				// onEmailSet until Done reports resParam.
				owner.mainLayout.setVisibility(View.GONE);
				owner.messageLayout.setVisibility(View.VISIBLE);
				owner.mainOrMsg = 1;
				owner.activityCallback.onEmailSet();
			} else {
				// set phone
				// A phone change reports the phone number given at construction as the login id.
				owner.resParam = new ResParam(result, this.mineniaId, this.themeId, newToken, null, this.newPhoneNo, 0, null);
				owner.activityCallback.onSetUserInfoResult(owner.resParam);
			}
		} else {
			if (result.equals("error")) {
				String newToken = JsonUtils.optString(response, "token");
				int errNo = JsonUtils.optInt(response, "err");
				// For "error", the server's code and new token are kept, the ID error text is
				// cleared and the message goes under the password field; resParam's message stays
				// empty.
				owner.errLoginIdText.setText("");
				String errMsg = ApiErrorMessages.getErrorMessage(owner.getActivity(), errNo);
				owner.errLoginPwdText.setText(errMsg);
				owner.resParam = new ResParam(result, this.mineniaId, this.themeId, newToken, null, null, errNo, "");
			} else {
				// Any other result gets code 808 with the token from before the request.
				int errNo = 808;
				String errMsg = ApiErrorMessages.getErrorMessage(owner.getActivity(), errNo);
				owner.resParam = new ResParam("error", this.mineniaId, this.themeId, token, null, null, errNo, errMsg);
			}
			owner.activityCallback.onSetUserInfoResult(owner.resParam);
		}
	}

}
