/*
 * Turns a Volley transport failure of the account-info request into the loader's onError hook. The
 * code and localized message come from ApiErrorUtil, and the token is passed as null because no
 * response body was parsed.
 */
package com.minenia.lib;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrofen.lib.base.LogHelper;

/**
 * アカウント情報取得処理を行う通信時のエラーを処理する。
 *
 */
class AccountInfoErrorListener implements Response.ErrorListener {

	final AccountInfoLoader loader;

	AccountInfoErrorListener(AccountInfoLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int err = ApiErrorUtil.getErrorCode(error);
		String errStr = ApiErrorUtil.getErrorMessage(this.loader.context, error);
		LogHelper.log("API GET UserInfo ERROR VOLLEY:", error);

		this.loader.onError(null, err, errStr);
	}
}
