package com.ixrarel.makeup_require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import recordservice.RecordService;

/** What the phone and its user do around the app under Robolectric, for the tests and the start. */
public class Phone {
	static RecordService service;
	/** What ended a background thread last: on a phone it ends the app. */
	static Throwable crash;

	/** Starts the record-service stand-in once, points the app's settings at it and logs everyone out. */
	static void services() throws IOException {
		if (service == null) {
			service = new RecordService(0);
			System.setProperty("record.service", service.recordService());
			System.setProperty("barcode.service", service.barcodeService());
		}
		TabBar.personname = null;
		PersonList.denglu = false;
		PersonList.locationd = null;
		PersonGoList.ismanager = false;
		JavaScriptRun.name = null;
		JavaScriptRunZxing.name = null;
		crash = null;
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	static void settle(BooleanSupplier until) throws InterruptedException {
		for (int i = 0; i < 250 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the dialog shown last with one of its buttons. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the screen that the activity started last, with the intent it gave. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Loads the page as the WebView would (a GET, or a POST of the given form) and hands its
	 * HTML to the "local_obj" interface, as the script that the page-finished client injects.
	 */
	static void loadPage(WebView web, String url, byte[] form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form);
			}
		}
		String html;
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Object local = shadowOf(web).getJavascriptInterface("local_obj");
		local.getClass().getMethod("showSource", String.class).invoke(local, html);
	}
}
