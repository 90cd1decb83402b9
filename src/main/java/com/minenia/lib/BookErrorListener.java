package com.minenia.lib;

import com.a.a.ac;
import com.a.a.w;

class BookErrorListener implements w {
	
	final BookMakeRequest owner;

	BookErrorListener(BookMakeRequest owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		int errCode = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.context, error);
		// Passes no token, unlike BookIdResponseListener, which forwards the reply's token.
		owner.onError(null, errCode, errMsg);
	}

}
