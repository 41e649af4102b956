/*
 * Robolectric tests of starting a UnionPay payment and passing its result to the page, and of the
 * plugin and app update dialogs and their APK downloads from a loopback HttpServer. Payment goes
 * through bridge.doUpPay, posted to the main looper. The result returns through the activity's
 * result callback, which must hand it to the page as a JavaScript call. Downloads run off the main
 * thread, so tests poll with Host.waitFor until an install intent appears. setUp starts a fresh
 * activity and server, and tearDown stops the server so its port and threads are freed.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.ProgressBar;

import com.dortelio.app.UpdateManager;
import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	HuBeiHuangShiJiaojingApp app;
	JsBridge bridge;
	HttpServer server;
	/**
	 * Arbitrary bytes: tests compare the saved file byte for byte and never parse it as an APK.
	 */
	byte[] apk = "PK apk bytes".getBytes();

	@Before
	public void setUp() throws Exception {
		app = Host.start(Host.launcher());
		bridge = Host.bridge(app);
		server = Host.serve();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	Intent sent() {
		// Pops the next started activity, so each call uses up one intent; null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Polls until some activity is started and requires it to have the package archive type; the
	 * one-element array lets the anonymous Callable hand the intent back.
	 */
	Intent waitForInstall() throws Exception {
		final Intent[] install = new Intent[1];
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = sent();
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		return install[0];
	}

	void deliver(Intent request, Intent result) {
		// Feeds the activity's result callback as if the started activity had finished with
		// RESULT_OK.
		shadowOf(app).receiveResult(request, Activity.RESULT_OK, result);
	}

	@Test
	public void paymentStartsAndItsAnswerReachesThePage() {
		// doUpPay must start PayActivity with the order number as the tn extra and mode "00".
		bridge.doUpPay("tn001");
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = sent();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("tn001", pay.getStringExtra("tn"));
		assertEquals("00", pay.getStringExtra("mode"));

		// A PayActivity that is only set up returns its unchanged result, which must reach the
		// page as 'cancel'.
		Activity payment = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		deliver(pay, shadowOf(payment).getResultIntent());
		assertEquals("javascript:try{firePayCallbackEvent('cancel')}catch(e){};", Host.web(app).getLastLoadedUrl());

		// The single quote in pay_result must be escaped as \' so it cannot end the JavaScript
		// string early.
		deliver(pay, new Intent().putExtra("pay_result", "it's"));
		assertEquals("javascript:try{firePayCallbackEvent('it\\'s')}catch(e){};", Host.web(app).getLastLoadedUrl());
	}

	@Test
	public void emptyOrderShowsTheError() {
		// An empty order number must show an error alert and start no activity.
		bridge.doUpPay("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败,请重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(sent());
	}

	/**
	 * Installs com.unionpay.uppay at versionCode 100 with its own signature, lets the WebView go
	 * back and turns back navigation off; the payment must then ask for an update and start
	 * nothing.
	 */
	AlertDialog outdatedPlugin() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.unionpay.uppay";
		plugin.versionCode = 100;
		plugin.versionName = "3.1.0";
		plugin.signatures = new Signature[] { new Signature("0102") };
		shadowOf(app.getPackageManager()).installPackage(plugin);
		Host.web(app).setCanGoBack(true);
		bridge.setHistoryBack(false);
		bridge.doUpPay("tn002");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("银联安全支付", shadowOf(update).getTitle());
		assertNull(sent());
		return update;
	}

	@Test
	public void outdatedPluginCanBeUpdatedOrLeft() {
		// Declining must turn back navigation on again and go back once in the WebView.
		Host.click(outdatedPlugin(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(bridge.isAllowBack());
		assertEquals(1, Host.web(app).getGoBackInvocations());

		// Accepting opens the plugin update dialog; the go-back count is 2 because it includes the
		// first half.
		Host.click(outdatedPlugin(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("银联控件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(bridge.isAllowBack());
		assertEquals(2, Host.web(app).getGoBackInvocations());
	}

	@Test
	public void pluginDownloadFollowsRedirects() throws Exception {
		// The chain runs 302, 301, 303 and 307 and mixes relative paths with one absolute URL; the
		// download must follow all four and save the final body.
		Host.reply(server, "/getclient", 302, "/r2", new byte[0]);
		Host.reply(server, "/r2", 301, Host.url(server, "/r3"), new byte[0]);
		Host.reply(server, "/r3", 303, "/r4", new byte[0]);
		Host.reply(server, "/r4", 307, "/UPPayProduct.apk", new byte[0]);
		Host.reply(server, "/UPPayProduct.apk", 200, null, apk);
		// The download and install must follow without any dialog click.
		new UpdateManager(app, Host.url(server, "/getclient"), "UPPayProduct.apk").showPluginUpdate();
		Intent install = waitForInstall();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void appUpdateDownloadsAndInstalls() throws Exception {
		Host.reply(server, "/x.apk", 200, null, apk);
		// A URL followed by @name counts as an app update: it is downloaded under the name after
		// the @ while a titled progress dialog shows.
		bridge.openDefaultBrowser(Host.url(server, "/x.apk") + "@x.apk");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(dialog).getTitle());
		Intent install = waitForInstall();
		assertTrue(install.getData().getPath().endsWith("/x.apk"));
		Path file = new File(install.getData().getPath()).toPath();
		assertArrayEquals(apk, Files.readAllBytes(file));
		Set<PosixFilePermission> modes = Files.getPosixFilePermissions(file);
		// Other users must be able to read the file but not write it.
		assertTrue(modes.toString(), modes.contains(PosixFilePermission.OTHERS_READ) && !modes.contains(PosixFilePermission.OTHERS_WRITE));
		// The bar must have moved and the dialog must close once the download ends.
		assertTrue(((ProgressBar) dialog.findViewById(R.id.progress)).getProgress() > 0);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void cancelStopsTheUpdate() throws Exception {
		// Sends 50 KiB in 1 KiB pieces 100 ms apart, about five seconds, so the cancel lands
		// mid-download; writes throw once the app drops the connection.
		server.createContext("/slow.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, 50 * 1024);
				try {
					for (int i = 0; i < 50; i++) {
						exchange.getResponseBody().write(new byte[1024]);
						exchange.getResponseBody().flush();
						Thread.sleep(100);
					}
				} catch (Exception e) {
					// the app stopped reading
				}
				exchange.close();
			}
		});
		bridge.openDefaultBrowser(Host.url(server, "/slow.apk") + "@slow.apk");
		// Update downloads are saved in the app's files folder under the name after the @.
		final File download = new File(app.getFilesDir(), "slow.apk");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return download.length() > 0;
			}
		});
		// After cancel, the length read at 500 ms must not grow over the next 500 ms, and no
		// installer may start.
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Thread.sleep(500);
		long stopped = download.length();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, download.length());
		assertNull(sent());
	}

	@Test
	public void linksOpenInTheBrowser() {
		// An empty link must start nothing, and any other link without @ must open ACTION_VIEW on
		// it.
		bridge.openDefaultBrowser("");
		assertNull(sent());
		bridge.openDefaultBrowser("http://page.example/a");
		Intent view = sent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://page.example/a", view.getDataString());
	}
}
