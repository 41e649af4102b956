/*
 * Stand-in for the JPush client (the push service and its server can't be had here): it keeps
 * the alias and tags that the app sets, in the app's "jpush" preferences, and names the
 * broadcasts that the service sends to the app's receiver (the same strings as in the manifest).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.EXTRA_REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";

	private static final String TAG = "JPush";
	private static boolean debug = false;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	/**
	 * In this stub init only logs when debug is on, whereas JPush's init starts its push service.
	 */
	public static void init(Context context) {
		if (debug) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias)
				.putStringSet("tags", tags)
				.commit();
		if (debug) {
			Log.d(TAG, "alias " + alias + ", tags " + tags);
		}
		// The callback always comes at once with code 0, while JPush reports its server's answer
		// later.
		callback.gotResult(0, alias, tags);
	}
}
