/*
 * Reads the JSON reply to the account-create request and gives a ResParam to the owning
 * StartFragment's callback: on "ok" the minenia ID, theme and token, otherwise an error code and
 * its message.
 */
package com.minenia.lib;

import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

class AccountCreateResponseListener implements Response.Listener {
	
	final StartFragment owner;

	AccountCreateResponseListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		// The cast assumes the request delivers a JSONObject; any other type throws
		// ClassCastException.
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		String result = JsonUtils.optString(response, "result");
		if (result.equals("ok")) {
			String mineniaId = JsonUtils.optString(response, "minenia_id");
			int themeId = JsonUtils.optInt(response, "theme_id");
			String token = JsonUtils.optString(response, "token");
			ResParam resParam = new ResParam(result, mineniaId, themeId, token, null, null, 0, "");
			this.owner.callback.onStartResult(resParam);
		} else {
			// Any result other than "ok" or "error" keeps code 808; only "error" reads the
			// server's err field.
			int errCode = 808;
			if (result.equals("error")) {
				errCode = JsonUtils.optInt(response, "err");
			}
			String errMsg = ApiErrorMessages.getErrorMessage(this.owner.getActivity(), errCode);
			// Failures carry no minenia ID, theme or token.
			ResParam resParam = new ResParam(result, null, 0, null, null, null, errCode, errMsg);
			this.owner.callback.onStartResult(resParam);
		}
	}
	
}
