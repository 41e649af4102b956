/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * a text.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public void write(Bundle extras) {
		extras.putString("text", text);
	}
}
