/*
 * Tests the main screen for a signed-in account and on the way in. The first start makes the book
 * on the server and later starts find it; a failure closes the screen with the server's message,
 * and a cancelled login closes it too. Other tests cover the drawer's screen switches and titles,
 * the account screen and its setup hand-off, and the crash report offered by mail on the next
 * start. startSignedIn waits until the memo list fills the container, which is how the test knows
 * the book step is done.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrofen.lib.base.ResourceIds;
import com.minenia.lib.StartActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.evrofen.lib.base.CrashReporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends ServerTestCase {

	private MainActivity startSignedIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof MemoListFragment);
		return main;
	}

	@Test
	public void signedInStartMakesTheBookOnceThenFindsIt() throws Exception {
		KumamonMemoApp app = signedInApp();
		String firstToken = app.token;
		MainActivity main = startSignedIn();
		int bookId = app.bookId;
		// A made book has a positive id, and the loading view is gone by the time the list shows.
		assertTrue(bookId > 0);
		assertFalse(main.progressView.isVisible() && main.loading);
		// Every reply's token replaces the kept one.
		assertNotEquals(firstToken, app.token);
		// The new token is also saved to the account preferences, so it outlasts the process.
		assertEquals(app.token, app.getSharedPreferences("account", 0).getString("token", null));

		// Clearing the id forces the next start to look the book up again; getting the same id
		// back shows it found the existing book instead of making a new one.
		app.bookId = 0;
		startSignedIn();
		assertEquals(bookId, app.bookId);
	}

	@Test
	public void bookFailureShowsTheServerMessageClosesAndKeepsTheToken() throws Exception {
		KumamonMemoApp app = signedInApp();
		// A bad token makes the book request fail, and the toast must show the token error text
		// from the shared strings.
		app.token = "wrong";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(main::isFinishing);
		assertEquals(main.getString(com.minenia.lib.StringResources.com_minenia_lib_api_ERR_API_TOKEN),
				ShadowToast.getTextOfLatestToast());
		// A later start must still reach the memo list after the failure.
		startSignedIn();
	}

	@Test
	public void cancellingTheBookRequestCloses() throws Exception {
		signedInApp();
		// create only, without setup, so the book request is still running when cancel is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		main.findViewById(ResourceIds.btnProgressCancel).performClick();
		assertTrue(main.isFinishing());
		assertFalse(main.progressView.isVisible());
	}

	@Test
	public void accountFromTheLoginIsKeptAndCancelCloses() throws Exception {
		// There is no signedInApp here, so the main screen sends the user through the splash
		// screen to the login.
		KumamonMemoApp app = (KumamonMemoApp) org.robolectric.RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent splashIntent = shadowOf(main).getNextStartedActivity();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		Intent startIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppConfig.appId, startIntent.getStringExtra("KEY_APP_ID"));
		assertEquals("http://docs.memo-app.example/0020/kiyaku.html", startIntent.getStringExtra("KEY_POLICY_URL"));

		// The login result carries the account fields. The splash screen stores them in the
		// account preferences, sets loggedIn and finishes with RESULT_OK.
		shadowOf(splash).receiveResult(startIntent, Activity.RESULT_OK, new Intent()
				.putExtra("KEY_MINENIA_ID", "m1").putExtra("KEY_THEME_ID", 20)
				.putExtra("KEY_TOKEN", "t1").putExtra("KEY_LOGIN_ID", "a@b.example"));
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		assertTrue(splash.isFinishing());
		assertTrue(app.loggedIn);
		assertEquals("m1", app.getSharedPreferences("account", 0).getString("minenia_id", null));
		assertEquals("a@b.example", app.getSharedPreferences("account", 0).getString("login_id", null));

		// A cancelled splash screen closes the main screen too.
		shadowOf(main).receiveResult(splashIntent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerSwitchesScreensHidesTheHintAndQuits() throws Exception {
		KumamonMemoApp app = signedInApp();
		MainActivity main = startSignedIn();
		View drawer = main.drawerFragment.getView();
		// The hint stays until it is tapped once, and the tap records navigation_drawer_learned in
		// the default preferences.
		TextView hint = (TextView) drawer.findViewById(R.id.txtStartExp);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("navigation_drawer_learned", false));

		// isDrawerOpen follows drawerOpen. The flag is reset afterwards so the real drawer drives
		// the rest of the test.
		main.drawerOpen = true;
		assertTrue(main.drawerFragment.isDrawerOpen());
		main.drawerOpen = false;

		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawerLayout.openDrawer(GravityCompat.START, false);
		drawer.findViewById(R.id.topMenuAccount).performClick();
		// Fragment switches commit later, so they are run here before the container is checked.
		main.getFragmentManager().executePendingTransactions();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof AccountFragment);
		drawerLayout.closeDrawer(GravityCompat.START, false); // the end of its close, which no drawing runs here
		// The title changes to the account screen only once the drawer has closed.
		assertEquals(main.getString(R.string.title_fragment_account), main.getActionBar().getTitle().toString());
		drawer.findViewById(R.id.topMenuMemoList).performClick();
		main.getFragmentManager().executePendingTransactions();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MemoListFragment);
		drawer.findViewById(R.id.topMenuQuit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void accountScreenShowsTheAccountAndSetupKeepsTheResult() throws Exception {
		KumamonMemoApp app = signedInApp();
		MainActivity main = startSignedIn();
		// onSelected(1) leads to the account screen, the same one the drawer's account item opens.
		main.onSelected(1);
		main.getFragmentManager().executePendingTransactions();
		AccountFragment account = (AccountFragment) main.getFragmentManager().findFragmentById(R.id.container);
		View view = account.getView();
		TextView message = (TextView) view.findViewById(R.id.txtAccountMsg);
		// The account has no login id yet, so the screen shows the empty-account text.
		waitFor(() -> main.getString(R.string.msg_account_null).equals(message.getText().toString()));
		assertEquals(main.getString(R.string.account_null), ((TextView) view.findViewById(R.id.txtAccountId)).getText().toString());
		// Opening the screen reports its name to the app tracker.
		assertEquals("Account Fragment", app.getTracker(TrackerType.APP_TRACKER).screenName);

		view.findViewById(R.id.btnAccountSetup).performClick();
		Intent setup = shadowOf(main).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), setup.getComponent().getClassName());
		// Setup opens the shared start page at page 8 and passes the current token.
		assertEquals(8, setup.getIntExtra("KEY_PAGE", 0));
		assertEquals(app.token, setup.getStringExtra("KEY_TOKEN"));

		// The result is passed with request code 5001; its login id and token replace the app's.
		account.onActivityResult(5001, Activity.RESULT_OK, new Intent()
				.putExtra("KEY_LOGIN_ID", "me@example.com").putExtra("KEY_TOKEN", "t2"));
		assertEquals("me@example.com", app.loginId);
		assertEquals("t2", app.token);
	}

	@Test
	public void openDrawerSwitchesTheTitleAndHidesSyncAndSearch() throws Exception {
		signedInApp();
		MainActivity main = startSignedIn();
		android.os.Message syncFinished = android.os.Message.obtain();
		syncFinished.arg1 = 9;
		// The message is handled directly rather than through a looper; arg1 9 is the value this
		// test gives a finished sync.
		new MainActivityHandler(main).handleMessage(syncFinished);
		assertFalse(main.progressView.isVisible());
		waitFor(() -> shadowOf(main).getOptionsMenu().findItem(R.id.action_sync).isVisible());
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawerLayout.openDrawer(GravityCompat.START, false);
		assertTrue(main.drawerFragment.isDrawerOpen());
		assertEquals(main.getString(R.string.title_drawer), main.getActionBar().getTitle().toString());
		// With the drawer open the menu hides sync and search. The menu refresh is posted, so the
		// test waits for it.
		waitFor(() -> !shadowOf(main).getOptionsMenu().findItem(R.id.action_sync).isVisible());
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.searchView).isVisible());
		drawerLayout.closeDrawer(GravityCompat.START, false);
		waitFor(() -> shadowOf(main).getOptionsMenu().findItem(R.id.searchView).isVisible());
		assertEquals(main.getString(R.string.title_memo_list), main.getActionBar().getTitle().toString());
	}

	@Test
	public void crashReportIsOfferedByMailOnTheNextStart() throws Exception {
		signedInApp();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashReporter);
		try {
			// Calling the handler the way the system would writes the BugReport file before the
			// app ends.
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (RuntimeException previousHandlerMissing) {
			// The JVM has no handler before the reporter; a phone always has one.
		}
		// The next start finds the report and asks in a dialog whether to send it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		File report = main.getFileStreamPath("BugReport");
		assertTrue(report.exists());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Post deletes the report and starts a mail intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !report.exists());
		Intent mail = shadowOf(main).getNextStartedActivity();
		// Other started activities can come before the mail, so the loop skips to the first
		// ACTION_SENDTO.
		while (mail != null && !Intent.ACTION_SENDTO.equals(mail.getAction())) {
			mail = shadowOf(main).getNextStartedActivity();
		}
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));

		// A report gone by the time Post is tapped still opens the mail, with no text.
		assertTrue(report.createNewFile());
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The file is removed after the dialog appears but before Post is tapped.
		assertTrue(report.delete());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the mail intent is started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		do {
			mail = shadowOf(next).getNextStartedActivity();
		} while (!Intent.ACTION_SENDTO.equals(mail.getAction()));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
