/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * the message with its title, description, thumbnail and one media object.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	public interface IMediaObject {
		void write(Bundle extras);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void write(Bundle extras) {
		extras.putString("title", title);
		extras.putString("description", description);
		extras.putByteArray("thumbData", thumbData);
		if (mediaObject != null) {
			mediaObject.write(extras);
		}
	}
}
