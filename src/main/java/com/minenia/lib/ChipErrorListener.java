/*
 * Volley error callback for a ChipRequest. It derives a code and a message from the VolleyError
 * with ApiErrorUtil, logs the error and reports the failure to the owner with a null token.
 */
package com.minenia.lib;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.evrofen.lib.base.LogHelper;

class ChipErrorListener implements Response.ErrorListener {

	private final ChipRequest owner;

	ChipErrorListener(ChipRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		final int errCode = ApiErrorUtil.getErrorCode(error);
		final String errMsg = ApiErrorUtil.getErrorMessage(owner.context, error);
		LogHelper.log("API GET CHIP ERROR VOLLEY:", error);
		owner.onChipFailed(null, errCode, errMsg);
	}
}
