/*
 * Parses the book list JSON response for its owning BookListRequest. A result of "ok" builds a
 * list of BookListData from book_list, stores the returned theme_id on the owner and calls
 * onBookListLoaded. Any other result calls onBookListFailed with a code, its message and the
 * returned token.
 */
package com.minenia.lib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;

class BookListResponseListener implements Response.Listener {

	private final BookListRequest owner;

	BookListResponseListener(BookListRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		// The cast throws ClassCastException if the response is not a JSONObject.
		handleResponse((JSONObject)response);
	}

	public void handleResponse(JSONObject response) {
		String result = JsonUtils.optString(response, "result");
		String token = JsonUtils.optString(response, "token");
		if (result.equals("ok")) {

			List<BookListData> listItems = new ArrayList<BookListData>();
			final int themeId = JsonUtils.optInt(response, "theme_id");
			// Written back on the owner, so a later enqueue on the same request sends the server's
			// theme id.
			owner.themeId = themeId;
			final String themeName = JsonUtils.optString(response, "theme_name");
			JSONArray bookArray = JsonUtils.optJSONArray(response, "book_list");
			// A missing or empty book_list still reports success, with an empty list.
			if (bookArray != null && bookArray.length() > 0) {
				BookListData data;
				int size = bookArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = JsonUtils.getJSONObjectAt(bookArray, i);
					// Null entries are skipped, so the list can be shorter than the array.
					if (item != null) {
						data = new BookListData();
						data.bookId = JsonUtils.optInt(item, "book_id");
						data.bookTemplateId = JsonUtils.optString(item, "book_template_id");
						data.orderNo = JsonUtils.optInt(item, "order_no");
						data.mineniaId = JsonUtils.optString(item, "minenia_id");
						data.name = JsonUtils.optString(item, "name");
						data.title = JsonUtils.optString(item, "title");
						data.detail = JsonUtils.optString(item, "detail");
						data.colorContainer = JsonUtils.optString(item, "color_container");
						data.rentalNum = JsonUtils.optInt(item, "rental_num");
						data.rentalMaleNum = JsonUtils.optInt(item, "rental_male_num");
						data.rentalFemaleNum = JsonUtils.optInt(item, "rental_female_num");
						data.rentalUser = JsonUtils.optString(item, "rental_user");
						data.shareType = JsonUtils.optInt(item, "share_type");
						data.lockInfo = JsonUtils.optString(item, "lock_info");
						data.thumbnail = JsonUtils.optString(item, "thumbnail");
						
						listItems.add(data);
					}
				}
			}
			owner.onBookListLoaded(token, themeName, listItems);
		} else {
			
			// Only a result of "error" takes the server's err value. Any other result, such as
			// "ng", uses 808, which shows the system message followed by "(808)".
			int errCode = 808;
			if (result.equals("error")) {
				errCode = JsonUtils.optInt(response, "err");
			}
			final String errMsg = ApiErrorMessages.getErrorMessage(owner.context, errCode);
			owner.onBookListFailed(token, errCode, errMsg);
		}
	}
	
}
