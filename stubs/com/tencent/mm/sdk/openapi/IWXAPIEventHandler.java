/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * takes the requests and answers that WeChat hands to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
