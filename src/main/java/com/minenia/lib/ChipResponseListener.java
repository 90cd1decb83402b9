/*
 * Parses the chip JSON response for its owning ChipRequest into a ChipData. It first stores the
 * returned token and chip_id on the owner. A chip_id above zero counts as success whatever the
 * result field says: the chip's scalar fields, timestamps, comment list, suteki user list and
 * photo, movie, audio and other file lists are filled, then onChipLoaded is called. Otherwise an
 * error code is chosen from the result field, and onChipFailed receives it with its message and
 * the token.
 */
package com.minenia.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.JsonUtils;
import com.evrofen.lib.base.LogHelper;

class ChipResponseListener implements Response.Listener {

	private final ChipRequest owner;

	ChipResponseListener(ChipRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		// The cast throws ClassCastException if the response is not a JSONObject.
		handleResponse((JSONObject)response);
	}

	public void handleResponse(JSONObject response) {
		LogHelper.log("API GET CHIP RESPONSE:", response);
		ChipData data = new ChipData();
		JSONObject item = null;
		final String result = JsonUtils.optString(response, "result");
		
		// Both values are stored before branching. The failure path therefore also reports the
		// returned token, and the owner's chipId is replaced by the response value even when the
		// load fails.
		owner.token = JsonUtils.optString(response, "token");
		owner.chipId = JsonUtils.optLong(response, "chip_id");
		// Success is judged by chip_id alone. A response with result "ok" but chip_id 0 takes the
		// failure branch and, because result is not "error", reports code 808.
		if (owner.chipId > 0) {
			data.chipId = owner.chipId;
			data.linkMineniaId = JsonUtils.optString(response, "link_minenia_id");
			data.linkBookId = JsonUtils.optLong(response, "link_book_id");
			data.linkChipId = JsonUtils.optLong(response, "link_chip_id");
			data.viewCount = JsonUtils.optLong(response, "view_count");
			data.mineniaId = JsonUtils.optString(response, "minenia_id");
			data.name = JsonUtils.optString(response, "name");
			data.shareType = JsonUtils.optInt(response, "share_type");
			data.chipType = JsonUtils.optString(response, "chip_type");
			data.title = JsonUtils.optString(response, "title");
			data.detail = JsonUtils.optString(response, "detail");
			data.mark = JsonUtils.optInt(response, "mark");
			data.hoshi = JsonUtils.optInt(response, "hoshi");
			data.weather = JsonUtils.optInt(response, "weather");
			data.latitude = JsonUtils.optDouble(response, "latitude");
			data.longitude = JsonUtils.optDouble(response, "longitude");
			data.commentNum = JsonUtils.optInt(response, "comment_num");
			data.commentMaleNum = JsonUtils.optInt(response, "comment_male_num");
			data.commentFemaleNum = JsonUtils.optInt(response, "comment_female_num");
			// suteki_flag is read as a long, while the suteki counts are read as ints.
			data.sutekiFlag = JsonUtils.optLong(response, "suteki_flag");
			data.sutekiNum = JsonUtils.optInt(response, "suteki_num");
			data.sutekiMaleNum = JsonUtils.optInt(response, "suteki_male_num");
			data.sutekiFemaleNum = JsonUtils.optInt(response, "suteki_female_num");
			
			data.clientContainer1 = JsonUtils.optString(response, "client_container1");
			data.clientContainer2 = JsonUtils.optString(response, "client_container2");
			
			// Kept as the raw JSON object rather than parsed into fields.
			data.thumbnail = JsonUtils.optJSONObject(response, "thumbnail");
			// The date strings are converted with FormatUtils.parseTimestamp, the same parser used
			// for the list entries' regist_date.
			data.memoryDate = FormatUtils.parseTimestamp(JsonUtils.optString(response, "memory_date"));
			data.registDate = FormatUtils.parseTimestamp(JsonUtils.optString(response, "regist_date"));
			data.changeDate = FormatUtils.parseTimestamp(JsonUtils.optString(response, "change_date"));
			data.ngFlag = JsonUtils.optInt(response, "ng_flag");
			// チップコメントリストの作成
			JSONArray commentArray = JsonUtils.optJSONArray(response, "comment_list");
			if (commentArray != null && commentArray.length() > 0) {

				int size = commentArray.length();
				for (int i = 0; i < size; i++) {
					// The placeholder is added before the item is read. With a list that starts
					// empty, get(i) then addresses this entry, and a null item leaves a default
					// entry in place, so list positions match array positions.
					data.commentList.add(new SutekiCommentData());
					item = JsonUtils.getJSONObjectAt(commentArray, i);
					if (item != null) {
						data.commentList.get(i).no = JsonUtils.optInt(item, "no");
						data.commentList.get(i).mineniaId = JsonUtils.optString(item, "minenia_id");
						data.commentList.get(i).name = JsonUtils.optString(item, "name");
						data.commentList.get(i).sex = JsonUtils.optString(item, "sex");
						data.commentList.get(i).born = JsonUtils.optString(item, "born");
						data.commentList.get(i).country = JsonUtils.optString(item, "country");
						data.commentList.get(i).address = JsonUtils.optString(item, "address");
						data.commentList.get(i).chipId = JsonUtils.optLong(item, "chip_id");
						data.commentList.get(i).commentId = JsonUtils.optInt(item, "comment_id");
						data.commentList.get(i).comment = JsonUtils.optString(item, "comment");
						data.commentList.get(i).registDate = FormatUtils.parseTimestamp(JsonUtils.optString(item, "regist_date"));
					}
				}
			}
			// The logged count includes placeholders left for null items.
			LogHelper.log("API CHIP GET COMMENT SIZE", data.commentList.size());
			// ステキしたユーザーリストの作成
			JSONArray replyArray = JsonUtils.optJSONArray(response, "suteki_user");
			if (replyArray != null && replyArray.length() > 0) {
				int size = replyArray.length();
				for (int i = 0; i < size; i++) {
					// Entries for suteki users read only the profile fields and regist_date;
					// chipId, commentId and comment are not read.
					data.replyList.add(new SutekiCommentData());
					item = JsonUtils.getJSONObjectAt(replyArray, i);
					if (item != null) {
						data.replyList.get(i).no = JsonUtils.optInt(item, "no");
						data.replyList.get(i).mineniaId = JsonUtils.optString(item, "minenia_id");
						data.replyList.get(i).name = JsonUtils.optString(item, "name");
						data.replyList.get(i).sex = JsonUtils.optString(item, "sex");
						data.replyList.get(i).born = JsonUtils.optString(item, "born");
						data.replyList.get(i).country = JsonUtils.optString(item, "country");
						data.replyList.get(i).address = JsonUtils.optString(item, "address");
						data.replyList.get(i).registDate = FormatUtils.parseTimestamp(JsonUtils.optString(item, "regist_date"));
					}
				}
			}
			// ファイルリストの作成
			JSONArray fileArray = JsonUtils.optJSONArray(response, "photo");
			if (fileArray != null && fileArray.length() > 0) {

				int size = fileArray.length();
				for (int i = 0; i < size; i++) {
					// Photo and movie entries read url and pos_id. The audio and other-file
					// entries below also read file_name.
					data.photoList.add(new FileListData());
					item = JsonUtils.getJSONObjectAt(fileArray, i);
					if (item != null) {
						data.photoList.get(i).url = JsonUtils.optString(item, "url");
						data.photoList.get(i).posId = JsonUtils.optInt(item, "pos_id");
					}
				}
			}
			// fileArray is reused for each file array. Every read replaces it, so each loop only
			// sees its own array.
			fileArray = JsonUtils.optJSONArray(response, "movie");
			if (fileArray != null && fileArray.length() > 0) {

				int size = fileArray.length();
				for (int i = 0; i < size; i++) {
					data.movieList.add(new FileListData());
					item = JsonUtils.getJSONObjectAt(fileArray, i);
					if (item != null) {
						data.movieList.get(i).url = JsonUtils.optString(item, "url");
						data.movieList.get(i).posId = JsonUtils.optInt(item, "pos_id");
					}
				}
			}
			fileArray = JsonUtils.optJSONArray(response, "audiofile");
			if (fileArray != null && fileArray.length() > 0) {

				int size = fileArray.length();
				for (int i = 0; i < size; i++) {
					data.audioList.add(new FileListData());
					item = JsonUtils.getJSONObjectAt(fileArray, i);
					if (item != null) {
						data.audioList.get(i).fileName = JsonUtils.optString(item, "file_name");
						data.audioList.get(i).url = JsonUtils.optString(item, "url");
						data.audioList.get(i).posId = JsonUtils.optInt(item, "pos_id");
					}
				}
			}
			fileArray = JsonUtils.optJSONArray(response, "etcfile");
			if (fileArray != null && fileArray.length() > 0) {

				int size = fileArray.length();
				for (int i = 0; i < size; i++) {
					data.etcFileList.add(new FileListData());
					item = JsonUtils.getJSONObjectAt(fileArray, i);
					if (item != null) {
						data.etcFileList.get(i).fileName = JsonUtils.optString(item, "file_name");
						data.etcFileList.get(i).url = JsonUtils.optString(item, "url");
						data.etcFileList.get(i).posId = JsonUtils.optInt(item, "pos_id");
					}
				}
			}

			// owner.token is the value read at the start of this method.
			owner.onChipLoaded(owner.token, data);
		} else {
			// Only a result of "error" takes the server's err value. Otherwise 808 is used, which
			// shows the system message followed by "(808)".
			int errCode = 808;
			if (result.equals("error")) {
				errCode = JsonUtils.optInt(response, "err");
			}
			final String errMsg = ApiErrorMessages.getErrorMessage(owner.context, errCode);
			// Logs the chosen code and its message before the failure hook runs.
			LogHelper.log("API GET CHIP ERROR RESULT:"+errCode, errMsg);
			owner.onChipFailed(owner.token, errCode, errMsg);
		}
	}
}
