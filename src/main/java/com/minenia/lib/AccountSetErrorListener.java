package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class AccountSetErrorListener implements Response.ErrorListener {
	
	final SetUserInfoFragment owner;

	private final String loginId;
	private final int themeId;
	private final String token;

	AccountSetErrorListener(SetUserInfoFragment owner, String loginId, int themeId, String token) {
		this.owner = owner;
		this.loginId = loginId;
		this.themeId = themeId;
		this.token = token;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errNo = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.getActivity(), error);
		owner.rp = new ResParam("error", this.loginId, this.themeId, this.token, null, null, errNo, errMsg); 
		owner.activityCallback.onResult3(owner.rp);
	}

}
