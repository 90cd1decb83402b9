/*
 * Handles a failed account-update request from SetUserInfoFragment by building an "error" ResParam
 * that keeps the minenia ID, theme and token given at construction, then reporting it to the host.
 */
package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class AccountSetErrorListener implements Response.ErrorListener {
	
	final SetUserInfoFragment owner;

	private final String mineniaId;
	private final int themeId;
	private final String token;

	AccountSetErrorListener(SetUserInfoFragment owner, String mineniaId, int themeId, String token) {
		this.owner = owner;
		this.mineniaId = mineniaId;
		this.themeId = themeId;
		this.token = token;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errNo = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.getActivity(), error);
		// Also stored on the fragment, so the Done button reports this same result.
		owner.resParam = new ResParam("error", this.mineniaId, this.themeId, this.token, null, null, errNo, errMsg); 
		owner.activityCallback.onSetUserInfoResult(owner.resParam);
	}

}
