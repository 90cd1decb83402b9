package com.minenia.lib;

import com.a.a.ac;
import com.a.a.w;

class AccountSetErrorListener implements w {
	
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
	public void a(ac error) {
		int errNo = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.c(), error);
		owner.resParam = new ResParam("error", this.loginId, this.themeId, this.token, null, null, errNo, errMsg); 
		owner.activityCallback.onResult3(owner.resParam);
	}

}
