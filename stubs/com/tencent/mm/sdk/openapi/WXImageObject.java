/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * a picture, as bytes and as a file path.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}

	public void write(Bundle extras) {
		extras.putByteArray("imageData", imageData);
		extras.putString("imagePath", imagePath);
	}
}
