/*
 * Drives StartActivity through its pages with Robolectric, against the ApiServer that
 * ServerTestCase starts. start() builds the activity from an Intent carrying app id 20, a mode, a
 * page and the policy URL, and sets the shadow TelephonyManager's number and country before setup.
 * Server state is prepared with post() through account(), read() and loginByPhone(). press()
 * clicks without running queued work, while click() also idles the main looper. result() waits
 * until the activity is finishing, and tests whose reply comes over the network use waitFor,
 * because Volley delivers on the main looper.
 */
package com.minenia.lib;

import static com.minenia.lib.ViewIds.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.*;
import com.minenia.kumamonmemo.android.ServerTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** The pages of StartActivity, started as callers start it, against the server stand-in. */
public class StartActivityTest extends ServerTestCase {
	/**
	 * ApiServer routes on the last path segment only, so scripts on either host reach the same
	 * handlers.
	 */
	static final String API = "https://api.example/web/php/", APPS = "https://apps.server.example/web/php/";
	StartActivity a;
	ActivityController<StartActivity> c;

	void start(int mode, int page, String simNumber, Bundle extras) {
		Intent i = new Intent().putExtra("KEY_APP_ID", "20").putExtra("KEY_MODE", mode).putExtra("KEY_PAGE", page)
				.putExtra("KEY_POLICY_URL", "https://docs.memo-app.example/policy");
		c = Robolectric.buildActivity(StartActivity.class,
				extras == null ? i : i.putExtras(extras));
		a = c.get();
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// The number and the country "jp" are set before setup, so they are in place when the
		// activity starts. A null or empty number leads to the e-mail form, as
		// createEmailAccountThenOkOpensLoginWithId checks.
		shadowOf(tm).setLine1Number(simNumber);
		shadowOf(tm).setSimCountryIso("jp");
		c.setup();
	}

	/** A new account as pages 8 and 16 take it: one-tap, by e-mail, or from the fields, password abc123. */
	static Bundle account(String... f) throws Exception {
		// One argument is an e-mail address and recurses with flag 0, so ApiServer.create takes
		// its e-mail branch. No argument creates a one-tap account with an empty password. Four
		// arguments add two name/value fields.
		if (f.length == 1) return account("email", f[0], "flag", "0");
		JSONObject acc = f.length == 0 ? post(APPS + "app_account_create_auto.php", "app_id", "20")
				: post(API + "app_account_create.php", "app_id", "20", "password", "abc123", f[0], f[1], f[2], f[3]);
		Bundle b = new Bundle();
		b.putString("KEY_MINENIA_ID", acc.getString("minenia_id"));
		b.putInt("KEY_THEME_ID", acc.getInt("theme_id"));
		b.putString("KEY_TOKEN", acc.getString("token"));
		return b;
	}

	/** The returned account as the server has it. */
	static JSONObject read(Intent r) throws Exception {
		// The theme id and token must match the server's, or auth fails. Each ok reply issues a
		// new token, so after read() the Intent's token is no longer current.
		return post(API + "app_account_get.php", "minenia_id", r.getStringExtra("KEY_MINENIA_ID"),
				"theme_id", "" + r.getIntExtra("KEY_THEME_ID", 0), "token", r.getStringExtra("KEY_TOKEN"));
	}

	/** The server holds the phone when a login with its digits and the form's password passes. */
	static JSONObject loginByPhone(String digits) throws Exception {
		// login only needs app_id to be non-empty, so "0020" is accepted. The digits are the E.164
		// form of the SIM number, which ApiServer.encodePhone encodes before comparing them with
		// the stored phone.
		return post(APPS + "app_account_login.php", "app_id", "0020", "telephone_number", digits, "password", "abc123");
	}

	TextView v(int id) {
		return a.findViewById(id);
	}

	String text(int id) {
		return v(id).getText().toString();
	}

	void fill(String id) {
		fill(id, "abc123", "abc123");
	}

	void fill(String id, String pwd1, String pwd2) {
		v(edLoginId).setText(id);
		v(edLoginPwd1).setText(pwd1);
		v(edLoginPwd2).setText(pwd2);
	}

