/*
 * Runs the memo sync service end to end against the test server. Each test signs in, makes a fresh
 * book and empties the local memo table. It then seeds rows with chosen chip ids, dates and sync
 * flags, asks the app for a sync, and runs the started service until it stops itself. Results are
 * checked in the local rows and by reading chips back through the same server scripts. The static
 * helpers and fields are also used by FullPictureActivityTest, so signInWithBook must run before
 * any of them.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.evrofen.lib.base.ResourceIds;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DataSyncServiceTest extends ServerTestCase {
	/**
	 * Base for the chip scripts that api calls; the book itself is made on a different base in
	 * signInWithBook.
	 */
	static final String PHP = "https://apps.memo.example/web/php/";
	/**
	 * Set by signInWithBook and read by every helper; it is static so other test classes can
	 * import it.
	 */
	static KumamonMemoApp app;
	static ContentResolver resolver;

	@Before
	public void signIn() throws Exception {
		signInWithBook();
	}

	/** A signed-in app with its book and an empty memo table. */
	static void signInWithBook() throws Exception {
		app = signedInApp();
		JSONObject book = post("https://apps.service.example/web/php/app_book_make.php", "minenia_id", app.mineniaId,
				"theme_id", "" + app.themeId, "token", app.token, "book_template_id", AppConfig.bookTemplateId,
				"title", "memo", "share_type", "3");
		// The book's token and id from the reply are kept in the app, and api then sends
		// app.bookId with every call.
		app.setBook(book.getString("token"), book.getInt("book_id"));
		resolver = app.getContentResolver();
		// Clears every local memo so row counts and lookups start from nothing in each test.
		resolver.delete(DBProvider.CONTENT_URI, null, null);
	}

	/** Calls a chip script as the signed-in account on its book, keeping the new token. */
	static JSONObject api(String script, String... fields) throws Exception {
		// The eight fixed entries are the four account and book name-value pairs. copyOf pads the
		// array to 8 plus the caller's fields, which arraycopy then fills, so fields must come as
		// name, value pairs; for example, two fields give a ten-entry array.
		String[] all = Arrays.copyOf(new String[] {"minenia_id", app.mineniaId, "theme_id", "" + app.themeId,
				"token", app.token, "book_id", "" + app.bookId}, 8 + fields.length);
		System.arraycopy(fields, 0, all, 8, fields.length);
		JSONObject reply = post(PHP + script, all);
		// Each reply carries a new token that the next call must send, so it replaces the kept one
		// here.
		app.saveToken(reply.optString("token"), 0);
		return reply;
	}

	/**
	 * Registers a chip on the server with the given text and returns its id, for rows that should
	 * already exist remotely.
	 */
	static long serverChip(String detail) throws Exception {
		return api("app_chip_regist.php", "chip_type", "1", "share_type", "3", "detail", detail).getLong("chip_id");
	}

	/**
	 * Inserts a local memo row and returns its _id. In these tests chip id 0 marks a memo never
	 * uploaded. The assertions treat sync flag 0 as pending, 1 as in step with the server and -1
	 * as marked for deletion.
	 */
	static long row(long chipId, long upDate, String text, String imagePath, int syncFlag) {
		ContentValues values = new ContentValues();
		values.put("chip_id", chipId);
		values.put("up_date", upDate);
		values.put("text_string", text);
		values.put("image_path", imagePath);
		values.put("sync_flag", syncFlag);
		return ContentUris.parseId(resolver.insert(DBProvider.CONTENT_URI, values));
	}

	/** The row by its id, or by chip_id when byChip; null when there is none. */
	static ContentValues read(long id, boolean byChip) {
		// The id is appended into the selection text, and byChip picks which column it is matched
		// against.
		try (Cursor c = resolver.query(DBProvider.CONTENT_URI, null, (byChip ? "chip_id=" : "_id=") + id, null, null)) {
			ContentValues values = new ContentValues();
			// An empty cursor means the memo was removed, which the tests check with assertNull.
			if (!c.moveToFirst()) {
				return null;
			}
			DatabaseUtils.cursorRowToContentValues(c, values);
			return values;
		}
	}

	static String picture() throws Exception {
		// nanoTime keeps the file names apart when a test makes several pictures.
		File file = new File(app.getFilesDir(), "pic" + System.nanoTime() + ".jpg");
		// A blank 40 by 30 JPEG is enough for the upload and thumbnail steps.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	/** Runs the service the app started to its end. */
	static ServiceController<DataSyncService> run() {
		// Takes the next queued start of the service. create and startCommand stand in for the
		// system, and the wait ends only when the service calls stopSelf.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<DataSyncService> service =
				Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		return service;
	}

	static void sync(int mode, MemoData memo, long checkDate) {
		app.requestSync(mode, memo, checkDate, null);
		// The service is destroyed after its run so no test leaves a live one behind.
		run().destroy();
	}

	@Test
	public void uploadOneMemoSendsItsPicture() throws Exception {
		MemoData memo = new MemoData();
		memo.text = "with picture";
		memo.imagePath = picture();
		// The row exists before the sync, as the list would have saved it, so the service has to
		// update it through dbId.
		memo.dbId = row(0, 0, memo.text, memo.imagePath, 0);
		// Mode 1 with a memo, as this test uses it, sends just that memo.
		sync(1, memo, 0);

		ContentValues saved = read(memo.dbId, false);
		assertEquals(1, (int) saved.getAsInteger("sync_flag"));
		JSONObject chip = api("app_chip.php", "chip_id", "" + saved.getAsLong("chip_id"));
		assertEquals("with picture", chip.getString("detail"));
		// The server's thumbnail record names a .jpg original, which shows the picture went up
		// along with the text.
		assertTrue(chip.getJSONObject("thumbnail").getString("original").endsWith(".jpg"));
	}

	@Test
	public void uploadPendingRegistersChangesAndDeletes() throws Exception {
		// Four cases: a new row with no chip, an edited row whose chip exists, a row marked -1
		// that has a chip, and a row marked -1 that was never sent.
		long added = row(0, 0, "new", null, 0);
		long changedChip = serverChip("before");
		long changed = row(changedChip, 1000, "after", null, 0);
		long deletedChip = serverChip("gone");
		long deleted = row(deletedChip, 1000, "gone", null, -1);
		long localOnly = row(0, 0, "never sent", null, -1);
		// Mode 2 with no memo sends every pending row.
		sync(2, null, 0);

		ContentValues addedRow = read(added, false);
		assertEquals(1, (int) addedRow.getAsInteger("sync_flag"));
		assertEquals("new", api("app_chip.php", "chip_id", "" + addedRow.getAsLong("chip_id")).getString("detail"));
		assertEquals(1, (int) read(changed, false).getAsInteger("sync_flag"));
		assertEquals("after", api("app_chip.php", "chip_id", "" + changedChip).getString("detail"));
		assertEquals(-501, api("app_chip.php", "chip_id", "" + deletedChip).getInt("err"));
		assertNull(read(deleted, false));
		// A -1 row with no chip needs no server call and is simply dropped.
		assertNull(read(localOnly, false));
	}

	@Test
	public void failedUploadLeavesRowsForRetry() throws Exception {
		long text = row(0, 0, "text", null, 0);
		long pictured = row(0, 0, "picture", picture(), 0);
		long deleted = row(serverChip("kept"), 1000, "kept", null, -1);
		// An unknown book id makes the server calls fail, so all three rows must keep their flags
		// for a later attempt.
		app.bookId = 999;
		sync(2, null, 0);

		assertEquals(0, (int) read(text, false).getAsInteger("sync_flag"));
		assertEquals(0, (int) read(pictured, false).getAsInteger("sync_flag"));
		assertEquals(-1, (int) read(deleted, false).getAsInteger("sync_flag"));
	}

	@Test
	public void noNetworkSendsNothingAndFreesTheMainScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network, so the service has to give up before making any
		// request.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		long pending = row(0, 0, "pending", null, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen starts its own sync on launch, and the test waits until that start is
		// queued.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		String token = app.token;
		assertTrue(main.progressView.isVisible());
		run().destroy();

		waitFor(() -> !main.progressView.isVisible());
		assertFalse(main.menuLocked);
		assertEquals(0, (int) read(pending, false).getAsInteger("sync_flag"));
		// The kept token is unchanged, so no call reached the server.
		assertEquals(token, app.token);
	}

	@Test
	public void fullSyncMergesTheServerListAndFetchesPictures() throws Exception {
		// The picture is uploaded first and its local row is then deleted, so the full sync has to
		// bring it back from the server together with the picture.
		long uploaded = row(0, 0, "picture", picture(), 0);
		sync(2, null, 0);
		long pictureChip = read(uploaded, false).getAsLong("chip_id");
		resolver.delete(ContentUris.withAppendedId(DBProvider.CONTENT_URI, uploaded), null, null);
		// Extra chips give the full sync a longer server list to read.
		for (int i = 0; i < 10; i++) {
			serverChip("page " + i);
		}
		long now = System.currentTimeMillis();
		long newerChip = serverChip("server text");
		// A local copy 30 minutes old (1800000 ms) with older text, which the server's newer text
		// must replace.
		row(newerChip, now - 1800000, "old text", null, 1);
		// Chip 99999 is not on the server and its row is newer than the check date, so the merge
		// removes it.
		long goneOnServer = row(99999, now - 1800000, "removed", null, 1);
		// up_date 1000 lies before the check date, so the merge leaves this row alone even though
		// its chip is absent.
		long beforeCheck = row(99998, 1000, "older than check", null, 1);
		long pending = row(0, 0, "pending", null, 0);
		// Mode 3 with a check date one hour back (3600000 ms); only rows changed after that date
		// are compared with the server list.
		sync(3, null, now - 3600000);

		ContentValues fetched = read(pictureChip, true);
		assertEquals(1, (int) fetched.getAsInteger("sync_flag"));
		// A fetched picture is stored in the cache dir under memo plus the chip id, for example
		// memo42.jpg for chip 42.
		assertEquals(new File(app.cacheDir, "memo" + pictureChip + ".jpg").getPath(), fetched.getAsString("image_path"));
		assertTrue(new File(fetched.getAsString("image_path")).length() > 0);
		assertNotNull(fetched.getAsByteArray("thumnbail"));
		ContentValues replaced = read(newerChip, true);
		assertEquals("server text", replaced.getAsString("text_string"));
		assertEquals(1, (int) replaced.getAsInteger("sync_flag"));
		assertNull(read(goneOnServer, false));
		assertNotNull(read(beforeCheck, false));
		// The full sync also sends rows that were still pending.
		assertEquals(1, (int) read(pending, false).getAsInteger("sync_flag"));
	}

	@Test
	public void fullSyncWithAFailedListKeepsTheMemos() throws Exception {
		long kept = row(serverChip("kept"), System.currentTimeMillis(), "kept", null, 1);
		// A stale token makes the list request fail. A failed list must not be read as an empty
		// one, so the row survives with its flag.
		app.token = "stale";
		sync(3, null, 0);
		assertEquals(1, (int) read(kept, false).getAsInteger("sync_flag"));
	}

	@Test
	public void pictureDownloadOfAnErrorPageWritesNothing() throws Exception {
		// The request returns an error page instead of a picture, so the handler must write no
		// file and return FALSE.
		File file = new File(app.cacheDir, "memo1.jpg");
		DefaultHttpClient client = new DefaultHttpClient();
		ImageDownloadHandler handler = new ImageDownloadHandler(Robolectric.buildService(DataSyncService.class).get(),
				client, file, null);
		Object written = client.execute(new HttpGet("https://apps.memo.example/files/none.jpg"), handler);
		assertFalse(file.exists());
		assertEquals(Boolean.FALSE, written);
	}

	@Test
	public void progressShowsOnTheMainScreenAndInTheNotification() throws Exception {
		// One pending row makes the progress count read 1 of 1.
		row(0, 0, "pending", null, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		ServiceController<DataSyncService> service = run();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the id R.string.app_name.
		Notification notification = shadowOf(notifications).getNotification(R.string.app_name);
		assertEquals("Uploading 1 of 1", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Uploading 1 of 1", ((TextView) main.findViewById(ResourceIds.txtProgressMsg)).getText().toString());
		assertTrue(main.progressView.isVisible() && main.menuLocked);
		// Destroying the service ends the sync. That unlocks the menu, hides the progress view and
		// cancels the notification.
		service.destroy();
		waitFor(() -> !main.progressView.isVisible());
		assertFalse(main.menuLocked);
		assertNull(shadowOf(notifications).getNotification(R.string.app_name));
	}
}
