/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * WeChat's answer.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String errStr;
}
