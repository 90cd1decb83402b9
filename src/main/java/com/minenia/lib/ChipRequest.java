/*
 * Requests one chip by POST and passes the outcome to two hooks meant to be overridden. Callers
 * chain setParams, then call enqueue with a queue, token and tag. enqueue builds the form fields,
 * logs them without the credentials and adds the request to the queue. The response listener
 * writes the returned token and chip_id back into this object's token and chipId before calling
 * onChipLoaded or onChipFailed.
 */
package com.minenia.lib;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evrofen.lib.base.LogHelper;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ChipRequest {
	private final String url;
	private Response.Listener responseListener = new ChipResponseListener(this);
	private Response.ErrorListener errorListener = new ChipErrorListener(this);
	
	Context context;
	
	private String mineniaId;
	private int themeId;
	private int bookId;
	/**
	 * chipId and token are package-visible so ChipResponseListener can overwrite them from each
	 * response.
	 */
	long chipId;
	private String lookMineniaId; // 閲覧対象のユーザーID
	String token;
	private String password;


	public ChipRequest(Context context, int apiServer) {
		this.context = context;
		// A positive apiServer selects the development host; any other value selects production.
		if (apiServer > 0) {
			this.url = "http://dev.apps.example/web/php/app_chip.php";
		} else {
			this.url = "https://apps.example/web/php/app_chip.php";
		}
	}
	
	/**
	 * Returns this so construction, setParams and enqueue can be chained in one expression.
	 */
	public ChipRequest setParams(String mineniaId, int themeId, String lookMineniaId, int bookId, long chipId, String password) {
		this.mineniaId = mineniaId;
		this.themeId = themeId;
		this.lookMineniaId = lookMineniaId;
		this.bookId = bookId;
		this.chipId = chipId;
		this.password = password;
		return this;
	}

	public void enqueue(RequestQueue requestQueue, String token, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("minenia_id", mineniaId);
		params.put("theme_id", String.valueOf(themeId));
		// The token argument is sent here. The token field only holds what the last response
		// returned.
		params.put("token", token);
		// look_minenia_id is sent only when non-null. password is sent only when it is neither
		// null nor empty.
		if(lookMineniaId != null){
			params.put("look_minenia_id", lookMineniaId);
		}		
		params.put("book_id", String.valueOf(bookId));
		params.put("chip_id", String.valueOf(chipId));
		params.put("time_diff", "+0:00"); // 時差は+0:00固定
		if (!TextUtils.isEmpty(password)) {
			params.put("password", password);
		} 
		
		// ログには認証情報を出さない
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("password");
		logParams.remove("token");
		LogHelper.log("API GET CHIP PARAM:", logParams);
		JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, params, responseListener, errorListener);
		jsonRequest.setTag(tag);
		requestQueue.add(jsonRequest);

	}
	

	/**
	 * チップが正常にロードされた時の処理をする。継承してオーバーライドすること。 
	 * @param token レスポンスで返されたトークン
	 * @param chipData チップのデータ
	 */
	protected void onChipLoaded(String token, ChipData chipData) {
	}

	/**
	 * チップ取得に失敗した時の処理をする。継承してオーバーライドすること。
	 * @param token レスポンスで返されたトークン（通信エラー時はnull）
	 * @param errCode APIサーバから返ってきたエラーコード
	 * @param errMsg エラーコードをもとにしたエラーメッセージ
	 */
	protected void onChipFailed(String token, int errCode, String errMsg) {
	}
}
