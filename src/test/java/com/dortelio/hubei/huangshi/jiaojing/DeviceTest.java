/*
 * Robolectric tests of the device features the page reaches through the bridge registered as
 * JsProxy, such as recording, file deletion, calls, GPS, keyboard state, wake lock and cache
 * clearing. setUp starts the launcher activity afresh through Host for each test. Each test then
 * calls bridge methods directly and checks the Android side effects through Robolectric shadows.
 * Many bridge calls finish on the main looper, so tests idle it, or poll with Host.waitFor, before
 * they assert.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	HuBeiHuangShiJiaojingApp app;
	JsBridge bridge;
	File storage = Environment.getExternalStorageDirectory();
	/**
	 * Recordings must land directly in this folder, and the delete test treats it as an app folder
	 * whose whole subtree delAllMediaFile empties.
	 */
	File records = new File(storage, "jiaojing/record");

	@Before
	public void setUp() throws Exception {
		app = Host.start(Host.launcher());
		bridge = Host.bridge(app);
	}

	/**
	 * Parent folders are made first because FileOutputStream fails on a missing folder; getBytes
	 * uses the platform charset, so plain ASCII text keeps the expected bytes exact.
	 */
	static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}

	@Test
	public void recordingGivesPathLevelAndBase64() throws Exception {
		String path = bridge.startRecord();
		// startRecord must hand back the target file at once: an .amr path directly under records.
		assertTrue(path, path.startsWith(records.getPath() + "/") && path.endsWith(".amr"));
		// The sleep and idle give the recorder time to start and let work posted to the main
		// looper run; the test then expects the level as the string "0".
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", bridge.getVolume());
		// The shadow recorder writes no sound, so the test fills the file itself; stopRecord must
		// return those bytes as Base64 with DEFAULT flags, which add a trailing line break.
		write(new File(path), "voice");
		assertEquals(Base64.encodeToString("voice".getBytes(), Base64.DEFAULT), bridge.stopRecord());
	}

	/** A recorder that, like a device's, refuses to stop before it records. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// Any state other than STATE_RECORDING makes stop() throw, so a stop that comes before
			// recording has begun fails here.
			if (getState() != STATE_RECORDING) {
				throw new IllegalStateException();
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void stopRightAfterStartFailsAndFreesTheRecorder() throws Exception {
		// With the stricter recorder, stopRecord right after startRecord must give null rather
		// than throw, and after the sleep and idle the recorder must be freed so a second
		// startRecord still returns a path.
		bridge.startRecord();
		assertNull(bridge.stopRecord());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bridge.startRecord() != null);
	}

	@Test
	public void filesAreDeletedOnlyInTheAppFolders() throws Exception {
		File record = write(new File(records, "a.amr"), "a");
		File nested = write(new File(records, "day/b.amr"), "b");
		File picture = write(new File(storage, "jiaojing/sharePic.jpg"), "p");
		File outside = write(new File(storage, "other.txt"), "o");
		// Neither a path outside the app folders nor a records path that climbs out with .. may
		// delete anything.
		bridge.delFile(outside.getPath());
		bridge.delFile(records.getPath() + "/../../other.txt");
		assertTrue(outside.exists());
		bridge.delFile("file://" + record.getPath());
		bridge.delFile(picture.getPath());
		assertFalse(record.exists() || picture.exists());

		// delAllMediaFile must remove nested files and subfolders but keep the records folder
		// itself.
		bridge.delAllMediaFile();
		assertFalse(nested.exists() || nested.getParentFile().exists());
		assertTrue(records.isDirectory() && outside.exists());
	}

	@Test
	public void phoneGpsAndDeviceFacts() {
		// The number must be dialled straight away with ACTION_CALL and a tel: URI, not just
		// handed to a dialer.
		bridge.callPhoneNo("12122");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12122", call.getDataString());

		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// gpsEnabled must read the provider state on each call, so toggling the shadow flips its
		// answer.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(bridge.gpsEnabled());
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(bridge.gpsEnabled());
		bridge.openGPS();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", bridge.getSDKDevice());
		// The bridge must report these phone flags and the coordinate type as fixed answers.
		assertTrue(bridge.isDortelioPhone() && bridge.isProductPhone() && !bridge.isTest());
		assertEquals("bd09ll", bridge.gpsCoorType());

		// Back navigation starts allowed and stays off once the page calls setHistoryBack(false).
		assertTrue(bridge.isAllowBack());
		bridge.setHistoryBack(false);
		assertFalse(bridge.isAllowBack());
	}

	@Test
	public void keyboardFollowsTheViewSize() throws Exception {
		// onSizeChanged is protected, so reflection calls it to fake the resize that a soft
		// keyboard causes.
		Method sizeChanged = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
		sizeChanged.setAccessible(true);
		// Height falls from 800 to 500, so the keyboard must count as shown at once.
		sizeChanged.invoke(app.appView, 480, 500, 480, 800);
		assertTrue(bridge.getKeyboardStatus());
		// Height returns to 800, yet the status is still true right away and turns false only
		// after main-looper work, hence the polling.
		sizeChanged.invoke(app.appView, 480, 800, 480, 500);
		assertTrue(bridge.getKeyboardStatus());
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !bridge.getKeyboardStatus();
			}
		});

		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// requestFocus must run focusSelected() in the page and show the soft keyboard, both after
		// a main-looper pass.
		bridge.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:focusSelected();", Host.web(app).getLastLoadedUrl());
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void screenStaysOnWhileAskedAndInFront() {
		// The wake lock must follow both the page's request and the activity being in front:
		// pausing drops it and resuming takes it back while the request stands.
		bridge.keepScreenOn(true);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Host.started.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Host.started.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		bridge.keepScreenOn(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void cacheIsCleared() throws Exception {
		bridge.clearCache();
		// clearCache reaches the WebView asynchronously, so the test polls for it.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Host.web(app).wasClearCacheCalled();
			}
		});
		// Host.started now drives the second activity, so destroying it must clear that activity's
		// WebView cache too.
		HuBeiHuangShiJiaojingApp other = Host.start(Host.launcher());
		Host.started.pause().stop().destroy();
		assertTrue(Host.web(other).wasClearCacheCalled());
	}
}
