/*
 * Turns a failed account-create request into an error ResParam and hands it to the StartFragment's
 * callback, with the code and message taken from the Volley error.
 */
package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class AccountCreateErrorListener implements Response.ErrorListener {
	
	final StartFragment owner;

	AccountCreateErrorListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errNo = ApiErrorUtil.getErrorCode(error);
		String errMsg = ApiErrorUtil.getErrorMessage(owner.getActivity(), error);
		// A failure has no ID, theme or token yet, so those slots are empty or zero.
		ResParam resParam = new ResParam("error", "", 0, "", null, null, errNo, errMsg); 
		owner.callback.onStartResult(resParam);
	}

}
