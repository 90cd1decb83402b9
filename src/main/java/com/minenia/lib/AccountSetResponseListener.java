package com.minenia.lib;

import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

/**
 * Handles the account-set reply. Every path stores a ResParam on the owner before any callback is
 * called.
 */
class AccountSetResponseListener implements Response.Listener {

	final SetUserInfoFragment owner;
	private final Map params;
	private final String loginId;
	private final int themeId;
	private final String email;
	private final String token;

	AccountSetResponseListener(SetUserInfoFragment owner, Map params, String loginId, int themeId, String email, String token) {
		this.owner = owner;
		this.params = params;
		this.loginId = loginId;
		this.themeId = themeId;
		this.email = email;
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
			// An empty new phone means this request changed the email, so the message view is
			// shown instead of finishing.
			if (TextUtils.isEmpty(newPhone)) {
				// set email
				owner.rp = new ResParam(result, this.loginId, this.themeId, newToken, null, newEmail, 0, null);
				owner.mainLayout.setVisibility(View.GONE);
				owner.msgLayout.setVisibility(View.VISIBLE);
				// 1 marks the message view as the one on screen and is set together with the
				// visibility changes.
				owner.mainOrMsg = 1;
				owner.activityCallback.onRetry();
			} else {
				// set phone
				String ownerEmail = this.email;
				// A phone change reports the email given at construction, not a new one.
				owner.rp = new ResParam(result, this.loginId, this.themeId, newToken, null, ownerEmail, 0, null);
				owner.activityCallback.onResult3(owner.rp);
			}
		} else {
			if (result.equals("error")) {
				String newToken = JsonUtils.optString(response, "token");
				int errNo = JsonUtils.optInt(response, "err");
				// The server error text goes into the password error field and the login ID error
				// is cleared.
				owner.errLoginIdText.setText("");
				String errMsg = ApiErrorMessages.getErrorMessage(owner.getActivity(), errNo);
				owner.errLoginPwdText.setText(errMsg);
				owner.rp = new ResParam(result, this.loginId, this.themeId, newToken, null, null, errNo, "");
			} else {
				// Any result other than ok or error is reported as code 808. It keeps the token
				// passed in, not one from the response.
				int errNo = 808;
				String errMsg = ApiErrorMessages.getErrorMessage(owner.getActivity(), errNo);
				owner.rp = new ResParam("error", this.loginId, this.themeId, token, null, null, errNo, errMsg);
			}
			owner.activityCallback.onResult3(owner.rp);
		}
	}

}
