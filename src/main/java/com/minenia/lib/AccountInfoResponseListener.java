/*
 * Parses the account-info response into the loader's AccountData and reports through the loader's
 * onSuccess or onError hooks. The token is read before the branch, so both hooks receive it. On
 * "ok" each field is copied: dates are parsed by FormatUtils and image names are read from a
 * nested thumbnail object. Any other result becomes an error code and a message from
 * ApiErrorMessages.
 */
package com.minenia.lib;

import com.android.volley.Response;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.JsonUtils;
import com.evrofen.lib.base.LogHelper;

import org.json.JSONObject;

/**
 * アカウント情報取得処理を行う通信への応答を処理する。
 *
 */
class AccountInfoResponseListener implements Response.Listener {

	final AccountInfoLoader loader;

	AccountInfoResponseListener(AccountInfoLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(Object response) {
		// Volley passes an Object here, and the cast assumes the JsonRequest delivers a
		// JSONObject.
		this.handleResponse((JSONObject) response);
	}

	/**
	 * アカウント情報取得処理を行う通信への応答を処理する。
	 *
	 * @param resp  応答パケット
	 */
	public void handleResponse(JSONObject resp) {
		LogHelper.log("API GET UserInfo RESPONSE:", resp);
		// 結果から処理を分ける
		String result = JsonUtils.optString(resp, "result");

		// JSONObjectのキーを見て取得したトークンをセット
		this.loader.token = JsonUtils.optString(resp, "token");

		// 成功した場合
		if (result.equals("ok")) {
			// 取得したアカウント情報を保存
			this.loader.userInfo.accountId = JsonUtils.optString(resp, "minenia_id");
			// Fields are written into the same AccountData that requestAccountInfo and
			// buildRequest clear, so the object handed to onSuccess is the loader's own userInfo.
			this.loader.userInfo.telephoneNumber = JsonUtils.optString(resp, "telephone_number");
			this.loader.userInfo.email = JsonUtils.optString(resp, "email");

			this.loader.userInfo.romaSei = JsonUtils.optString(resp, "roma_sei");
			this.loader.userInfo.romaMei = JsonUtils.optString(resp, "roma_mei");

			this.loader.userInfo.kanaSei = JsonUtils.optString(resp, "kana_sei");
			this.loader.userInfo.kanaMei = JsonUtils.optString(resp, "kana_mei");

			this.loader.userInfo.japanSei = JsonUtils.optString(resp, "japan_sei");
			this.loader.userInfo.japanMei = JsonUtils.optString(resp, "japan_mei");

			this.loader.userInfo.middleName = JsonUtils.optString(resp, "middle_name");
			this.loader.userInfo.oldName = JsonUtils.optString(resp, "old_name");

			this.loader.userInfo.sex = JsonUtils.optString(resp, "sex");
			this.loader.userInfo.born = FormatUtils.parseTimestamp(JsonUtils.optString(resp, "born"));
			this.loader.userInfo.bornShare = JsonUtils.optInt(resp, "born_share");

			this.loader.userInfo.registDate = FormatUtils.parseTimestamp(
					JsonUtils.optString(resp, "regist_date"));
			this.loader.userInfo.changeDate = FormatUtils.parseTimestamp(
					JsonUtils.optString(resp, "change_date"));
			this.loader.userInfo.loginDate = FormatUtils.parseTimestamp(
					JsonUtils.optString(resp, "login_date"));

			JSONObject thumbnail= JsonUtils.optJSONObject(resp, "thumbnail");
			this.loader.userInfo.pfxLarge  = JsonUtils.optString(thumbnail, "pfxlarge");
			this.loader.userInfo.pfLarge = JsonUtils.optString(thumbnail, "pflarge");
			this.loader.userInfo.pfMiddle = JsonUtils.optString(thumbnail, "pfmiddle");
			this.loader.userInfo.pfSmall = JsonUtils.optString(thumbnail, "pfsmall");

			// 成功時の処理
			this.loader.onSuccess(this.loader.token, this.loader.userInfo);

		} else {
			// エラーの場合
			int err;
			// A result of "error" takes the server's err code. Any other value, including an
			// unexpected string, uses the fixed code 808.
			if (result.equals("error")) {
				err = JsonUtils.optInt(resp, "err");

			} else {
				// エラーコードnull
				err = 808;
			}

			// エラーの場合の処理
			String errStr = ApiErrorMessages.getErrorMessage(this.loader.context, err);
			LogHelper.log("API GET UserInfo ERROR RESULT:" + err, errStr);
			// The token read above is passed on. The transport error listener passes null instead.
			this.loader.onError(this.loader.token, err, errStr);
		}
	}
}
