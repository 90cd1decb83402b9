/*
 * Reads the JSON reply to a BookMakeRequest. On "ok" it passes the token, the request's template
 * ID and the returned book ID to onResponse; otherwise it passes an error code and message to
 * onError.
 */
package com.minenia.lib;

import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

class BookIdResponseListener implements Response.Listener {
	
	final BookMakeRequest owner;

	BookIdResponseListener(BookMakeRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		String result = JsonUtils.optString(response, "result");
		// Read before branching so both paths get the reply's token.
		String token = JsonUtils.optString(response, "token");
		if (result.equals("ok")) {
			int bookId = JsonUtils.optInt(response, "book_id");
			owner.onResponse(token, owner.bookTemplateId, bookId);
		} else {
			// Results other than "ok" and "error" keep code 808.
			int errCode = 808;
			if (result.equals("error")) {
				errCode = JsonUtils.optInt(response, "err");
			}
			String errMsg = ApiErrorMessages.getErrorMessage(owner.context, errCode);
			owner.onError(token, errCode, errMsg);
		}
	}

}
