/*
 * Robolectric tests of how the activity's WebViewClient and WebChromeClient react to failed loads
 * and to JavaScript alert and confirm. Errors are injected by calling onReceivedError directly,
 * then the main looper is idled. The WebView's last loaded URL or the latest AlertDialog then
 * shows the reaction. Each test starts its own activity, sometimes with an errorUrl extra that
 * replaces the built-in error page.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
	static final String ERROR_PAGE = "file:///android_asset/www/error.html";
	HuBeiHuangShiJiaojingApp app;

	/**
	 * Calls the four-argument onReceivedError directly and returns the last loaded URL, so callers
	 * can see whether a new page was loaded.
	 */
	String failLoad(int code, String url) {
		Host.web(app).getWebViewClient().onReceivedError(app.appView, code, "failed", url);
		shadowOf(Looper.getMainLooper()).idle();
		return Host.web(app).getLastLoadedUrl();
	}

	AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void networkErrorsShowTheErrorPage() throws Exception {
		app = Host.start(Host.launcher());
		String start = Host.web(app).getLastLoadedUrl();
		// Failures of the html/ip.html page must be ignored with both codes tried: the start URL
		// stays loaded and no alert shows.
		assertEquals(start, failLoad(-2, "http://share.example/html/ip.html"));
		assertEquals(start, failLoad(-8, "http://share.example/html/ip.html"));
		assertNull(alert());
		// Any other page failing with -2, -6 or -14 must make the app load the built-in error
		// page.
		assertEquals(ERROR_PAGE, failLoad(-2, "http://share.example/a"));
		assertEquals(ERROR_PAGE, failLoad(-6, "http://share.example/a"));
		assertEquals(ERROR_PAGE, failLoad(-14, "http://share.example/a"));
		assertNull(alert());

		// An errorUrl extra on the share.example host is loaded in place of the built-in error
		// page.
		app = Host.start(Host.launcher().putExtra("errorUrl", "http://share.example/error.html"));
		assertEquals("http://share.example/error.html", failLoad(-2, "http://share.example/a"));
	}

	@Test
	public void errorPageThatCannotShowGivesTheAlertThatCloses() throws Exception {
		app = Host.start(Host.launcher());
		// When the error page itself fails, the WebView must be hidden and an alert must end with
		// the code in parentheses; confirming it finishes the activity.
		failLoad(-2, ERROR_PAGE);
		assertEquals("网络异常，请查看网络连接。 (-2)", shadowOf(alert()).getMessage());
		assertEquals(View.GONE, app.appView.getVisibility());
		Host.click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());

		// With an errorUrl on a host other than share.example, the same kind of failure must give
		// the alert rather than load that page.
		app = Host.start(Host.launcher().putExtra("errorUrl", "http://other.example/error.html"));
		failLoad(-6, "http://share.example/a");
		assertEquals("网络异常，请查看网络连接。 (-6)", shadowOf(alert()).getMessage());
	}

	@Test
	public void otherErrorsGoToTheRuntime() throws Exception {
		app = Host.start(Host.launcher());
		// Code -8 on an ordinary page is not treated as a network error: the alert starts with the
		// description passed in, and confirming it finishes the activity.
		failLoad(-8, "http://share.example/a");
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("failed"));
		Host.click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());
	}

	@Test
	public void alertAndConfirmResolveTheJsResult() throws Exception {
		app = Host.start(Host.launcher());
		WebChromeClient chrome = Host.web(app).getWebChromeClient();
		// The receiver does nothing; JsResult only needs one to take the confirm or cancel.
		JsResult.ResultReceiver page = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		};

		JsResult alerted = new JsResult(page);
		// An alert must show a titled dialog whose positive button confirms the result.
		chrome.onJsAlert(app.appView, "u", "hi", alerted);
		assertEquals("警告", shadowOf(alert()).getTitle());
		Host.click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(alerted.getResult());

		JsResult confirmed = new JsResult(page);
		chrome.onJsConfirm(app.appView, "u", "sure?", confirmed);
		assertEquals("提示", shadowOf(alert()).getTitle());
		Host.click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed.getResult());
		assertFalse(shadowOf(confirmed).wasCancelled());

		JsResult refused = new JsResult(page);
		chrome.onJsConfirm(app.appView, "u", "sure?", refused);
		// Both the negative button and the back key must cancel the result, so the page's
		// confirm() gets false instead of waiting.
		Host.click(alert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(refused).wasCancelled());

		JsResult backed = new JsResult(page);
		chrome.onJsConfirm(app.appView, "u", "sure?", backed);
		alert().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(backed).wasCancelled());
	}
}
