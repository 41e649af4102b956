/*
 * Robolectric tests of the push path, where the bridge passes alias and tags to JPushInterface and
 * MyReceiver turns JPush broadcasts into page calls or log lines. An opened notification runs
 * window.dortelioPush.pushMsg in the live page. When the activity is gone, the receiver starts it
 * instead, and the script runs once after the first page load. setAliasAndTags writes into the
 * "jpush" preferences, where the test reads the values back.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dortelio.hubei.huangshi.jiaojing.jpush.MyReceiver;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Title and alert from opened(), with the quote escaped and the newline written as \n so both
	 * stay inside JavaScript strings.
	 */
	static final String SCRIPT = "javascript:window.dortelioPush.pushMsg('', 'It\\'s', 'a\\nb', true);";
	HuBeiHuangShiJiaojingApp app;

	@Before
	public void setUp() throws Exception {
		app = Host.start(Host.launcher());
	}

	void broadcast(Intent intent) {
		// Broadcasts are delivered on the main looper, hence the idle before any check.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent opened() {
		return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "It's")
				.putExtra(JPushInterface.EXTRA_ALERT, "a\nb");
	}

	@Test
	public void aliasAndTagsGoToJPush() {
		SharedPreferences jpush = app.getSharedPreferences("jpush", 0);
		Host.bridge(app).setJPushAlias("u1");
		assertEquals("u1", jpush.getString("alias", null));
		// Empty items in the comma list must be dropped, so "a,,b" gives the tags a and b.
		Host.bridge(app).setJPushAlias("u2", "a,,b");
		assertEquals("u2", jpush.getString("alias", null));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), jpush.getStringSet("tags", null));
	}

	@Test
	public void openedNotificationReachesTheLivePage() {
		broadcast(opened());
		assertEquals(SCRIPT, Host.web(app).getLastLoadedUrl());
	}

	@Test
	public void openedNotificationStartsTheAppAndRunsOnce() throws Exception {
		// With the activity finishing, the receiver must start HuBeiHuangShiJiaojingApp rather
		// than call a page.
		app.finish();
		broadcast(opened());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HuBeiHuangShiJiaojingApp.class.getName(), start.getComponent().getClassName());

		HuBeiHuangShiJiaojingApp started = Host.start(start);
		String page = Host.web(started).getLastLoadedUrl();
		Host.web(started).getWebViewClient().onPageFinished(started.appView, page);
		// The script must run within 2005 ms after the first onPageFinished, so the looper is
		// advanced by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2005));
		assertEquals(SCRIPT, Host.web(started).getLastLoadedUrl());
		// A second page finish must not replay the notification, so the last URL stays the page
		// itself.
		started.appView.loadUrl(page);
		Host.web(started).getWebViewClient().onPageFinished(started.appView, page);
		assertEquals(page, Host.web(started).getLastLoadedUrl());
	}

	@Test
	public void otherBroadcastsAreLogged() {
		broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "r1"));
		broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m1"));
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		// An action the receiver does not handle must only be logged as unhandled.
		new MyReceiver().onReceive(app, new Intent("other").putExtra("k", "v"));
		StringBuilder log = new StringBuilder();
		// Each message gets a newline so each contains() check matches a whole log line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.toString().contains("Registration Id : r1\n"));
		assertTrue(log.toString().contains("自定义消息: m1\n"));
		assertTrue(log.toString().contains("通知的ID: 7\n"));
		assertTrue(log.toString().contains("Unhandled intent - other\n"));
	}
}
