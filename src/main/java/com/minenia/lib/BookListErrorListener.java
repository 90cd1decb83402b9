package com.minenia.lib;

import com.a.a.ac;
import com.a.a.w;

class BookListErrorListener implements w {

	private final BookListRequest owner;

	BookListErrorListener(BookListRequest owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {

		final int errCode = ApiErrorUtil.getErrorCode(error);
		final String errMsg = ApiErrorUtil.getErrorMessage(owner.context, error);
		// The token is null here because no response body exists, as the callback documentation
		// states.
		owner.onBookListFailed(null, errCode, errMsg);
	}

}
