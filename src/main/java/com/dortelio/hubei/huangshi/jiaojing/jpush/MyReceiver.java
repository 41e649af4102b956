/*
 * Receives JPush broadcasts and logs each one with its extras. Only a tapped notification changes
 * anything: its title and alert text are escaped and placed in a call to
 * window.dortelioPush.pushMsg. Whether that script runs at once or waits for a new start depends
 * on the static activity instance in HuBeiHuangShiJiaojingApp, which may be absent, visible or
 * hidden.
 */
package com.dortelio.hubei.huangshi.jiaojing.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dortelio.hubei.huangshi.jiaojing.HuBeiHuangShiJiaojingApp;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	/**
	 * Writes one line per extra for the log. The notification id is stored as an int, so it is
	 * read with getInt; every other key is read with getString.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 转义后放入 JavaScript 单引号字符串中
	private static String escapeJs(String value) {
		// A null value becomes the bare word null, which the caller then wraps in quotes, so the
		// page receives the text 'null'.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; e.g. It's becomes It\'s, and a line break becomes the two characters
		// \n.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		// Registration, custom message and received-notification actions are only logged; only the
		// opened action hands data to the web page.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");

			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
			
			// With no live activity, the push script is only stored in currentUrl and the activity
			// is started; its web view client runs the script once the start page has loaded.
			if (HuBeiHuangShiJiaojingApp.instance == null || HuBeiHuangShiJiaojingApp.instance.isFinishing()) {
				Log.d(TAG, "应用已退出");
				HuBeiHuangShiJiaojingApp.currentUrl = "javascript:window.dortelioPush.pushMsg('', '"+escapeJs(title)+"', '"+escapeJs(msg)+"', true);";
				
				// 打开主应用程序
				Intent mainAppIntent = new Intent(context, HuBeiHuangShiJiaojingApp.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// activity.
				mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainAppIntent);
			} else {
				// When the web view is visible the script runs straight away and no activity is
				// started.
				if (HuBeiHuangShiJiaojingApp.instance.getCordovaWebView().isShown()) {
					Log.d(TAG, "应用正打开着");
	
					HuBeiHuangShiJiaojingApp.instance.getCordovaWebView().loadUrl("javascript:window.dortelioPush.pushMsg('', '"+escapeJs(title)+"', '"+escapeJs(msg)+"', true);");
				} else {
					Log.d(TAG, "应用运行着，但隐藏了");
					
					// 打开主应用程序
					Intent mainAppIntent = new Intent(context, HuBeiHuangShiJiaojingApp.class);
					mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainAppIntent);
					
					// The script is loaded on the existing web view right after startActivity,
					// without waiting for the activity to come to the front.
					HuBeiHuangShiJiaojingApp.instance.getCordovaWebView().loadUrl("javascript:window.dortelioPush.pushMsg('', '"+escapeJs(title)+"', '"+escapeJs(msg)+"', true);");
				}
			}
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
