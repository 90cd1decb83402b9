/*
 * The Application object. At start it restores the account from the private "account" preferences,
 * and on every saveAccount it writes all six values back together. loggedIn follows from a
 * non-empty mineniaId, and ready from that plus a positive bookId; syncEnabled starts equal to
 * ready, and setBook later sets both. saveToken is where server replies end up: it keeps a new
 * token only when one is present and then saves everything. Screens read the shared request queue,
 * the folders and the identifiers straight from its fields.
 */
package com.minenia.kumamonmemo.android;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrofen.lib.base.CrashReporter;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the account, its token and its book in preferences, and holds the app-wide request queue,
 * the picture folders and the analytics trackers.
 */
public class KumamonMemoApp extends Application {
	String mineniaId;
	int themeId;
	String token;
	String loginId;
	boolean loggedIn;
	int bookId;
	/**
	 * True once both the account and its book are known; the sync service works only then.
	 */
	boolean ready;
	boolean syncEnabled;
	/**
	 * Time of the last reply that the server accepted; a full sync at start checks the memos
	 * changed since then.
	 */
	long checkDate;
	RequestQueue requestQueue;
	File cacheDir;
	File imageDir;
	private final Map<TrackerType, Tracker> trackers =
			new EnumMap<TrackerType, Tracker>(TrackerType.class);

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed first, so that a crash during the rest of start-up goes to the reporter too.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
		requestQueue = Volley.newRequestQueue(this);
		cacheDir = getCacheDir();
		imageDir = new File(getFilesDir(), "images");
		// mkdirs returns false when the folder already exists; the result is not needed.
		imageDir.mkdirs();
		SharedPreferences prefs = getSharedPreferences("account", MODE_PRIVATE);
		mineniaId = prefs.getString("minenia_id", null);
		themeId = prefs.getInt("theme_id", 0);
		token = prefs.getString("token", null);
		loginId = prefs.getString("login_id", null);
		bookId = prefs.getInt("book_id", 0);
		checkDate = prefs.getLong("check_date", 0);
		// A missing or empty id counts as logged out.
		loggedIn = !TextUtils.isEmpty(mineniaId);
		// book_id defaults to 0, so a fresh install is not ready until setBook runs.
		ready = loggedIn && bookId > 0;
		syncEnabled = ready;
	}

	final void saveAccount() {
		// apply writes in the background, but the fields in memory are already current, so readers
		// in this process see the new values at once.
		getSharedPreferences("account", MODE_PRIVATE).edit()
				.putString("minenia_id", mineniaId)
				.putInt("theme_id", themeId)
				.putString("token", token)
				.putString("login_id", loginId)
				.putInt("book_id", bookId)
				.putLong("check_date", checkDate)
				.apply();
	}

	/**
	 * Keeps the book found or made for this account, with the token of that reply.
	 */
	final void setBook(String token, int bookId) {
		this.bookId = bookId;
		ready = true;
		syncEnabled = true;
		// Going through saveToken also saves the new bookId, because saveAccount writes every
		// field.
		saveToken(token, 0);
	}

	/**
	 * The token in a server reply replaces the kept one; a reply without one keeps it.
	 */
	final void saveToken(String token, int errCode) {
		// A reply with an empty token keeps the old token but still saves, so a changed checkDate
		// or bookId is not lost.
		if (!TextUtils.isEmpty(token)) {
			this.token = token;
		}
		saveAccount();
	}

	final void saveToken(String token, int errCode, long checkDate) {
		// Set before the call, so the saveAccount inside saveToken writes it.
		this.checkDate = checkDate;
		saveToken(token, errCode);
	}

	final Tracker getTracker(TrackerType type) {
		// A tracker is made the first time its type is asked for and reused after that; the
		// EnumMap holds at most one per TrackerType.
		Tracker tracker = trackers.get(type);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(type, tracker);
		}
		return tracker;
	}

	/**
	 * Starts DataSyncService: mode 1 uploads memo, 2 uploads every pending memo, 3 runs a full
	 * sync of the memos changed since checkDate. Progress goes to messenger when one is given.
	 */
	final void requestSync(int mode, MemoData memo, long checkDate, Messenger messenger) {
		// memo and messenger may be null; MainActivity's full sync, for example, passes no memo.
		Intent intent = new Intent(this, DataSyncService.class);
		intent.putExtra("MODE", mode);
		intent.putExtra("MEMO", memo);
		intent.putExtra("CK_DATE", checkDate);
		intent.putExtra("com.minenia.kumamon.android.EXTRA_DOWN_MESSENGER", messenger);
		startService(intent);
	}
}
