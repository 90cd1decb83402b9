/*
 * Tests the memo list through the real main screen. It covers writing and date headers, pictures
 * from the gallery or camera, and the row menu for edit, delete, copy and share. It also covers
 * search, text and pictures shared in from other apps, and keeping a half-written memo across a
 * recreate. open builds the activity and attach waits until the list fragment and its adapter
 * exist. attach must run again after any recreate or new intent, because the fragment is replaced.
 * Each save queues a start of the sync service, and lastSync drains those starts to see what would
 * be sent.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MemoListTest extends ServerTestCase {
	/**
	 * Rebound by attach; these stay pointing at the old screen after a recreate until attach runs
	 * again.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	MemoListFragment list;

	@Before
	public void signIn() throws Exception {
		signedInApp().getContentResolver().delete(DBProvider.CONTENT_URI, null, null);
	}

	void open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		attach();
	}

	void attach() {
		main = controller.get();
		// The assignment inside the condition keeps list pointing at the fragment found on the
		// latest check.
		waitFor(() -> (list = (MemoListFragment) main.getFragmentManager().findFragmentById(R.id.container)) != null
				&& list.listView.getAdapter() != null);
	}

	MemoItemView write(String text) {
		// n is read before saving so the wait can tell when the new row has appeared; that row is
		// expected at position n, the end of the list.
		int n = list.listView.getCount();
		list.memoEdit.setText(text);
		list.saveButton.performClick();
		waitFor(() -> list.listView.getChildCount() == n + 1);
		return row(n);
	}

	MemoItemView row(int i) {
		return (MemoItemView) list.listView.getChildAt(i);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A long press; the open animation runs out. */
	static void openMenu(MemoItemView row) {
		row.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static Uri picture() throws Exception {
		// Always the same file, p.png, so repeated calls overwrite it and return equal Uris, which
		// the share assertions rely on.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return Uri.fromFile(f);
	}

	Intent chosen(int button) {
		list.getView().findViewById(button).performClick();
		// The pick and camera buttons start an activity for a result, and its intent is what the
		// test then answers.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	Intent lastSync() {
		Intent last = null;
		// Drains every queued service start and returns the last one, or null when none was
		// queued; the queue is empty afterwards.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; last = i) { }
		return last;
	}

	@Test
	public void writeMemo() {
		open(null);
		// An empty save must store nothing and turn the inputs back on.
		list.saveButton.performClick(); // empty: nothing saved, inputs back
		waitFor(() -> list.memoEdit.isEnabled() && list.saveButton.isEnabled());
		assertEquals(0, list.listView.getCount());
		MemoItemView row = write("hello bear");
		assertEquals("hello bear", text(row, R.id.txtMemoItemText));
		assertTrue(text(row, R.id.txtMemoItemTime).matches("\\d\\d:\\d\\d"));
		assertEquals("", list.memoEdit.getText().toString());
		assertTrue(list.memoEdit.isEnabled() && list.saveButton.isEnabled());
		Intent sync = lastSync();
		// Each save queues a mode 1 sync carrying the saved memo.
		assertEquals(1, sync.getIntExtra("MODE", 0));
		assertEquals("hello bear", ((MemoData) sync.getParcelableExtra("MEMO")).text);
	}

	@Test
	public void dateHeadersShowWhenTheRowAboveDiffers() {
		Calendar day = Calendar.getInstance();
		for (int d : new int[] {30, 30, 32}) { // Sat 2024-03-30 twice, then Mon 04-01
			// Calendar is lenient by default, so March 32 rolls over to April 1 and starts a new
			// month header.
			day.set(2024, Calendar.MARCH, d, 10, 0);
			ContentValues v = new ContentValues();
			v.put("create_date", day.getTimeInMillis());
			v.put("text_string", "m" + d);
			RuntimeEnvironment.getApplication().getContentResolver().insert(DBProvider.CONTENT_URI, v);
		}
		open(null);
		waitFor(() -> list.listView.getCount() == 3);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			// Rows are built straight from the adapter so all three exist whatever the screen
			// height.
			rows[i] = list.adapter.getView(i, null, list.listView);
		}
		assertEquals("2024.3", text(rows[0], R.id.txtMemoItemYearMonth));
		assertEquals("30", text(rows[0], R.id.txtMemoItemDate));
		// A Saturday gets the sat drawable at the end of the date text.
		assertEquals(R.drawable.sat, shadowOf(((TextView) rows[0].findViewById(R.id.txtMemoItemDate))
				.getCompoundDrawables()[2]).getCreatedFromResId());
		// The second memo falls on the same day as the row above, so both of its headers are
		// hidden.
		assertEquals(View.GONE, rows[1].findViewById(R.id.txtMemoItemYearMonth).getVisibility());
		assertEquals(View.GONE, rows[1].findViewById(R.id.txtMemoItemDate).getVisibility());
		assertEquals("2024.4", text(rows[2], R.id.txtMemoItemYearMonth));
		assertEquals("1", text(rows[2], R.id.txtMemoItemDate));
	}

	@Test
	public void galleryPictureIsSavedShownOpenedAndShared() throws Exception {
		open(null);
		list.cameraButton.performClick();
		assertEquals(View.VISIBLE, list.imageSelectBox.getVisibility());
		Intent pick = chosen(R.id.btnPickGallery);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer is a Uri, which the list loads as the camera button's thumbnail.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		assertNotNull(((BitmapDrawable) list.cameraButton.getDrawable()).getBitmap());
		MemoItemView row = write("with picture");
		assertNotNull(((ImageView) row.findViewById(R.id.imgMemoItemPict)).getDrawable());
		row.performClick();
		Intent full = shadowOf(main).getNextStartedActivity();
		assertEquals(FullPictureActivity.class.getName(), full.getComponent().getClassName());
		// The full-size screen receives the file path behind the picked Uri.
		assertEquals(picture().getPath(), ((MemoData) full.getParcelableExtra("MEMO_DATA")).imagePath);

		openMenu(row);
		row.findViewById(R.id.btnExpandShare).performClick();
		// Share wraps an ACTION_SEND intent in EXTRA_INTENT, and that inner intent carries the
		// picture and the text.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(picture(), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("with picture", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cameraPictureAndCancel() throws Exception {
		open(null);
		list.cameraButton.performClick();
		Intent shot = chosen(R.id.btnShotCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera is told to write into the app's imageDir, and the test puts a picture there
		// itself before answering.
		File file = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(((KumamonMemoApp) main.getApplication()).imageDir, file.getParentFile());
		new File(picture().getPath()).renameTo(file);
		shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(file.getPath(), list.memo.imagePath);
		assertNotNull(((BitmapDrawable) list.cameraButton.getDrawable()).getBitmap());

		list.cameraButton.performClick();
		// Cancel clears the thumbnail and hides the select box; with no picture, the cancel button
		// stays hidden the next time the box opens.
		list.cancelImageButton.performClick();
		assertNull(list.memo.thumbnail);
		assertEquals(View.GONE, list.imageSelectBox.getVisibility());
		list.cameraButton.performClick();
		assertEquals(View.GONE, list.cancelImageButton.getVisibility());
		write("No picture after all");
		// The cancelled picture must not reach the saved memo.
		assertNull(((MemoData) lastSync().getParcelableExtra("MEMO")).imagePath);
	}

	@Test
	public void editFromRowMenu() {
		open(null);
		openMenu(write("old text"));
		Object background = shadowOf(list.listView.getBackground()).getCreatedFromResId();
		openMenu(write("other"));
		// Opening another row's menu closes the first one.
		assertFalse(row(0).expanded);
		assertNotEquals(background, shadowOf(list.listView.getBackground()).getCreatedFromResId());
		openMenu(row(0));
		assertSame(row(0), list.editingView);
		// The opened row becomes both the editing view and the adapter's selected position; after
		// the save, the row closes and the position returns to -1.
		assertEquals(0, list.adapter.selectedPosition);
		row(0).findViewById(R.id.btnExpandEdit).performClick();
		assertEquals("old text", list.memoEdit.getText().toString());
		list.memoEdit.setText("new text");
		list.saveButton.performClick();
		// Editing replaces the row in place, so the count stays at 2.
		waitFor(() -> "new text".equals(text(row(0), R.id.txtMemoItemText)));
		assertEquals(2, list.listView.getCount());
		assertFalse(row(0).expanded);
		assertEquals(-1, list.adapter.selectedPosition);
	}

	@Test
	public void deleteFromRowMenu() {
		open(null);
		write("keep");
		openMenu(write("gone"));
		// Delete removes the row from the list and queues a sync whose memo has sync flag -1.
		row(1).findViewById(R.id.btnExpandDelete).performClick();
		waitFor(() -> list.listView.getCount() == 1);
		assertEquals("keep", text(row(0), R.id.txtMemoItemText));
		assertEquals(-1, ((MemoData) lastSync().getParcelableExtra("MEMO")).syncFlag);
	}

	@Test
	public void copyShareAndCancel() {
		open(null);
		MemoItemView row = write("to share");
		openMenu(row);
		row.findViewById(R.id.btnExpandCopy).performClick();
		ClipboardManager clip = main.getSystemService(ClipboardManager.class);
		assertEquals("to share", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(row.expanded);

		openMenu(row);
		row.findViewById(R.id.btnExpandShare).performClick();
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("to share", send.getStringExtra(Intent.EXTRA_TEXT));

		openMenu(row);
		// Cancel closes the menu and clears editingView.
		row.findViewById(R.id.ibtExpandCancelBtn).performClick();
		assertFalse(row.expanded);
		assertNull(list.editingView);
	}

	@Test
	public void searchFiltersAndCloseShowsAll() {
		open(null);
		write("black cat");
		write("brown bear");
		SearchView search = (SearchView) list.searchMenuItem.getActionView();
		// The SearchView's own buttons carry platform ids, so they are looked up by name in the
		// android package.
		search.findViewById(systemId("search_button")).performClick();
		search.setQuery("bear", true);
		waitFor(() -> list.listView.getCount() == 1);
		assertEquals("brown bear", text(row(0), R.id.txtMemoItemText));
		View close = search.findViewById(systemId("search_close_btn"));
		// The first close clears the query but leaves the view open; the second collapses it and
		// brings every row back.
		close.performClick();
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		waitFor(() -> list.listView.getCount() == 2);
		assertTrue(search.isIconified());
	}

	static int systemId(String name) {
		return Resources.getSystem().getIdentifier(name, "id", "android");
	}

	@Test
	public void sharedTextAndPictureBecomeOneMemoAndOneChip() throws Exception {
		open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "from outside")
				.putExtra(Intent.EXTRA_STREAM, picture()));
		DataSyncServiceTest.run().destroy(); // the start's full sync; the share waits for its end
		// The share is imported after the start's sync by replacing the list fragment, so attach
		// must rebind to the new one.
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) != list);
		attach();
		waitFor(() -> list.listView.getChildCount() == 1);
		assertEquals("from outside", text(row(0), R.id.txtMemoItemText));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgMemoItemPict).getVisibility());
		DataSyncServiceTest.run().destroy(); // the share's upload
		// After a recreate the screen sees the same launch intent again, and the sync and idle
		// below give it the chance to import it twice.
		controller.recreate();
		attach();
		main.startSync(0L);
		DataSyncServiceTest.run().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(list, main.getFragmentManager().findFragmentById(R.id.container)); // no second import
		// Only one local row: the shared text and picture became a single memo.
		try (android.database.Cursor rows = main.getContentResolver().query(DBProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, rows.getCount());
		}
		controller.pause().resume();
		// A share that arrives while the screen is open comes in through newIntent and adds a
		// second memo.
		controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "while open"));
		attach();
		waitFor(() -> list.listView.getChildCount() == 2);
		assertEquals("while open", text(row(1), R.id.txtMemoItemText));
	}

	@Test
	public void recreateKeepsTheMemoBeingWritten() throws Exception {
		open(null);
		write("saved before");
		list.cameraButton.performClick();
		shadowOf(main).receiveResult(chosen(R.id.btnPickGallery), Activity.RESULT_OK, new Intent().setData(picture()));
		list.memoEdit.setText("half written");
		// Drains the save's sync so the check after the recreate sees only new starts.
		lastSync();
		controller.recreate();
		attach();
		assertEquals("half written", list.memoEdit.getText().toString());
		assertNotNull(list.memo.thumbnail);
		assertNotNull(((BitmapDrawable) list.cameraButton.getDrawable()).getBitmap());
		// The recreate must not queue a sync of the unfinished memo.
		assertNull(lastSync());

		// A shot that ends while the screen is recreated still reaches the memo.
		list.cameraButton.performClick();
		File shot = new File(((Uri) chosen(R.id.btnShotCamera).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		new File(picture().getPath()).renameTo(shot);
		controller.recreate();
		attach();
		// The result reaches the new fragment with request code 1000, and the memo still takes the
		// shot's path.
		list.onActivityResult(1000, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), list.memo.imagePath);
	}
}
