/*
 * Volley error callback for a BookListRequest. It derives a code and a message from the
 * VolleyError with ApiErrorUtil and reports the failure to the owner with a null token.
 */
package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class BookListErrorListener implements Response.ErrorListener {

	private final BookListRequest owner;

	BookListErrorListener(BookListRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		final int errCode = ApiErrorUtil.getErrorCode(error);
		final String errMsg = ApiErrorUtil.getErrorMessage(owner.context, error);
		owner.onBookListFailed(null, errCode, errMsg);
	}

}
