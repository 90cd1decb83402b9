/*
 * Drives MemoDBSaver and DBProvider through the application's ContentResolver under Robolectric.
 * empty() removes every row before each test, so the counts below start from zero. save() wraps a
 * MemoData in a Bundle under "memo" and reads back the keys "new", "uri" and "memo". query()
 * positions the cursor on its first row. The server lifecycle comes from ServerTestCase, although
 * no test here makes a network call.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MemoDBSaver's insert, update and delete branches, and DBProvider's URIs. */
public class MemoStoreTest extends ServerTestCase {
	/**
	 * One resolver serves the inserts, the queries and shadowOf(resolver), so the recorded
	 * notifications are the ones these calls caused.
	 */
	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void empty() {
		// A null selection matches every row, so a count such as the zero in
		// saverWritesNothingWithoutARow holds.
		resolver.delete(DBProvider.CONTENT_URI, null, null);
	}

	Bundle save(MemoData memo) {
		Bundle args = new Bundle();
		args.putParcelable("memo", memo);
		// Calling loadInBackground directly runs the save on the test thread, so the returned
		// Bundle can be checked at once.
		return (Bundle) new MemoDBSaver(RuntimeEnvironment.getApplication(), args).loadInBackground();
	}

	Cursor query(Uri uri, String selection, String... args) {
		Cursor c = resolver.query(uri, null, selection, args, null);
		// The result of moveToFirst is ignored; on an empty cursor only getCount is meaningful,
		// and columns are read only where a row exists.
		c.moveToFirst();
		return c;
	}

	@Test
	public void saverInsertsThenUpdatesOnlyTheSetFields() {
		// No dbId is set, so the save inserts, reports new=true and returns a memo whose dbId is
		// the id in the returned URI.
		MemoData memo = new MemoData();
		memo.text = "first";
		memo.createDate = 1000;
		Bundle result = save(memo);
		assertTrue(result.getBoolean("new"));
		Uri uri = result.getParcelable("uri");
		assertEquals(ContentUris.parseId(uri), ((MemoData) result.getParcelable("memo")).dbId);

		// A fresh MemoData carries only dbId and text; create_date still reading 1000 afterwards
		// shows the update writes only the fields that were set.
		memo = new MemoData();
		memo.dbId = ContentUris.parseId(uri);
		memo.text = "second";
		result = save(memo);
		// The default of true makes the check fail both when "new" is missing and when it is true.
		assertFalse(result.getBoolean("new", true));
		assertEquals(uri, result.getParcelable("uri"));
		Cursor c = query(uri, null);
		assertEquals("second", c.getString(c.getColumnIndex("text_string")));
		assertEquals(1000, c.getLong(c.getColumnIndex("create_date")));
	}

	@Test
	public void saverWritesNothingWithoutARow() {
		// dbId 999 names no row in the emptied table, so no uri comes back.
		MemoData gone = new MemoData();
		gone.dbId = 999;
		gone.syncFlag = -1;
		assertNull(save(gone).getParcelable("uri"));
		// With dbId 0 and syncFlag still -1 the saver neither inserts nor updates: no uri, no
		// "new" key, and the table stays empty.
		gone.dbId = 0;
		Bundle result = save(gone);
		assertNull(result.getParcelable("uri"));
		assertFalse(result.containsKey("new"));
		assertEquals(0, query(DBProvider.CONTENT_URI, null).getCount());
		assertNull(new MemoDBSaver(RuntimeEnvironment.getApplication(), null).loadInBackground());
	}

	@Test
	public void providerRowUriNarrowsEverySelectionAndNotifies() {
		ContentValues v = new ContentValues();
		v.put("text_string", "a");
		Uri a = resolver.insert(DBProvider.CONTENT_URI, v);
		Uri b = resolver.insert(DBProvider.CONTENT_URI, v);
		// The first notification is for the table URI, not the row URI that insert returned.
		assertEquals(DBProvider.CONTENT_URI, shadowOf(resolver).getNotifiedUris().get(0).uri);
		// The selection is narrowed to row b: text "a" matches it, and text "b" matches nothing,
		// although rows exist.
		assertEquals(1, query(b, "text_string=?", "a").getCount());
		assertEquals(0, query(b, "text_string=?", "b").getCount());
		v.put("text_string", "c");
		assertEquals(1, resolver.update(a, v, null, null));
		// Both rows hold "a", yet the delete through b's URI removes only b.
		assertEquals(1, resolver.delete(b, "text_string=?", new String[] {"a"}));
		Cursor c = query(DBProvider.CONTENT_URI, null);
		assertEquals(1, c.getCount());
		assertEquals("c", c.getString(c.getColumnIndex("text_string")));
		// A row URI is rejected for insert, and so is any path segment after the row id.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(a, v));
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(Uri.withAppendedPath(a, "x"), null, null, null, null));
	}
}
