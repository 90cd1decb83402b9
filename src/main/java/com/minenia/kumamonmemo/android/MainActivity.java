/*
 * Decides how the app starts. Without a saved account it opens SplashActivity for a result and
 * closes on anything but RESULT_OK. With an account, on first creation only, it runs selectBook
 * behind a circular progress overlay. onBookReady shows the memo list and starts a full sync,
 * whose messages come back through MainActivityHandler, and onSyncEnded then opens any share held
 * since start. A share from an ACTION_SEND intent stays in sharedArgs, across recreation too,
 * until the memo list takes it, and onSelected maps drawer indices to screens.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrofen.lib.base.CrashReporter;
import com.evrofen.lib.base.OverlayLayout;

/**
 * The main screen: the memo list or the account screen in a drawer layout. Without an account it
 * first sends the user through SplashActivity; with one it finds the book, then syncs.
 */
public class MainActivity extends Activity implements IndexCallback {
	/**
	 * The request code that onActivityResult checks for the login screen's result.
	 */
	private static final int REQUEST_LOGIN = 100;

	KumamonMemoApp app;
	/**
	 * The progress overlay over the screen.
	 */
	OverlayLayout progressView;
	NavigationDrawerFragment drawerFragment;
	private DrawerLayout drawerLayout;
	private DrawerToggleListener drawerToggle;
	boolean drawerOpen;
	/**
	 * True while the book is looked up at start.
	 */
	boolean loading;
	/**
	 * True while the progress overlay is up.
	 */
	boolean menuLocked;
	CharSequence savedTitle;
	CharSequence drawerTitle;
	private MainActivityHandler handler;
	/**
	 * Text or a picture shared to the app, handed to the memo list when it opens.
	 */
	private Bundle sharedArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (KumamonMemoApp) getApplication();
		setContentView(R.layout.activity_main);

		progressView = (OverlayLayout) findViewById(R.id.overlay);
		progressView.attach(this, (ViewGroup) findViewById(R.id.container),
				(LinearLayout) findViewById(R.id.loProgress));
		progressView.reset();

		drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		drawerTitle = getString(R.string.title_drawer);
		savedTitle = getTitle();
		// Receives the sync service's messages through the Messenger built in startSync.
		handler = new MainActivityHandler(this);

		CrashReporter.showReportDialog(this);
		// A recreated screen keeps only a share not yet taken, not its intent's again.
		sharedArgs = (savedInstanceState == null) ? readShare(getIntent())
				: savedInstanceState.getBundle("sharedArgs");
		// A recreated screen with an account skips the book lookup; the fragment manager restores
		// the screen that was shown.
		if (!app.loggedIn) {
			startActivityForResult(new Intent(this, SplashActivity.class), REQUEST_LOGIN);
		} else if (savedInstanceState == null) {
			selectBook();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("sharedArgs", sharedArgs);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle args = readShare(intent);
		// A share that arrives when the book is ready and not loading opens a memo list with it at
		// once. Otherwise it replaces any share already kept, so the newest one wins.
		if (args != null && app.ready && !loading) {
			showFragment(MemoListFragment.newInstance(args));
		} else if (args != null) {
			sharedArgs = args;
		}
	}

	/**
	 * The extras of an ACTION_SEND intent, under the keys the memo list reads; null otherwise.
	 */
	private Bundle readShare(Intent intent) {
		if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
			return null;
		}
		Bundle args = new Bundle();
		args.putString("EXTRA_TEXT", intent.getStringExtra(Intent.EXTRA_TEXT));
		// Either extra may be missing and is then stored as null; the memo list always gets both
		// keys.
		args.putParcelable("EXTRA_STREAM", (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		return args;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK goes on to the book lookup; back or any other result closes the
				// main screen.
				selectBook();
			} else {
				finish();
			}
		}
	}

	/**
	 * Finds the app's book, or makes it, behind the progress overlay; cancel leaves the app.
	 */
	private void selectBook() {
		// loading stays true until onBookReady, so meanwhile onNewIntent keeps shares instead of
		// showing them.
		loading = true;
		progressView.reset().setMode(OverlayLayout.MODE_CIRCLE_PROGRESS)
				.setCancelText(getString(android.R.string.cancel))
				.setOnItemSelectListener(new CreateBookCallback(this))
				.show();
		new MainBookSelector(this, getApplicationContext(), AppConfig.devFlag)
				.configure(app.mineniaId, app.mineniaId, app.themeId)
				.startLoading(app.requestQueue, app.token, "CREATE_BOOK");
	}

	final void onBookReady() {
		loading = false;
		// A kept share waits for the end of this sync (onSyncEnded): the sync would upload its new
		// row, and the share's own upload would then register it a second time.
		showFragment(MemoListFragment.newInstance(null));
		// Uses the stored checkDate, so only changes after the last accepted reply are fetched; on
		// a fresh install it is 0.
		startSync(app.checkDate);
	}

	/**
	 * The sync service has ended: a share kept at start becomes a memo now.
	 */
	final void onSyncEnded() {
		if (sharedArgs != null) {
			// Index 0 shows the memo list with the kept share and clears it, so a later end of
			// sync does nothing here.
			onSelected(0);
		}
	}

	/**
	 * Runs a full sync of the memos changed since checkDate, with its progress on the overlay.
	 */
	final void startSync(long checkDate) {
		progressView.reset().setMode(OverlayLayout.MODE_BAR_PROGRESS)
				.setMessage(getString(R.string.notify_text_syncing))
				.show();
		// The Messenger wraps handler, so the service's messages are handled here on the main
		// thread.
		app.requestSync(3, null, checkDate, new Messenger(handler));
	}

	final void onSyncCompleted() {
		// The same notification DBProvider sends after a change, so cursors from its query reload.
		getContentResolver().notifyChange(DBProvider.CONTENT_URI, null);
	}

	@Override
	public void onSelected(int index) {
		switch (index) {
			case 0:
				showFragment(MemoListFragment.newInstance(sharedArgs));
				// Cleared once used, so reopening the list from the drawer does not add the share
				// again.
				sharedArgs = null;
				break;
			case 1:
				showFragment(AccountFragment.newInstance());
				break;
			case 4:
				finish();
				break;
			case 5:
				// Index 5 only records that the drawer has been learned and leaves the drawer
				// open.
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putBoolean("navigation_drawer_learned", true).apply();
				break;
			default:
				break;
		}
		// Every index but 5 closes the drawer, unknown ones included.
		if (drawerLayout != null && index != 5) {
			drawerLayout.closeDrawers();
		}
	}

	private void showFragment(Fragment fragment) {
		// commit runs the transaction later; the title below is set at once regardless.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		// Kept as savedTitle too, which the drawer puts back when it closes.
		savedTitle = getString((fragment instanceof AccountFragment) ? R.string.title_fragment_account
				: R.string.title_memo_list);
		getActionBar().setTitle(savedTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after onCreate's state restore, so the toggle shows whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Worked out again each time the menu is prepared, from the overlay's visibility at that
		// moment.
		menuLocked = progressView.isVisible();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes the home button to open or close the drawer; other items fall through
		// to the superclass.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
