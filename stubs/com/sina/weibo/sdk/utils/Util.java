/*
 * Stand-in for the Sina Weibo SDK (it talks to the Weibo app, a host that can't be had here):
 * helpers.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Util {
	public static String generateId() {
		return UUID.randomUUID().toString();
	}
}
