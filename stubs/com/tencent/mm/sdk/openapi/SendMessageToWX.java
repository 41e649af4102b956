/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * a message sent to a chat or to the timeline.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		void write(Bundle extras) {
			super.write(extras);
			extras.putInt("scene", scene);
			if (message != null) {
				message.write(extras);
			}
		}
	}
}
