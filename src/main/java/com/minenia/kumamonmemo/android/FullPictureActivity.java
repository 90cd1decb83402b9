/*
 * Shows the memo passed in the intent under MEMO_DATA. If its imagePath names an existing file,
 * the picture is decoded at once to the screen's pixel size. Otherwise a GET_CHIP request is
 * queued through PictureDownloadCallback, which gets this activity and a target file in the cache
 * folder. downloadPicture fetches a URL on a worker thread and reports back through a Messenger to
 * handler. handleMessage then stores the file path, a 256-pixel thumbnail and syncFlag 1 on the
 * memo and restarts loader 1 with it. The scale toggle, the hide timer task and the back key all
 * work on the same control visibility state.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrofen.lib.base.ImageFileUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * Shows one memo's picture over the whole screen, fit or cropped. A picture that is not on the
 * device is fetched from the server and kept in the memo's row.
 */
public class FullPictureActivity extends Activity implements Handler.Callback {
	KumamonMemoApp app;
	MemoData memo;
	ImageView imageView;
	/**
	 * Runs the hide timer's step and the download's messages on the main thread.
	 */
	Handler handler;
	boolean controlsVisible;
	private View controls;
	private ToggleButton scaleButton;
	private TextView messageView;
	private FullPictureBackListener backListener;
	private Timer timer;
	private String downloadPath;
	private Point size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_picture);
		app = (KumamonMemoApp) getApplication();
		handler = new Handler(Looper.getMainLooper(), this);
		memo = (MemoData) getIntent().getParcelableExtra("MEMO_DATA");

		imageView = (ImageView) findViewById(R.id.imgFullPicture);
		controls = findViewById(R.id.loFullControls);
		messageView = (TextView) findViewById(R.id.txtFullMessage);
		// The screen size in pixels, used as the fit target in showPicture and handed to the scale
		// toggle's listener.
		size = new Point(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		scaleButton = (ToggleButton) findViewById(R.id.tglFullScale);
		scaleButton.setOnCheckedChangeListener(new ScaleCheckedListener(this, size));
		findViewById(R.id.btnFullClose).setOnClickListener(new FinishOnClickListener(this));
		backListener = new FullPictureBackListener(this);
		// The controls start shown, and onCreate itself starts no hide timer.
		controlsVisible = true;

		// A null path and a path whose file is gone both lead to the download.
		if (memo.imagePath != null && new File(memo.imagePath).exists()) {
			showPicture(memo.imagePath);
		} else {
			// The file name is keyed by chipId, so chip 42 is fetched to memo42.jpg in the app's
			// cache folder.
			downloadPath = new File(app.cacheDir, "memo" + memo.chipId + ".jpg").getPath();
			new PictureDownloadCallback(this, getApplicationContext(), AppConfig.devFlag, downloadPath)
					.setParams(app.mineniaId, app.themeId, app.mineniaId, app.bookId, memo.chipId, null)
					.enqueue(app.requestQueue, app.token, "GET_CHIP");
		}
	}

	/**
	 * Shows the picture fit to the screen.
	 */
	private void showPicture(String path) {
		imageView.setImageBitmap(ImageFileUtils.fitLoadBitmap(path, size.x, size.y, 0, false, false));
	}

	/**
	 * Downloads url into fileName off the main thread, showing text meanwhile.
	 */
	final void downloadPicture(final String url, final String fileName, String text) {
		messageView.setText(text);
		messageView.setVisibility(View.VISIBLE);
		final Messenger messenger = new Messenger(handler);
		// The HTTP call blocks, so it runs on a new thread, and results reach the views only
		// through messages to handler.
		new Thread(() -> {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				client.execute(new HttpGet(url), new ImageDownloadHandler(null, client, new File(fileName), messenger));
			} catch (IOException | IllegalArgumentException | IllegalStateException e) {
				e.printStackTrace();
				// Posts the failure to the main thread, where the error text replaces the progress
				// text.
				handler.sendMessage(handler.obtainMessage(0, -1, 0));
			}
		}).start();
	}

	/**
	 * Download messages: arg1 -1 failed, 1 finished.
	 */
	@Override
	public boolean handleMessage(Message message) {
		// Any other arg1, 0 or greater than 1, is consumed and ignored.
		if (message.arg1 == 1) {
			messageView.setVisibility(View.GONE);
			// From here the memo points at the cached file, so once the loader has stored it a
			// later opening finds the file and skips the download.
			memo.imagePath = downloadPath;
			// The thumbnail is rebuilt from the new file, fit within 256 by 256.
			memo.thumbnail = ImageFileUtils.fitLoadBitmap(downloadPath, 256, 256, 1, false, false);
			memo.syncFlag = 1;
			showPicture(downloadPath);
			Bundle args = new Bundle();
			args.putParcelable("memo", memo);
			// The memo reaches the loader in its args under "memo". restartLoader drops any
			// earlier load with id 1, and forceLoad starts this one at once.
			getLoaderManager().restartLoader(1, args, new FullPictureLoaderCallbacks(this)).forceLoad();
		} else if (message.arg1 < 0) {
			messageView.setText(R.string.error_no_picture);
			messageView.setVisibility(View.VISIBLE);
		}
		// Returning true marks every message as handled.
		return true;
	}

	/**
	 * Hides the controls after three seconds, unless a newer call restarts the wait.
	 */
	final void startHideTimer() {
		// A cancelled Timer cannot schedule new tasks, so each call makes a fresh Timer, with its
		// own thread.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// 3000 ms. The task runs on the Timer's thread, not the main thread.
		timer.schedule(new HideControlsTimerTask(this), 3000);
	}

	final void setControlsVisible(boolean visible) {
		controls.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The flag mirrors the view, so others can test visibility without reading the view.
		controlsVisible = visible;
	}

	final void showControls() {
		setControlsVisible(true);
		// The controls hide by themselves only while the scale toggle is checked; when it is
		// unchecked they stay up.
		if (scaleButton.isChecked()) {
			startHideTimer();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key is treated as a tap on imageView by the back listener; super.onBackPressed
		// is never called, so whether the screen closes is up to that listener.
		backListener.onClick(imageView);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending hide task, so it does not fire after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
