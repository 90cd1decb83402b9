/*
 * Tests the full-size picture screen, which opens with a MemoData extra naming the local row, the
 * chip and the picture path. It shows the picture from that path. When the file is gone it fetches
 * the picture from the server into the cache and into the row. When the server has no picture it
 * shows a no-picture message. The sign-in and row helpers come from DataSyncServiceTest, so each
 * test starts with a fresh book and an empty table.
 */
package com.minenia.kumamonmemo.android;

import static com.minenia.kumamonmemo.android.DataSyncServiceTest.app;
import static com.minenia.kumamonmemo.android.DataSyncServiceTest.read;
import static com.minenia.kumamonmemo.android.DataSyncServiceTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FullPictureActivityTest extends ServerTestCase {

	@Before
	public void signIn() throws Exception {
		DataSyncServiceTest.signInWithBook();
	}

	/**
	 * Builds the screen with the memo in the MEMO_DATA extra, the same way the memo list opens it.
	 */
	static FullPictureActivity open(long dbId, long chipId, String imagePath) {
		MemoData memo = new MemoData();
		memo.dbId = dbId;
		memo.chipId = chipId;
		memo.imagePath = imagePath;
		Intent intent = new Intent(app, FullPictureActivity.class).putExtra("MEMO_DATA", memo);
		return Robolectric.buildActivity(FullPictureActivity.class, intent).setup().get();
	}

	@Test
	public void cropModeHidesControlsAndBackShowsThemThenCloses() throws Exception {
		FullPictureActivity activity = open(0, 0, DataSyncServiceTest.picture());
		View controls = activity.findViewById(R.id.loFullControls);
		View scale = activity.findViewById(R.id.tglFullScale);
		assertNotNull(activity.imageView.getDrawable());
		assertEquals(ImageView.ScaleType.FIT_CENTER, activity.imageView.getScaleType());

		// The scale toggle switches to crop, and crop hides the controls after a moment, so the
		// test waits for that.
		scale.performClick();
		assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());
		waitFor(() -> controls.getVisibility() == View.GONE);
		// In crop mode, back first brings the controls back instead of closing the screen.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertFalse(activity.isFinishing());
		scale.performClick();
		assertEquals(ImageView.ScaleType.FIT_CENTER, activity.imageView.getScaleType());
		// Back with the fit scale and visible controls closes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingPictureIsFetchedFromTheServerAndKeptInTheRow() throws Exception {
		String original = DataSyncServiceTest.picture();
		long dbId = row(0, 0, "picture", original, 0);
		DataSyncServiceTest.sync(2, null, 0);
		long chipId = read(dbId, false).getAsLong("chip_id");
		// With the file deleted, the screen has to fetch the uploaded picture by its chip id.
		new File(original).delete();
		FullPictureActivity activity = open(dbId, chipId, original);

		String fetched = new File(app.cacheDir, "memo" + chipId + ".jpg").getPath();
		// The new cache path is written into the row together with a thumbnail.
		waitFor(() -> fetched.equals(read(dbId, false).getAsString("image_path")));
		assertNotNull(read(dbId, false).getAsByteArray("thumnbail"));
		assertNotNull(activity.imageView.getDrawable());
		assertEquals(View.GONE, activity.findViewById(R.id.txtFullMessage).getVisibility());
		activity.findViewById(R.id.btnFullClose).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chipOrPictureMissingOnTheServerShowsNoPicture() throws Exception {
		String noPicture = app.getString(R.string.error_no_picture);
		// Chip 99999 does not exist, so the error comes as a toast. A chip that exists but has no
		// picture shows the same text in the message view instead.
		open(0, 99999, null);
		waitFor(() -> noPicture.equals(ShadowToast.getTextOfLatestToast()));

		long textOnly = DataSyncServiceTest.serverChip("text only");
		TextView message = open(0, textOnly, null).findViewById(R.id.txtFullMessage);
		waitFor(() -> noPicture.equals(message.getText().toString()));
	}
}
