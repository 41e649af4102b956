/*
 * Smoke test that starts the app from the launcher entry, prints what it shows and checks the
 * first screen. It expects the keyboard-aware WebView as the content root, showing the bundled
 * index page, with the JsProxy bridge, the set background colour and the app info from resources.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dortelio.app.KeyboardWebView;
import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app from the manifest's launcher entry and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheStartPage() throws Exception {
		HuBeiHuangShiJiaojingApp app = Host.start(Host.launcher());
		ShadowWebView web = Host.web(app);
		System.out.println("app: activity " + app.getClass().getName());
		System.out.println("app: view " + app.appView.getClass().getName() + (app.appView.isShown() ? ", shown" : ", hidden"));
		System.out.println("app: url " + web.getLastLoadedUrl());
		System.out.println("app: bridge JsProxy = " + web.getJavascriptInterface("JsProxy").getClass().getName());

		// The first child of the content frame must be appView itself, not a wrapper around it.
		assertSame(app.appView, ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(app.appView instanceof KeyboardWebView && app.appView.isShown());
		assertEquals("file:///android_asset/www/index.html", web.getLastLoadedUrl());
		// read() gives -1 for an empty asset, so a positive first byte shows index.html has
		// content.
		assertTrue(app.getAssets().open("www/index.html").read() > 0);
		assertTrue(web.getJavascriptInterface("JsProxy") instanceof JsBridge);
		assertEquals(0xffe5e5e5, web.getBackgroundColor());
		assertEquals(app.getString(R.string.app_name), app.getAppInfo().getAppName());
		assertEquals("http://share.example/", app.getAppInfo().getHomeUrl());
		assertEquals("/jiaojing/", app.getAppInfo().getStorageFolder());
		// A wake lock must already exist at start-up but stay released until the page asks.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
