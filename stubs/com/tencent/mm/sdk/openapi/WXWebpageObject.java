/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * a web page.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public void write(Bundle extras) {
		extras.putString("webpageUrl", webpageUrl);
	}
}
