/*
 * A Robolectric base class whose tests talk to the HTTPS API server. One ApiServer starts before
 * each test class and stops after it, so accounts made in one test are still there in the next.
 * After each test the app's Volley queue is stopped. waitFor pumps the main looper until a
 * condition holds, post() reaches the server directly to prepare state, and signedInApp uses
 * post() to give the app a logged-in account.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Runs the test class against the server stand-in, reached at the app's own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// ApiServer.start loads the PKCS12 file named by apistub.keystore with this password and
		// binds ports 443 and 80.
		server = ApiServer.start(new File(System.getProperty("apistub.keystore")), "changeit".toCharArray());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void stopRequestQueue() {
		if (RuntimeEnvironment.getApplication() instanceof KumamonMemoApp) {
			((KumamonMemoApp) RuntimeEnvironment.getApplication()).requestQueue.stop();
		}
	}

	/**
	 * Runs the main looper, where Volley delivers its replies, until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 20 seconds of wall time; each pass idles the looper and then sleeps 10
		// ms so the server's threads can answer.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The last idle and the assertion run after the loop, so a condition that turns true on
		// the final pass still passes, and a timeout fails with a message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/**
	 * Posts form fields (name, value, ...) to the server and returns its JSON reply.
	 */
	public static JSONObject post(String url, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// fields are name/value pairs, and an odd count throws on fields[i + 1]. Only values are
		// URL-encoded: post(url, "a", "x y") sends a=x+y.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getInputStream throws for an error status, so a 404 or 500 fails the test instead of
		// returning JSON.
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/**
	 * The app with an account made on the server and kept, as after a login.
	 */
	public static KumamonMemoApp signedInApp() throws Exception {
		JSONObject account = post("https://apps.server.example/web/php/app_account_create_auto.php",
				"app_id", AppConfig.appId);
		KumamonMemoApp app = (KumamonMemoApp) RuntimeEnvironment.getApplication();
		// These are the id, theme and token that ApiServer.ok just issued, so the app's next
		// authenticated call matches the server's current token.
		app.mineniaId = account.getString("minenia_id");
		app.themeId = account.getInt("theme_id");
		app.token = account.getString("token");
		app.loggedIn = true;
		app.saveAccount();
		return app;
	}
}
