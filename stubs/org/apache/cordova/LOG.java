/*
 * Stand-in for the Cordova runtime's LOG: hands on to android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {
	/**
	 * This stub always logs. Cordova's LOG drops messages below its LOGLEVEL, which is ERROR
	 * unless changed.
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