	/** Clicks without running the main looper, where replies and fragment changes arrive. */
	void press(int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	void click(int id) {
		press(id);
		// Idling runs the fragment transactions and any replies that are already queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean shown(int id) {
		return a.findViewById(id).isShown();
	}

	Intent result(int code) {
		// -1 is RESULT_OK and 0 is RESULT_CANCELED.
		waitFor(a::isFinishing);
		assertEquals(code, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	int err() {
		// A missing KEY_ERR_CD reads as 0.
		return result(0).getIntExtra("KEY_ERR_CD", 0);
	}

	@Test
	public void startPageShowsStartButtonAndPolicy() {
		start(1, -1, null, null);
		assertTrue(shown(btnStart) && shown(btnLogin) && !shown(btnCreate));
		click(txtUserPolicyLink);
		assertTrue(shown(loPolicy));
		WebView web = a.findViewById(webUserPolicy);
		// URLs under the policy site stay in the WebView (false); any other URL is handed to a
		// newly started activity, with the URL as its data.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://docs.memo-app.example/2"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x"));
		assertEquals("https://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
		click(txtUserPolicy);
		assertFalse(shown(loPolicy));
		// Back on the start page finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void startPageWithoutAppIdDisablesButtons() {
		// Built without start(), so the Intent has no KEY_APP_ID.
		a = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("KEY_MODE", 2)).setup().get();
		assertTrue(shown(btnCreate));
		assertFalse(v(btnCreate).isEnabled() || v(btnLogin).isEnabled());
	}

	@Test
	public void oneTapStartReturnsNewAccountAndOverlayCancelDropsIt() throws Exception {
		start(1, -1, null, null);
		// press leaves the looper idle, so the overlay is checked before any reply can arrive.
		press(btnStart);
		assertTrue(shown(loOverlay));
		click(btnOverlayCancel);
		assertFalse(shown(loOverlay));
		// The sleep lets the server answer and the idle delivers that reply; because it was
		// cancelled, it must not finish the activity.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		click(btnStart);
		// read() returning ok shows that the result carries the token the server issued last.
		assertEquals("ok", read(result(-1)).getString("result"));
	}

	@Test
	public void oneTapStartServerErrorShowsMessageWithOk() {
		Bundle b = new Bundle();
		b.putString("KEY_APP_ID", "x"); // not an app id the server knows
		start(1, -1, null, b);
		click(btnStart);
		// ApiServer.appTheme rejects "x" with E_APP_ID, and the page shows it with only an OK
		// button.
		waitFor(() -> shown(btnOverlayOK));
		assertEquals("The app ID is not valid.", text(txtOverlayMsg));
		assertFalse(shown(btnOverlayCancel));
		click(btnOverlayOK);
		assertFalse(shown(loOverlay));
	}

	@Test
	public void createChecksShowMessages() {
		// Mode 6 with a SIM number prefills the create form with that number.
		start(6, -1, "09012345679", null);
		click(btnCreate);
		assertEquals("09012345679", text(edLoginId));
		fill("", "", "");
		click(txtCreateBtn);
		assertEquals("Enter your e-mail address.", text(txtErrLoginId));
		// Two password errors share one view, joined by a newline.
		assertEquals("Enter a password.\nEnter the password again.", text(txtErrLoginPwd));
		fill("abc", "ab1", "ab2");
		click(txtCreateBtn);
		assertEquals("The e-mail address is not valid.", text(txtErrLoginId));
		assertEquals("The password may contain only letters and numbers.\nThe passwords do not match.",
				text(txtErrLoginPwd));
		fill("09011112222"); // a number, but not the SIM's
		click(txtCreateBtn);
		assertEquals("The phone number does not match this device's number.", text(txtErrLoginId));
		// None of these checks reaches the server, so the overlay never appears.
		assertFalse(shown(loOverlay));
	}

	@Test
	public void createEmailAccountThenOkOpensLoginWithId() {
		start(2, -1, null, null); // no SIM number: the e-mail form
		click(btnCreate);
		fill("new@mail.example");
		click(txtCreateBtn);
		// After the server creates the e-mail account, the page shows a mail message; its OK opens
		// the login form with the address kept.
		waitFor(() -> shown(txtMailMsgOK));
		assertFalse(shown(loOverlay));
		click(txtMailMsgOK);
		assertEquals("new@mail.example", text(edLoginId));
		assertTrue(shown(edLoginPwd));
		start(2, -1, "", null); // an empty SIM number: the e-mail form too
		click(btnCreate);
		assertTrue(shown(edLoginId) && !shown(txtLoginId));
	}

	@Test
	public void createPhoneAccountReturnsIt() throws Exception {
		start(2, -1, "09012345678", null);
		click(btnCreate);
		// With a SIM number the id is shown as text, and fill("") does not stop the SIM number
		// being sent.
		assertEquals("09012345678", text(txtLoginId));
		fill("");
		click(txtCreateBtn);
		result(-1);
		// The login passes only if the server stored the phone in the same encoding that
		// encodePhone produces from these digits.
		assertEquals("ok", loginByPhone("819012345678").getString("result"));
	}

	@Test
	public void createServerErrorShowsUnderPassword() throws Exception {
		// The address is taken first, so ApiServer.checkEmail answers E_EMAIL_OTHER.
		account("taken@mail.example");
		start(4, -1, null, null);
		click(btnCreate);
		fill("taken@mail.example");
		click(txtCreateBtn);
		waitFor(() -> !shown(loOverlay));
		assertEquals("This e-mail address is used by another account.", text(txtErrLoginPwd));
	}

	@Test
	public void loginChecksWrongAndRightPassword() throws Exception {
		Bundle acc = account("login@mail.example");
		start(6, -1, null, null);
		click(btnLogin);
		click(txtCreateBtn);
		// The empty fields are caught before any request is sent.
		assertEquals("Enter your ID.", text(txtErrLoginId));
		assertEquals("Enter a password.", text(txtErrLoginPwd));
		v(edLoginId).setText("login@mail.example");
		v(edLoginPwd).setText("wrong1");
		// press keeps the overlay visible while the login request is in flight.
		press(txtCreateBtn);
		assertTrue(shown(loOverlay));
		waitFor(() -> !shown(loOverlay));
		// ApiServer answers E_ID_PWD for a known address with the wrong password.
		assertEquals("The ID or the password is wrong.", text(txtErrLoginPwd));
		v(edLoginPwd).setText("abc123");
		click(txtCreateBtn);
		Intent r = result(-1);
		assertEquals(acc.getString("KEY_MINENIA_ID"), r.getStringExtra("KEY_MINENIA_ID"));
		// The typed id comes back as KEY_LOGIN_ID next to the server's id.
		assertEquals("login@mail.example", r.getStringExtra("KEY_LOGIN_ID"));
	}

	@Test
	public void loginRestoredFromSavedStateKeepsTheDevHost() {
		Bundle dev = new Bundle();
		dev.putInt("KEY_DEV_FLAG", 1);
		// KEY_DEV_FLAG 1 selects the dev host; the activity is then rebuilt from saved state and
		// must still use that host.
		start(0, -1, null, dev);
		Bundle state = new Bundle();
		c.pause().saveInstanceState(state).stop().destroy();
		a = Robolectric.buildActivity(StartActivity.class, a.getIntent()).setup(state).get();
		v(edLoginId).setText("dev@mail.example");
		v(edLoginPwd).setText("abc123");
		press(txtCreateBtn);
		String[] url = new String[1];
		// The filter records each queued request's URL and returns false, so nothing is cancelled;
		// the URL read is the login request's.
		a.requestQueue.cancelAll(r -> (url[0] = r.getUrl()) == null);
		assertEquals("https://apps.dev-server.example/web/php/app_account_login.php", url[0]);
	}

	@Test
	public void loginBySimNumberCancelAndBack() throws Exception {
		// The phone is sent encoded as ApiServer.create stores it, and flag 1 takes the phone
		// branch.
		Bundle acc = account("telephone_number", PhoneNumberEncoder.encodeTelephone("819011112222"), "flag", "1");
		start(6, -1, "09011112222", null);
		click(btnLogin);
		click(txtCancelBtn);
		assertTrue(shown(btnLogin));
		click(btnLogin);
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Both Cancel and Back return from the login page to the start page.
		assertTrue(shown(btnLogin));
		click(btnLogin);
		// The login form is prefilled with the SIM number.
		assertEquals("09011112222", text(edLoginId));
		v(edLoginPwd).setText("abc123");
		click(txtCreateBtn);
		assertEquals(acc.getString("KEY_MINENIA_ID"), result(-1).getStringExtra("KEY_MINENIA_ID"));
	}

	@Test
	public void setUserInfoEmailShowsMessageThenDoneReturns() throws Exception {
		// Page 8 gets a fresh one-tap account through the extras.
		start(2, 8, null, account());
		click(txtSetUiBtn);
		assertEquals("Enter your ID.", text(txtErrLoginId));
		fill("set@mail.example");
		click(txtSetUiBtn);
		// A second button appears once the server accepts the address; only that button returns
		// the result.
		waitFor(() -> shown(txtSetUiBtn2));
		assertFalse(shown(loOverlay));
		click(txtSetUiBtn2);
		Intent r = result(-1);
		assertEquals("set@mail.example", r.getStringExtra("KEY_LOGIN_ID"));
		// read() confirms the server stored the new e-mail.
		assertEquals("set@mail.example", read(r).getString("email"));
	}

	@Test
	public void setUserInfoSimNumberReturnsAtOnceAndCancelLeaves() throws Exception {
		start(2, 8, "09033334444", account());
		fill(text(edLoginId)); // the SIM number it shows
		click(txtSetUiBtn);
		// With the SIM number there is no mail step, and the result comes back at once.
		result(-1);
		assertEquals("ok", loginByPhone("819033334444").getString("result"));
		start(2, 8, null, account());
		click(txtCancelBtn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void accountInfoShowsEmailAndPhoneAndCloses() throws Exception {
		Bundle b = account("info@mail.example");
		// app_account_set with a new phone clears the stored digits, which is why the login below
		// follows.
		post(APPS + "app_account_set.php", "minenia_id", b.getString("KEY_MINENIA_ID"), "theme_id", "20",
				"token", b.getString("KEY_TOKEN"), "new_password", "abc123",
				"new_telephone_number", PhoneNumberEncoder.encodeTelephone("819055556666"));
		// The server knows the phone's digits once a login has sent them.
		b.putString("KEY_TOKEN", loginByPhone("819055556666").getString("token"));
		start(2, 16, null, b);
		waitFor(() -> !shown(loOverlay));
		assertEquals("info@mail.example\nor\n09055556666", text(txtAccountId));
		// The reset button stays hidden when the account has an id.
		assertFalse(shown(txtUiReSetBtn));
		click(txtUiCloseBtn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void accountInfoWithoutIdsAndReset() throws Exception {
		start(2, 16, null, account());
		waitFor(() -> !shown(loOverlay));
		// A one-tap account has neither an e-mail nor a phone.
		assertEquals("(no account)", text(txtAccountId));
		Bundle b = account();
		// A KEY_LOGIN_ID that the server does not hold shows as not verified and brings up the
		// reset button.
		b.putString("KEY_LOGIN_ID", "old@mail.example");
		start(2, 16, null, b);
		waitFor(() -> !shown(loOverlay));
		assertEquals("(not verified)", text(txtAccountId));
		click(txtUiReSetBtn);
		fill("reset@mail.example"); // page 8, with the token page 16 got back
		click(txtSetUiBtn);
		waitFor(() -> shown(txtSetUiBtn2));
		a.onBackPressed();
		// Back on the page reached through reset finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void staleTokenErrorsOnPages8And16() throws Exception {
		Bundle b = account();
		// The server never issued this token, so auth fails with E_TOKEN: page 16 shows a message
		// without the reset button, and page 8 cancels with code -3.
		b.putString("KEY_TOKEN", "stale");
		start(2, 16, null, b);
		waitFor(() -> !shown(loOverlay));
		assertEquals("Could not get the account information.", text(txtUiMsg));
		assertFalse(shown(txtUiReSetBtn));
		start(2, 8, null, b);
		fill("stale@mail.example");
		click(txtSetUiBtn);
		assertEquals(-3, err());
	}

	/** The page's fragment, for its listeners to be called directly. */
	<T> T page(int page, String tag) {
		start(4, page, null, null);
		// The unchecked cast returns whatever fragment type the caller assigns.
		return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void unknownResultIs808AndTransportErrorsGoThroughApiErrorUtil() throws Exception {
		// "busy" is neither ok nor error, and every response listener reports it as 808.
		JSONObject odd = new JSONObject("{\"result\":\"busy\"}");
		String sys808 = "A system error occurred.(808)", timeout = "The connection timed out.";
		StartFragment start = page(1, "TAG_FRGM_START");
		new AccountCreateResponseListener(start).onResponse(odd);
		assertEquals(sys808, text(txtOverlayMsg));
		new AccountCreateErrorListener(start).onErrorResponse(new TimeoutError());
		assertEquals(timeout, text(txtOverlayMsg));
		CreateAccountFragment create = page(2, "TAG_FRGM_CREATE");
		new CreateAccountResponseListener(create, "e@mail.example").onResponse(odd);
		assertEquals(sys808, text(txtOverlayMsg));
		new CreateAccountErrorListener(create).onErrorResponse(new TimeoutError());
		assertEquals(timeout, text(txtOverlayMsg));
		int[] code = new int[1];
		AccountInfoLoader loader = new AccountInfoLoader(a, 0) { // as page 16 and the account screen use it
			protected void onError(String token, int err, String errMsg) {
				code[0] = err;
			}
		};
		new AccountInfoResponseListener(loader).onResponse(odd);
		assertEquals(808, code[0]);
		// An ok reply fills loader.userInfo from roma_mei and kana_mei.
		new AccountInfoResponseListener(loader).onResponse(new JSONObject("{\"result\":\"ok\",\"roma_mei\":\"Taro\",\"kana_mei\":\"taro\"}"));
		assertEquals("Taro", loader.userInfo.romaMei);
		assertEquals("taro", loader.userInfo.kanaMei);
		new AccountInfoErrorListener(loader).onErrorResponse(new TimeoutError());
		assertEquals(-893, code[0]);
		SetUserInfoFragment set = page(8, "TAG_FRGM_SETUI");
		new AccountSetResponseListener(set, new HashMap<>(), "id", 20, null, "t").onResponse(odd);
		assertEquals(808, err());
		new AccountSetErrorListener(set, "id", 20, "t").onErrorResponse(new TimeoutError());
		assertEquals(-893, err());
		LoginFragment login = page(0, "TAG_FRGM_LOGIN");
		new LoginResponseListener(login, new HashMap<>()).onResponse(odd);
		assertEquals(sys808, text(txtErrLoginPwd));
		assertFalse(shown(loOverlay));
		VolleyError[] errors = {new TimeoutError(), new NoConnectionError(), new NetworkError(), new AuthFailureError(),
				new ParseError(), new VolleyError(), new ServerError(new NetworkResponse(500, null, null, false))};
		// Codes pair by index with errors: a ServerError with status 500 gives -896. Each call
		// sets a new canceled result on the same finishing activity, so err() reads the latest
		// one.
		int[] codes = {-893, -892, -891, -894, -895, -890, -896};
		for (int i = 0; i < errors.length; i++) {
			new LoginErrorListener(login).onErrorResponse(errors[i]);
			assertEquals(codes[i], err());
		}
		// The last ServerError's message names its status.
		assertEquals("A server error occurred.(500)", result(0).getStringExtra("KEY_ERR_MSG"));
	}
}
