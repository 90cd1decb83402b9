/*
 * Runs one memo sync job per intent on the service's worker thread, picked by the MODE extra:
 * upload one memo, upload every pending memo, or run a full sync. A full sync marks synced rows
 * changed since a check date, pages through the server list to update, insert or keep rows,
 * downloads images for rows at flag 2, deletes rows the complete list never returned, then uploads
 * local changes. Each row's sync_flag drives this: 0 waits for upload, -1 waits for deletion, 1 is
 * synced, -2 is marked during a fetch, 2 needs its image and 3 had an image download fail. The
 * fields values, selection and memo are scratch state shared by all the steps, so each step resets
 * them before use. Progress goes to a status notification and, when the caller supplied one, to a
 * Messenger.
 */
package com.minenia.kumamonmemo.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.RequestFuture;
import com.minenia.lib.ApiErrorMessages;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.ImageFileUtils;
import com.evrofen.lib.base.JsonUtils;
import com.evrofen.lib.base.LogHelper;
import com.evrofen.lib.cache.JsonRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncService extends IntentService {
	private KumamonMemoApp app;
	/**
	 * MODE extra of the current intent: 1, 2 or 3 select a branch in onHandleIntent, and any other
	 * value does nothing.
	 */
	private int syncMode;
	private ContentResolver resolver;
	/**
	 * Reused ContentValues; every method that writes a row clears it first so no column from an
	 * earlier row leaks in.
	 */
	private ContentValues values;
	/**
	 * Reused builder for SQL selections and, in downloadImage, for the cache file name, so each
	 * user calls setLength(0) before appending.
	 */
	private StringBuilder selection;
	/**
	 * Scratch memo refilled for each cursor row or server item; uploadMemo, saveServerMemo and the
	 * image steps all read it through their parameter or this field.
	 */
	private MemoData memo;
	private Messenger downloadMessenger;
	
	public DataSyncService() {
		this("DataSyncService");
	}
	
	public DataSyncService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogHelper.log("DataSyncService", "onHandleIntent");
		// Read first, so that onDestroy tells the screen the end of the service even with no network.
		Bundle extras = intent.getExtras();
		// Optional Messenger from the caller; when it is null every progress and end message is
		// skipped.
		downloadMessenger = (Messenger) extras.get("com.minenia.kumamon.android.EXTRA_DOWN_MESSENGER");
		// 接続なければ処理できないから終わる
		ConnectivityManager conMgtr =
				(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgtr.getActiveNetworkInfo();
		// With no active or connecting network the job ends before any database or HTTP work, and
		// onDestroy still sends its end message.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			return;
		}
		
		//
		syncMode = intent.getIntExtra("MODE", 0);
		//
		app = (KumamonMemoApp) getApplication();
		//
		if (app.ready) {
			resolver = getContentResolver();
			//
			values = new ContentValues();
			selection = new StringBuilder();
			//
			switch (syncMode) {
			// Mode 1 uploads or deletes only the memo passed in the intent, with no foreground
			// notification.
			case 1:
				memo = intent.getParcelableExtra("MEMO");
				LogHelper.log("DataSyncService MODE_ONE", memo);
				if (memo != null) {
					uploadMemo(memo);
				}
				break;
			// Mode 2 sends every row at flag 0 or -1 to the server.
			case 2:
				showForegroundNotification();
				LogHelper.log("DataSyncService MODE_UP", "");
				uploadMemos();
				break;
			case 3:
				showForegroundNotification();
				// Without CK_DATE the check date is 0, so the fetch marks every synced row whose
				// up_date is positive.
				long checkDate = intent.getLongExtra("CK_DATE", 0);
				LogHelper.log("DataSyncService MODE_FULL", FormatUtils.formatSmart(checkDate));
				//
				fetchChipList(checkDate);
				downloadImages();
				deleteSyncedMemos();
				uploadMemos();
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		LogHelper.log("DataSyncService", "onDestroy");
		NotificationManager notifyMgr = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// Removes the notification posted under the id R.string.app_name by
		// showForegroundNotification and showProgressNotification.
		notifyMgr.cancel(R.string.app_name);
		if (downloadMessenger != null) {
    	// Handlerへ送信するメッセージの生成
			Message msg1 = Message.obtain();
      // arg1 9 is sent only here, once the service is ending, whichever mode ran or returned
      // early.
      msg1.arg1 = 9;
      msg1.arg2 = 0;
      // Handlerへメッセージ送信
      try {
				downloadMessenger.send(msg1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Queries every row at flag 0 (upload) or -1 (delete) and passes each one to uploadMemo,
	 * posting "num of count" progress before each.
	 */
	private void uploadMemos() {
		memo = new MemoData();
		selection.setLength(0);
		selection
			.append("sync_flag").append("=").append(0)
			.append(" or ")
			.append("sync_flag").append("=").append(-1);
		// The projection order fixes the column indexes read below, 0 for _id through 6 for
		// sync_flag.
		Cursor cursor = resolver.query(DBProvider.CONTENT_URI, new String[] {
			"_id", "chip_id", "create_date", "up_date",
			"text_string", "image_path", "sync_flag"}, selection.toString(), null, null
		);
		if (cursor != null) {
			int count = cursor.getCount();
			int num = 0;
			while (cursor.moveToNext()) {
				num++;
				String text = getString(R.string.notify_text_uploading, num, count);
				showProgressNotification(text);
				if (downloadMessenger != null) {
	      	// Handlerへ送信するメッセージの生成
					Message msg1 = Message.obtain();
					msg1.obj = text;
		      // arg1 0 carries upload progress text in obj.
		      msg1.arg1 = 0;
		      msg1.arg2 = 0;
		      // Handlerへメッセージ送信
		      try {
						downloadMessenger.send(msg1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				//
				memo.dbId = cursor.getLong(0);
				memo.chipId = cursor.getLong(1);
				memo.createDate = cursor.getLong(2);
				memo.updateDate = cursor.getLong(3);
				memo.text = cursor.getString(4);
				memo.imagePath = cursor.getString(5);
				memo.syncFlag = cursor.getInt(6);
				//
				uploadMemo(memo);
			}
			cursor.close();
		}
	}

	/**
	 * Sends one memo to the server and applies the result locally. At flag 0 it posts a new or
	 * changed memo and, on an ok result, stores the server chip_id with flag 1. At flag -1 it
	 * deletes the memo on the server and then removes the row. Any other flag does nothing, and a
	 * failed call leaves the row as it was, so a later sync tries again.
	 */
	private void uploadMemo(MemoData memoData) {
		// The future is both listener and error listener of the Volley request; future.get blocks
		// this worker thread until the response or an error arrives.
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("minenia_id", app.mineniaId);
		postParam.put("theme_id", String.valueOf(app.themeId));
		postParam.put("token", app.token);
		if (memoData.syncFlag == 0) {
			String cgi;
			// A positive chip id means the server already has the memo, so it is changed;
			// otherwise it is registered.
			if (memoData.chipId > 0) {
				// 更新
				cgi = (AppConfig.devFlag > 0) ?
					"http://apps.memo-dev.example/web/php/" + "app_chip_change.php" :
					"https://apps.memo.example/web/php/" + "app_chip_change.php";
			} else {
				// 新規登録
				cgi = (AppConfig.devFlag > 0) ?
					"http://apps.memo-dev.example/web/php/" + "app_chip_regist.php" :
					"https://apps.memo.example/web/php/" + "app_chip_regist.php";
			}
			//
			postParam.put("book_id", String.valueOf(app.bookId));
			// A new memo (chip id 0) sends chip_type and share_type 3 in place of chip_id.
			if (memoData.chipId == 0) {
				postParam.put("chip_type", AppConfig.defaultBookId);
				postParam.put("share_type", String.valueOf(3));
			} else {
				postParam.put("chip_id", String.valueOf(memoData.chipId));
			}
			if (memoData.text != null) {
				postParam.put("detail", memoData.text);
			}
			if (memoData.createDate != 0) {
				postParam.put("memory_date", FormatUtils.formatTimestamp(memoData.createDate));
			}
			postParam.put("time_diff", "+0:00");
			//
			LogHelper.log("appToServer cgi", cgi);
			LogHelper.log("appToServer UP PARAMS", postParam);
			// An empty path gives no file, and a path whose file is missing also falls through to
			// the plain form request with no photo.
			File imageFile = !TextUtils.isEmpty(memoData.imagePath) ? new File(memoData.imagePath) : null;
			JSONObject response = null;
			// With an image the memo is sent as a multipart POST through Apache HttpClient so the
			// photo file can go with the text fields.
			if (imageFile != null && imageFile.exists()) {
				HttpEntity entity;
				URI uri = null;
				try {
					uri = URI.create(cgi);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
					return;
				}
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				Set<Entry<String, String>> set = postParam.entrySet();
				for (Entry<String, String> param : set) {
					try {
						// Each form field goes as its own UTF-8 text part.
						multipartEntity.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String mimeType = ImageFileUtils.getMimeType(memoData.imagePath);
				// When no MIME type is found from the path, the file part is added without one.
				if (TextUtils.isEmpty(mimeType)) {
					multipartEntity.addPart("photo", new FileBody(imageFile));
				} else {
					multipartEntity.addPart("photo", new FileBody(imageFile, mimeType));
				}
				HttpPost post = new HttpPost(uri);
				post.setEntity(multipartEntity);
				//
				int TIMEOUT_MILLISEC = 15000;
				HttpParams httpParams = post.getParams();
				// Only the socket read timeout of 15000 ms is set on this client.
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response1 = null;
				try {
					response1 = httpClient.execute(post);
					//
					int responseStatus = response1.getStatusLine().getStatusCode();
					LogHelper.log("HttpClient", "Response CD:" + responseStatus);
					switch (responseStatus) {
					case HttpStatus.SC_OK:
						break;
					default:
						// Any status other than 200 ends the upload with the row untouched.
						return;
					}
					
					// Entity取得
					entity = response1.getEntity();
					if(entity == null){
						return;
					}
					
					String charSet = EntityUtils.getContentCharSet(entity);
					// Content-Typeに文字コードが無い場合はUTF-8で読む
					if (charSet == null) {
						charSet = "UTF-8";
					}
					// The whole response body is read as text and parsed as one JSON object.
					String responseJson = readStream(entity.getContent(), charSet);
					response = new JSONObject(responseJson);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} finally {
					ClientConnectionManager manager = httpClient.getConnectionManager();
					// The client is built per call, so its connection manager is shut down
					// whatever the outcome.
					manager.shutdown();
				}
			} else {
				// Without an image the same fields go through the app's Volley queue.
				JsonRequest jsonRequest = new JsonRequest(Method.POST, cgi, postParam, future, future);
				jsonRequest.setTag("UP_CHIP");
				//
				app.requestQueue.add(jsonRequest);
				try {
					response = future.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (ExecutionException e) {
					e.printStackTrace();
					return;
				}
			}
			//
			String resCode = JsonUtils.optString(response, "result");
			// The result field decides the outcome: "ok", "error", or anything else, which is
			// logged as a generic network error.
			if (resCode.equals("ok")) {
				LogHelper.log("appToServer UP RESULT_OK", response);
				long chipId = JsonUtils.optLong(response, "chip_id");
				String token = JsonUtils.optString(response, "token");
				//
				long now = System.currentTimeMillis();
				// The response's token is saved for the next request, together with the current
				// time.
				app.saveToken(token, 0, now);
				//
				memoData.chipId = chipId;
				memoData.updateDate = now;
				memoData.syncFlag = 1;
				//
	      ContentValues values = new ContentValues();
	      values.put("chip_id", memoData.chipId);
	      values.put("up_date", memoData.updateDate);
	      values.put("sync_flag", memoData.syncFlag);
	      Uri uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memoData.dbId);
	      resolver.update(uri, values, null, null);
			} else if (resCode.equals("error")) {
				LogHelper.log("appToServer UP RESULT_ERROR response", response);
				String token = JsonUtils.optString(response, "token");
				int errorCode = JsonUtils.optInt(response, "err");
				//通信エラーメッセージを取得、設定
				String errorText = ApiErrorMessages.getErrorMessage(getApplicationContext(), errorCode);
				//
				app.saveToken(token, 0);
				LogHelper.log("DataSync appToServer UP RESULT_ERROR", "chipId:" + memoData.chipId + "Res_Error:" + errorCode + " "+ errorText );
			} else {
				String errorText = getString(R.string.com_minenia_lib_api_ERR_GENERIC);
				LogHelper.log("DataSync appToServer UP NET_ERROR", "chipId:" + memoData.chipId + "Net_Error:-890 " + errorText );
			}
		} else if (memoData.syncFlag == -1) {
			// A memo with a chip id exists on the server and is deleted there first; one without
			// was never uploaded and is only removed locally.
			if (memoData.chipId > 0) {
				String cgi = (AppConfig.devFlag > 0) ?
					"http://apps.memo-dev.example/web/php/" + "app_chip_delete.php" :
					"https://apps.memo.example/web/php/" + "app_chip_delete.php";
				//
				Uri uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memoData.dbId);
				postParam.put("book_id", String.valueOf(app.bookId));
				postParam.put("chip_id", String.valueOf(memoData.chipId));
				//
				LogHelper.log("appToServer DEL PARAMS", postParam);
				JsonRequest jsonRequest = new JsonRequest(Method.POST, cgi, postParam, future, future);
				jsonRequest.setTag("DEL_CHIP");
				//
				app.requestQueue.add(jsonRequest);
				try {
					JSONObject response = future.get();
					String resCode = JsonUtils.optString(response, "result");
					if (resCode.equals("ok")) {
						LogHelper.log("appToServer DEL RESULT_OK", response);
						String token = JsonUtils.optString(response, "token");
						app.saveToken(token, 0, System.currentTimeMillis());
			      // DBから削除
			      uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memoData.dbId);
			      // The local row is deleted only after the server answers ok; on an error it
			      // stays at -1.
			      resolver.delete(uri, null, null);
					} else if (resCode.equals("error")) {
						String token = JsonUtils.optString(response, "token");
						int errorCode = JsonUtils.optInt(response, "err");
              //通信エラーメッセージを取得、設定
              String errorText = ApiErrorMessages.getErrorMessage(getApplicationContext(), errorCode);
            app.saveToken(token, 0);
						LogHelper.log("DataSync appToServer DEL RESULT_ERROR", "chipId:" + memoData.chipId + "Res_Error:" + errorCode + " "+ errorText );
					} else {
						String errorText = getString(R.string.com_minenia_lib_api_ERR_GENERIC);
						LogHelper.log("DataSync appToServer DEL NET_ERROR", "chipId:" + memoData.chipId + "Net_Error:-890 " + errorText );
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			} else {
      	// Server非同期のローカルデータ
        Uri uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memoData.dbId);
        resolver.delete(uri, null, null);
			}
		}
	}
	
	/***
	 * 指定変更日以降のDeviceアプリに存在しないmemoをダウンロードする。
	 * @param checkDate UpDate
	 */
	private void fetchChipList(long checkDate) {
		// Marks every synced row changed after checkDate as -2. Rows the server list returns are
		// reset by saveServerMemo, and any left at -2 after a complete list are deleted later by
		// deleteSyncedMemos.
		memo = new MemoData();
		//
		values.clear();
		// Only rows at flag 1 are marked, so rows waiting for upload (0) or deletion (-1) stay out
		// of the fetch.
		values.put("sync_flag", -2);
		selection.setLength(0);
		selection
			.append("sync_flag").append("=").append(1)
			.append(" and ")
			.append("up_date").append(">").append(checkDate);
		resolver.update(DBProvider.CONTENT_URI, values, selection.toString(), null);
		//
		String cgi = (AppConfig.devFlag > 0) ?
			"http://apps.memo-dev.example/web/php/app_chip_list.php" :
			"https://apps.memo.example/web/php/app_chip_list.php";
		// HTTP POST PARAMS
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("minenia_id", app.mineniaId);
		postParam.put("theme_id", String.valueOf(app.themeId));
		postParam.put("token", app.token);
		postParam.put("chip_minenia_id", app.mineniaId);
		postParam.put("book_id", String.valueOf(app.bookId));
		postParam.put("share_type", String.valueOf(3));
		postParam.put("thumbnail_kind", "original");
		// Requests pages of 10 items (num), starting at item number no.
		postParam.put("order", String.valueOf(4));
		postParam.put("time_diff", "+0:00");
		postParam.put("num", String.valueOf(10));
		//
		boolean hasNext = true;
		// Set only when the list ran to its end, so that a list cut short deletes no memo.
		boolean complete = false;
		// Item number of the page to fetch; it rises by 10 per full page, so pages start at 1, 11,
		// 21 and so on.
		int no = 1;
		while (hasNext) {
			//
			postParam.put("no", String.valueOf(no));
			// The token is put again for each page, as the previous page's response was saved
			// through saveToken.
			postParam.put("token", app.token);
			//
			LogHelper.log("DataSyncService API_CHIP_LIST params", postParam);
			RequestFuture<JSONObject> future = RequestFuture.newFuture();
			JsonRequest jsonRequest = new JsonRequest(Method.POST, cgi, postParam, future, future);
			app.requestQueue.add(jsonRequest);
			try {
				JSONObject response = future.get();
				LogHelper.log("DataSyncService API_CHIP_LIST response", response);
				String resCode = JsonUtils.optString(response, "result");
				if (resCode.equals("ok")) {
					String token = JsonUtils.optString(response, "token");
					app.saveToken(token, 0, System.currentTimeMillis());
					JSONArray chipList = JsonUtils.optJSONArray(response, "chip_list");
					if (chipList != null) {
						int len = chipList.length();
						if (len != 0) {
							JSONObject jsonItem = null;
							for (int i = 0; i < len; i++) {
								memo.clear();
								jsonItem = JsonUtils.getJSONObjectAt(chipList, i);
								if (jsonItem == null) {
									// An unreadable item stops paging without setting complete, so
									// the marks are rolled back below.
									hasNext = false;
									break;
								}
								//
								memo.updateDate = FormatUtils.parseTimestamp(JsonUtils.optString(jsonItem, "change_date"));
								// An item changed before the check date ends the list as complete;
								// items after it on that page are not read.
								if (memo.updateDate < checkDate) {
									hasNext = false;
									complete = true;
									break;
								}
								memo.chipId = JsonUtils.optLong(jsonItem, "chip_id");
								memo.createDate = FormatUtils.parseTimestamp(JsonUtils.optString(jsonItem, "memory_date"));
								memo.text = JsonUtils.optString(jsonItem, "detail");
								memo.syncFlag = 1;
								// The thumbnail URL is stored as image_path; saveServerMemo turns
								// a non-empty one into flag 2 for downloadImages.
								memo.imagePath = JsonUtils.optString(jsonItem, "thumbnail");
								//
								saveServerMemo(memo);
							}
							no += 10;
						} else {
							// An empty page means the list ran out, so it counts as complete.
							hasNext = false;
							complete = true;
						}
					} else {
						hasNext = false;
						complete = true;
					}
				} else if (resCode.equals("error")) {
					String token = JsonUtils.optString(response, "token");
					app.saveToken(token, 0);
					if (AppConfig.devFlag > 0) {
						int errorCode = JsonUtils.optInt(response, "err");
						LogHelper.log("DataSyncService API_CHIP_LIST RESULT_ERROR", ApiErrorMessages.getErrorMessage(getApplicationContext(), errorCode));
					}
					// An error result stops paging with complete still false.
					hasNext = false;
				} else {
					if (AppConfig.devFlag > 0) {
						LogHelper.log("DataSyncService API_CHIP_LIST RESULT_ERROR", "通信エラー");
					}
					hasNext = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				hasNext = false;
			} catch (ExecutionException e) {
				e.printStackTrace();
				hasNext = false;
			}
		}
		// Rows the list didn't reach are put back to synced, so deleteSyncedMemos keeps them.
		if (!complete) {
			values.clear();
			values.put("sync_flag", 1);
			// Puts every row still at -2 back to 1, including rows the list did reach, so nothing
			// is deleted after a partial list.
			resolver.update(DBProvider.CONTENT_URI, values, "sync_flag=?", new String[] { String.valueOf(-2) });
		}
	}
	
	/***
	 * 端末に保存されているデータに対して、
	 * サーバーから取得したデータを適用する。
	 * @param memoData
	 */
	private void saveServerMemo(MemoData memoData) {
		LogHelper.log("serverToApp", memoData);
		// Items with chip id 0 are ignored.
		if (memoData != null && memoData.chipId != 0) {
			selection.setLength(0);
			selection.append("chip_id").append("=").append(memoData.chipId);
			//
			Cursor cursor = resolver.query(DBProvider.CONTENT_URI,
				new String[] { "_id", "up_date", "sync_flag" },
				selection.toString(), null, null
			);
			Uri uri;
			if (cursor != null && cursor.moveToFirst()) {
				values.clear();
				// 取得したIdのuriを生成。
				uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, cursor.getLong(0));
				// Rows at 0, -1, 1 or 2 are left as they are, so local edits waiting for upload
				// are not overwritten by server data.
				switch (cursor.getInt(2)) {
				// A row whose image download failed takes the server content again and goes back
				// to 2, so its image is retried.
				case 3:
					// 更新
					LogHelper.log("serverToApp", "dn to update");
					values.put("sync_flag", 2);
					values.put("create_date", memoData.createDate);
					values.put("up_date", memoData.updateDate);
					values.put("text_string", memoData.text);
					values.put("image_path", memoData.imagePath);
					resolver.update(uri, values, null, null);
					break;
				case -2:
					// If the local copy is as new as the server's or newer, it is kept and merely
					// marked synced. Otherwise server content replaces it and its image, if it has
					// one, is re-downloaded.
					if (cursor.getLong(1) >= memoData.updateDate) {
						values.put("sync_flag", 1);
						LogHelper.log("serverToApp", "ck to ok");
					} else {
						values.put("sync_flag", TextUtils.isEmpty(memoData.imagePath) ? 1 : 2);
						values.put("create_date", memoData.createDate);
						values.put("up_date", memoData.updateDate);
						values.put("text_string", memoData.text);
						values.put("image_path", memoData.imagePath);
						LogHelper.log("serverToApp", "ck to update");
					}
					resolver.update(uri, values, null, null);
					break;
				}
			} else {
				// 新規追加
				LogHelper.log("serverToApp", "insert");
				values.clear();
				values.put("chip_id", memoData.chipId);
				values.put("create_date", memoData.createDate);
				values.put("up_date", memoData.updateDate);
				values.put("text_string", memoData.text);
				values.put("image_path", memoData.imagePath);
				values.put("sync_flag",
					TextUtils.isEmpty(memoData.imagePath) ? 1 : 2);
				// A chip id with no local row is inserted, at flag 2 when it has an image to
				// fetch, otherwise 1.
				resolver.insert(DBProvider.CONTENT_URI, values);
			}
			cursor.close();
		}
	}
	
	/**
	 * Downloads the image for every row at flag 2, makes a JPEG thumbnail of at most 256 by 256
	 * px, and writes the saved path, thumbnail and new flag back to the row.
	 */
	private void downloadImages() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		selection.setLength(0);
		selection.append("sync_flag").append("=").append(2);
		Cursor cursor = resolver.query(DBProvider.CONTENT_URI,
			new String[] { "_id", "chip_id", "image_path", "thumnbail" },
			selection.toString(), null, null
		);
		if (cursor != null) {
			int count = cursor.getCount();
			int num = 0;
			while (cursor.moveToNext()) {
				num++;
				String text = getString(R.string.notify_text_downloading_img, num, count);
				showProgressNotification(text);
				if (downloadMessenger != null) {
	      	// Handlerへ送信するメッセージの生成
					Message msg1 = Message.obtain();
					msg1.obj = text;
		      // arg1 8 carries image download progress text in obj.
		      msg1.arg1 = 8;
		      msg1.arg2 = 0;
		      // Handlerへメッセージ送信
		      try {
						downloadMessenger.send(msg1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				//
				values.clear();
				// memo may still be null here in a run without a fetch.
				if (memo == null) {
					memo = new MemoData();
				} else {
					memo.clear();
				}
				byte[] thumb = null;
				memo.dbId = cursor.getLong(0);
				// The path in the row is replaced by the local cache path, or by null when the
				// download failed.
				memo.imagePath = downloadImage(cursor.getString(2), cursor.getLong(1));
				LogHelper.log("syncDownloadImages saved image path", memo.imagePath);
				if (memo.imagePath == null) {
					// Flag 3 records the failure; it also clears image_path and thumbnail for the
					// row, and saveServerMemo resets it to 2 on a later full sync.
					memo.syncFlag = 3;
				} else {
					memo.syncFlag = 1;
					// 縦横256pxのバイナリデータを作成
					memo.thumbnail = ImageFileUtils.fitLoadBitmap(memo.imagePath, 256, 256, 1, false, false);
					if (memo.thumbnail != null) {
						// One output stream is reused for all rows, so it is reset before each
						// compression.
						baos.reset();
						// JPEG quality 80; if compression fails the thumbnail column is written as
						// null.
						if (memo.thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, baos)) {
							thumb = baos.toByteArray();
						}
					}
				}
				values.put("sync_flag", memo.syncFlag);
				values.put("thumnbail", thumb);
				values.put("image_path", memo.imagePath);
				Uri uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memo.dbId);
				resolver.update(uri, values, null, null);
				LogHelper.log("syncDownloadImages", memo.imagePath);
			}
			cursor.close();
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the API for the real image URL, then downloads it to cacheDir/memo<chipId>.<ext>, for
	 * example memo42.jpg for chipId 42 and ext jpg. Returns null for an empty url, a zero chipId,
	 * any error result or a failed download.
	 */
	private String downloadImage(String url, long chipId) {
		LogHelper.log("downloadImage", chipId + " : " + url);
		String path = null;
		if (!TextUtils.isEmpty(url) && chipId != 0) {
			String ext = ImageFileUtils.getFileExtension(url);
			selection.setLength(0);
			// The cache file name is built in the shared selection builder, which is safe only
			// because the cursor query has already used it.
			selection.append("memo").append(chipId).append(".").append(ext);
			path = new File(app.cacheDir.getPath(), selection.toString()).getPath();
			String cgi = (AppConfig.devFlag > 0) ?
				"http://apps.memo-dev.example/web/php/app_chip_thumbnail_get.php" :
				"https://apps.memo.example/web/php/app_chip_thumbnail_get.php";
			Map<String, String> postParam= new HashMap<String, String>();
			postParam.put("minenia_id", app.mineniaId);
			postParam.put("theme_id", String.valueOf(app.themeId));
			postParam.put("token", app.token);
				postParam.put("look_minenia_id", app.mineniaId);
			postParam.put("book_id", String.valueOf(app.bookId));
			postParam.put("chip_id", String.valueOf(chipId));
			postParam.put("url", url);
			LogHelper.log("API_THUMBNAIL_GET PARAMS", postParam);
			RequestFuture<JSONObject> future = RequestFuture.newFuture();
			JsonRequest jsonRequest = new JsonRequest(Method.POST, cgi, postParam, future, future);
			jsonRequest.setTag("GET_IMG");
			app.requestQueue.add(jsonRequest);
			try {
				JSONObject response = future.get();
				String resCode = JsonUtils.optString(response, "result");
				if (resCode.equals("ok")) {
					LogHelper.log("downloadImage RESULT_OK", response);
						String token = JsonUtils.optString(response, "token");
						app.saveToken(token, 0);
						String imageUrl = JsonUtils.optString(response, "url");
						if (TextUtils.isEmpty(imageUrl)) {
							return null;
						}
						//
						if (downloadFile(imageUrl, path, downloadMessenger)) {
							return path;
						}
				} else if (resCode.equals("error")) {
						String token = JsonUtils.optString(response, "token");
						int errorCode = JsonUtils.optInt(response, "err");
						//通信エラーメッセージを取得、設定
						String errorText = ApiErrorMessages.getErrorMessage(getApplicationContext(), errorCode);
						//
						app.saveToken(token, 0);
						LogHelper.log("downloadImage RESULT_ERROR", "chipId:" + chipId + "Res_Error:" + errorCode + " "+ errorText);
				} else {
					String errorText = getString(R.string.com_minenia_lib_api_ERR_GENERIC);
					LogHelper.log("downloadImage NET_ERROR", "chipId:" + chipId + "Net_Error:-890 " + errorText);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			path = null;
		}
		return path;
	}
	
	/**
	 * Rows still at -2 were not returned by the complete server list, so they are removed locally.
	 */
	private void deleteSyncedMemos() {
		// Must run after fetchChipList, which leaves rows at -2 only when the list was complete.
		selection.setLength(0);
		selection.append("sync_flag").append("=").append(-2);
		int count = resolver.delete(DBProvider.CONTENT_URI, selection.toString(), null);
		LogHelper.log("syncDelete", count);
	}
	
	private void showForegroundNotification() {
		Notification notification = new NotificationCompat.Builder(this)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(getString(R.string.notify_text_syncing))
			.setSmallIcon(R.drawable.notify_kuma)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notify_kuma_large))
			.setTicker(getString(R.string.notify_ticker_syncing)).build();
		NotificationManager notifyMgr = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		notifyMgr.notify(R.string.app_name, notification);
		// Runs the service in the foreground under the same id that progress notifications update
		// and onDestroy cancels.
		startForeground(R.string.app_name, notification);
	}
	
	private void showProgressNotification(String ticker) {
		Notification notification = new NotificationCompat.Builder(this)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(ticker)
			.setSmallIcon(R.drawable.notify_kuma)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notify_kuma_large))
			.setTicker(ticker).build();
		NotificationManager notifyMgr = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// Reuses the foreground id, so each progress text replaces the previous notification.
		notifyMgr.notify(R.string.app_name, notification);
	}
	
	/**
	 * Reads the stream line by line and adds a newline after each line, so the result ends with
	 * one even if the body did not.
	 */
	private static String readStream(InputStream is, String charset) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line + "\n");
		}
		reader.close();
		return builder.toString();
	}
	
	/**
	 * Saves the file at url to savePath through ImageDownloadHandler and returns its Boolean
	 * result; empty arguments or any HTTP or I/O exception give false.
	 */
	private boolean downloadFile(final String url, final String savePath, final Messenger messenger) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			return false; // 必須パラメータがない場合は処理しない
		}
		// 保存先Fileインスタンス作成準備（既に在る場合は一旦削除）
		File file = new File(savePath);
		if (file.exists()) {
			// An old file at the same path is removed first, so a failed download leaves no stale
			// image there.
			file.delete();
		}
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		// HttpClientのレスポンスハンドラの作成
		ImageDownloadHandler handler = new ImageDownloadHandler(this, client, file, messenger);
		// ダウンロード開始を通知
		if (messenger != null) {
			Message message = Message.obtain();
			message.arg1 = 0; // ダウンロード開始はステータス0固定で良し
			message.arg2 = 0;
			try {
				messenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// HttpClient#executeのセットアップ
		try {
			LogHelper.log("DownloadService", "Execute");
			return (Boolean) client.execute(request, handler);
		} catch (HttpResponseException e) {
			if (messenger != null) {
				Message message = Message.obtain();
				message.arg1 = -1; // エラーの場合のみ負の数をステータスとして与える
				try {
					messenger.send(message);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (messenger != null) {
				Message message = Message.obtain();
				message.arg1 = -1; // エラーの場合のみ負の数をステータスとして与える
				try {
					messenger.send(message);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (messenger != null) {
				Message message = Message.obtain();
				message.arg1 = -1; // エラーの場合のみ負の数をステータスとして与える
				try {
					messenger.send(message);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			e.printStackTrace();
		} finally {
			if (client != null) {
				// The client belongs to this call only and is shut down on both success and
				// failure.
				client.getConnectionManager().shutdown();
			}
		}
		return false;
	}
}
