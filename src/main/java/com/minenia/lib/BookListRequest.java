/*
 * Sends a POST request for a user's book list in one theme and passes the outcome to two hooks
 * meant to be overridden. Callers set the parameters with setParams, then call enqueue with a
 * queue, token and tag. The response listener parses the reply and calls onBookListLoaded or
 * onBookListFailed. The error listener calls onBookListFailed for transport errors.
 */
package com.minenia.lib;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListRequest {
	private String url;
	/**
	 * Both listeners hold this instance, so their callbacks reach this object's overridden hooks.
	 */
	private Response.Listener listener = new BookListResponseListener(this);
	private Response.ErrorListener errorListener = new BookListErrorListener(this);
	
	Context context;
	
	private String mineniaId;
	private String lookMineniaId; // 閲覧対象のユーザーID
	/**
	 * Package-visible because the response listener overwrites it with the theme_id the server
	 * returns.
	 */
	int themeId;
	

	public BookListRequest(Context context, int apiServer) {
		this.context = context;
		String baseUrl = "https://apps.example/web/php/"; // production
		// Any positive apiServer selects the development host; zero or a negative value keeps
		// production.
		if (apiServer > 0) {
			baseUrl = "http://dev.apps.example/web/php/";
		}
		
		this.url = baseUrl + "app_book_list.php";
	}

	public void setParams(String mineniaId, String lookMineniaId, int themeId) {
		this.mineniaId = mineniaId;
		this.lookMineniaId = lookMineniaId;
		this.themeId = themeId;
	}

	public void enqueue(RequestQueue requestQueue, String token, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("minenia_id", mineniaId);
		params.put("look_minenia_id", lookMineniaId);
		// If setParams was never called, themeId is still 0 and is sent as "0".
		params.put("theme_id", String.valueOf(themeId));
		params.put("token", token);

		JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, params, listener, errorListener);
		// The tag lets the caller cancel this request through the queue by tag.
		jsonRequest.setTag(tag);
		requestQueue.add(jsonRequest);

	}
	

	/**
	 * ブックリストが正常にロードされた時の処理をする。継承してオーバーライドすること。 
	 * @param token レスポンスで返されたトークン
	 * @param themeName テーマ名
	 * @param bookList ブックリストのリスト
	 */
	protected void onBookListLoaded(String token, String themeName, List<BookListData> bookList) {
	}

	/**
	 * ブックリスト取得に失敗した時の処理をする。継承してオーバーライドすること。
	 * @param token レスポンスで返されたトークン（通信エラー時はnull）
	 * @param errCode APIサーバから返ってきたエラーコード
	 * @param errMsg エラーコードをもとにしたエラーメッセージ
	 */
	protected void onBookListFailed(String token, int errCode, String errMsg) {
	}
}
