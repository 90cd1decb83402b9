package com.minenia.lib;

import com.a.a.ac;
import com.a.a.w;

class AccountCreateErrorListener implements w {
	
	final StartFragment owner;

	AccountCreateErrorListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		int errNo = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.c(), error);
		// Transport errors pass empty strings for ID and token, unlike the nulls used for server
		// errors.
		ResParam resParam = new ResParam("error", "", 0, "", null, null, errNo, errMsg); 
		owner.callback.onResult2(resParam);
	}

}
