/*
 * Loader that writes one memo, taken from the "memo" parcelable in its argument bundle, to
 * DBProvider on a background thread. Unset fields (zero or null) are left out of the values, so an
 * update keeps their stored columns. A positive dbId updates that row; otherwise a row is inserted
 * only when syncFlag is 0. The result bundle holds the memo, the row uri and a "new" flag.
 */
package com.minenia.kumamonmemo.android;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.evrofen.lib.base.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * メモの新規作成／更新をバックグラウンドで実行するタスクローダ
 */
public class MemoDBSaver extends AsyncTaskLoader
{
	private Context context;
	private Bundle args;

	@Override
	public Object loadInBackground() {
		
		return saveMemo();	
		
	}

	public MemoDBSaver(Context context, Bundle args) {
		super(context);
		this.context = context;
		this.args = args;
		LogHelper.log("MemoDBSaver Constractor Bundle", args);

	}
	
	public Bundle saveMemo(){
		
		Bundle result = null;
		
		// Without arguments the result is null, not an empty bundle.
		if (args != null) {
			
			MemoData memo = (MemoData) args.getParcelable("memo");
			LogHelper.log("MemoDBSaver loadIn memo", memo);
			Uri uri = null;
			result =new Bundle();	
			
			if (memo != null) {
				ContentResolver resolver = context.getContentResolver();
				ContentValues val = new ContentValues();

				/* chipId */
				if (memo.chipId > 0) {
					val.put("chip_id",
							memo.chipId);
				}

				/* createDate */
				if (memo.createDate > 0) {
					val.put("create_date",
							memo.createDate);
				}

				/* updateDate */
				if (memo.updateDate > 0) {
					val.put("up_date",
							memo.updateDate);
				}

				/* text */
				if (memo.text != null) {
					val.put("text_string",
							memo.text);
				}

				// Image columns are written only when both thumbnail and path are set; the
				// thumbnail is stored as JPEG at quality 80, or as a null column if compression
				// fails.
				if (memo.thumbnail != null && memo.imagePath != null) {
					/* imagePath */
					val.put("image_path",
							memo.imagePath);

					/* thumbnail */
					
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					if (memo.thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
						val.put("thumnbail",
								os.toByteArray());
					} else {
						val.put("thumnbail", (byte[]) null);
					}
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				/* syncFlag */
				val.put("sync_flag", memo.syncFlag);
				if (memo.dbId > 0) {
					uri = ContentUris.withAppendedId(DBProvider.CONTENT_URI, memo.dbId);
					// An update that matches no row leaves uri null in the result.
					if (resolver.update(uri, val, null, null) == 0) {
						uri = null;
					}
					result.putBoolean("new", false);
				} else if (memo.syncFlag == 0) {
					uri = resolver.insert(DBProvider.CONTENT_URI, val);
					// The inserted row's id is copied back into the memo, so the returned memo can
					// be updated later.
					memo.dbId = ContentUris.parseId(uri);
					result.putBoolean("new", true);
				}
			}
			
			result.putParcelable("memo", memo);
			result.putParcelable("uri", uri);
			
			}
		
		return result;
	}
	
}
