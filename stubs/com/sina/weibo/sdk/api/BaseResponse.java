/*
 * Stand-in for the Sina Weibo SDK (it talks to the Weibo app, a host that can't be had here):
 * Weibo's answer.
 */
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
