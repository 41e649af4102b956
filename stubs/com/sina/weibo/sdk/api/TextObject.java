/*
 * Stand-in for the Sina Weibo SDK (it talks to the Weibo app, a host that can't be had here):
 * a text with its link.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
	public String actionUrl;
}
