package com.minenia.lib;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * アカウント情報の取得処理をまとめたクラス。 UI側でこのクラスを生成 → コールバックを実装
 * する。
 *
 */
public class AccountInfoLoader {
	/**
	 * Kept so the listeners can look up error messages through ApiErrorMessages and ApiErrorUtil.
	 */
	Context context;

	/**
	 * Fixed at construction: devFlg > 0 selects the test host, and 0 or a negative value selects
	 * the production host.
	 */
	private final String url;

	private String accountId;
	private int themeId;

	/**
	 * Cleared at the start of every request. The response listener then fills it in place and
	 * passes this same object to onSuccess.
	 */
	AccountData userInfo;

	/**
	 * アカウント情報取得時に発行されるコールバック.
	 */
	private Response.Listener responseListener;

	/**
	 * アカウント情報取得失敗時に発行されるコールバック.
	 */
	private Response.ErrorListener errorListener;

	/**
	 * Set from the response before the result is checked. Transport errors leave it unchanged.
	 */
	String token;

	/**
	 * アカウント情報の取得処理のためのAPIを発行するクラスのコンストラクタ.
	 *
	 * @param context コンテキスト
	 * @param devFlg  開発モードでアクセスする場合は1以上、本番の場合は0を指定
	 */
	public AccountInfoLoader(Context context, int devFlg) {
		// Both listeners keep a reference to this loader, so results reach the onSuccess and
		// onError overrides.
		responseListener = new AccountInfoResponseListener(this);
		errorListener = new AccountInfoErrorListener(this);

		this.context = context;
		userInfo = new AccountData(context);

		// リクエストするAPIのURLをセットアップ
		this.url = new StringBuilder(
				(devFlg > 0) ? "http://api-test.example/web/php/" : "https://api.example/web/php/").append(
				"app_account_get.php").toString();
	}

	// 通信パラメータのセットアップ

	/**
	 * アカウント情報の取得処理のためのアカウントなどの情報を指定する.
	 *
	 * @param account_id  取得対象のアカウントID
	 * @param theme_id  自動識別コード
	 * @return 戻り値は自分自身。
	 */
	public AccountInfoLoader setAccount(String account_id, int theme_id ) {
		// Call this before requesting. Otherwise minenia_id is sent as null and theme_id as "0".
		this.accountId = account_id;
		this.themeId = theme_id;

		// Returns this so the request call can be chained.
		return this;
	}

	/**
	 * アカウント情報の取得処理のためのAPIを発行する.
	 *
	 * @param queue  リクエストを発行するためのキュー
	 * @param access_token  アクセストークン
	 * @param tag  リクエストを識別するためのオブジェクト
	 */
	public void requestAccountInfo(RequestQueue queue, String access_token,
			String tag) {
		// キャッシュをクリアする
		userInfo.clear();

		// パラメータをセットアップ
		Map<String, String> params = new HashMap<String, String>();
		params.put("minenia_id", this.accountId);
		params.put("theme_id", String.valueOf(this.themeId));
		params.put("token", access_token);

		// API GET UserInfo にアクセス
		JsonRequest req = new JsonRequest(Request.Method.POST, this.url, params,
				this.responseListener, this.errorListener);

		// The tag lets the caller identify this request later.
		req.setTag(tag);
		queue.add(req);
	}

	/**
	 * アカウント情報の取得のためのリクエストを構築する.
	 *
	 * @param access_token  アクセストークン
	 * @param tag  リクエストを識別するためのオブジェクト
	 * @return 発行されたリクエストを返す。
	 */
	public JsonRequest buildRequest(String access_token, String tag) {
		// キャッシュをクリアする
		userInfo.clear();

		// パラメータをセットアップ
		Map<String, String> params = new HashMap<String, String>();
		params.put("minenia_id", this.accountId);
		params.put("theme_id", String.valueOf(this.themeId) );
		params.put("token", access_token);

		// API GET UserInfo にアクセス
		JsonRequest req = new JsonRequest(Request.Method.POST, this.url, params,
				this.responseListener, this.errorListener);
		req.setTag(tag);

		// Unlike requestAccountInfo, the request is not queued here. The caller must add it to a
		// queue.
		return req;
	}

	// #####################################################
	// コールバック
	// #####################################################
	/**
	 * アカウント情報取得時のコールバック。 アカウント情報取得処理を行ったUI側で実装する。
	 *
	 * @param access_token  アクセストークン
	 * @param userInfo  アカウント情報
	 */
	protected void onSuccess(String access_token, AccountData userInfo) {
	}

	/**
	 * アカウント情報取得エラー時のコールバック。 アカウント情報取得処理を行ったUI側で実装する。
	 *
	 * @param access_token  アクセストークン
	 * @param code  エラーコード
	 * @param errstr  エラーメッセージ
	 */
	protected void onError(String access_token, int code, String errstr) {
	}

}
