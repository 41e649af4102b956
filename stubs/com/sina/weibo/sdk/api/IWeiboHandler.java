/*
 * Stand-in for the Sina Weibo SDK (it talks to the Weibo app, a host that can't be had here):
 * takes the answers that Weibo hands to the app.
 */
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
