/*
 * Maps a Volley failure of a BookMakeRequest to a code and message and passes them to the
 * request's onError with a null token.
 */
package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class BookErrorListener implements Response.ErrorListener {
	
	final BookMakeRequest owner;

	BookErrorListener(BookMakeRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errCode = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.context, error);
		owner.onError(null, errCode, errMsg);
	}

}
