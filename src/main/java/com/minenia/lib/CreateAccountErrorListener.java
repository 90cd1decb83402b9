/*
 * Converts a Volley failure of the create-account request into an error ResParam. The ResParam has
 * result "error", an empty id and token, and the code and message from ApiErrorUtil, and it is
 * reported through the host callback's onResult.
 */
package com.minenia.lib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CreateAccountErrorListener implements Response.ErrorListener {

	final CreateAccountFragment fragment;

	CreateAccountErrorListener(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errCode = ApiErrorUtil.getErrorCode(error);
		String errStr = ApiErrorUtil.getErrorMessage(this.fragment.getActivity(), error);

		ResParam resParam = new ResParam("error",
				"",
				0,
				"",
				null,
				null,
				errCode,
				errStr);

		// 呼び出し元にエラーを通知
		this.fragment.callback.onResult(resParam);
	}
}
