/*
 * A ContentProvider over one SQLite table, memo_table, which it takes writable from
 * MemoDatabaseHelper.getInstance on each call. A URI names either the whole table or one row by
 * its numeric id. For a row URI, rowSelection and rowArgs together put an "_id=?" condition first
 * and the id as the first argument, so any selection the caller adds still applies. Every insert,
 * update or delete that changes something notifies CONTENT_URI, and every query cursor watches
 * that same URI, so loaders reload after any change, row-level ones included.
 */
package com.minenia.kumamonmemo.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The memos of MemoDatabaseHelper's memo_table, by the whole table or by one row's id.
 */
public class DBProvider extends ContentProvider {
	public static final String AUTHORITY = "com.minenia.kumamonmemo.android.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/memo_table");

	private static final int TABLE = 1;
	private static final int ROW = 2;
	/**
	 * URIs that fit neither pattern match as NO_MATCH and reach the error branches.
	 */
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		matcher.addURI(AUTHORITY, "memo_table", TABLE);
		// The "#" wildcard matches only a numeric segment, so a row URI's last segment is always
		// digits.
		matcher.addURI(AUTHORITY, "memo_table/#", ROW);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Fetched on every call and never kept in a field; onCreate opens nothing.
	 */
	private SQLiteDatabase database() {
		return MemoDatabaseHelper.getInstance(getContext()).getWritableDatabase();
	}

	/**
	 * A row URI narrows the selection to its id, passed as an argument.
	 */
	private String rowSelection(Uri uri, String selection) {
		switch (matcher.match(uri)) {
			case TABLE:
				return selection;
			case ROW:
				String byId = "_id=?";
				// With the selection "done=1" this gives "_id=? AND (done=1)"; the parentheses
				// keep an OR in the caller's text from getting around the id condition.
				return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
			default:
				// query, update and delete all reach this throw for an unknown URI, because their
				// rowSelection argument is evaluated before rowArgs.
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private String[] rowArgs(Uri uri, String[] selectionArgs) {
		// Table URIs keep the caller's arguments, null included.
		if (matcher.match(uri) != ROW) {
			return selectionArgs;
		}
		int count = (selectionArgs == null) ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The id must come first to fill the leading "_id=?"; for example memo_table/7 with the
		// arguments {"x"} becomes {"7", "x"}.
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = database().query("memo_table", projection, rowSelection(uri, selection),
				rowArgs(uri, selectionArgs), null, null, sortOrder);
		// Lets a CursorLoader reload when the table changes.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI takes inserts; a row URI would already name an id.
		if (matcher.match(uri) != TABLE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no one is
		// notified.
		long id = database().insert("memo_table", null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = database().update("memo_table", values, rowSelection(uri, selection),
				rowArgs(uri, selectionArgs));
		// An update that matched no row sends no notification, so loaders are not reloaded for
		// nothing.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database().delete("memo_table", rowSelection(uri, selection),
				rowArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI that is not a row URI, unknown ones included, gets the directory type.
		return (matcher.match(uri) == ROW) ? "vnd.android.cursor.item/vnd." + AUTHORITY
				: "vnd.android.cursor.dir/vnd." + AUTHORITY;
	}
}
