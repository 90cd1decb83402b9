/*
 * Builds and queues a POST asking the server to make a book. It sends the owner, theme, template,
 * title, detail, share type and a fixed lock setting as form parameters. The constructor picks the
 * development or production endpoint and creates success and error listeners bound to this
 * instance. setParams fills the fields, and submit sends them with the given token. onResponse and
 * onError are empty here, for subclasses to fill in.
 */
package com.minenia.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evrofen.lib.cache.JsonRequest;

public class BookMakeRequest {
	private String mineniaId;
	private int themeId;
	String bookTemplateId;
	private String title;
	private String detail;
	private int shareType;
	/**
	 * Sent unchanged with every request: both lock options are zero.
	 */
	private String lockInfo = "{\"password\":0,\"timer\":0}";

	Context context;
	private String url;
	
	private Response.Listener successListener;
	private Response.ErrorListener errorListener;	

	public BookMakeRequest(Context context, int devFlg) {
		this.context = context;

		// Any devFlg above 0 selects the development host.
		this.url = (devFlg > 0 ? "http://apps.dev-service.example/web/php/" : "https://apps.service.example/web/php/")
				+ "app_book_make.php";

		successListener = new BookIdResponseListener(this);
		errorListener = new BookErrorListener(this);
	}
	
	public void setParams (String mineniaId, int themeId, String bookTemplateId, int shareType, String title, String detail) {
		this.mineniaId = mineniaId;
		this.themeId = themeId;
		this.bookTemplateId = bookTemplateId;
		this.title = title;
		this.detail = detail;
		this.shareType = shareType;
	}
	
	/**
	 * Call setParams first; otherwise the strings go out as null and the numbers as 0. The tag
	 * lets the caller cancel this request through the queue.
	 */
	public void submit(RequestQueue requestQueue, String token, String tag) {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("minenia_id", mineniaId);
		params.put("theme_id",String.valueOf(themeId));
		params.put("token", token);
		params.put("book_template_id", bookTemplateId);
		params.put("title", title);
		params.put("detail", detail);
		params.put("share_type", String.valueOf(shareType));
		params.put("lock_info", lockInfo);

		JsonRequest builtRequest = new JsonRequest(Request.Method.POST, url,
				params, successListener, errorListener);
		builtRequest.setTag(tag);
		requestQueue.add(builtRequest);
	}
	
	protected void onResponse(String token, String bookTemplateId, int bookId) {

	}

	protected void onError(String token, int errCode, String errMsg) {

	}
}
