/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * a request; what it carries goes into the intent that starts WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseReq {
	public String transaction;

	void write(Bundle extras) {
		extras.putString("transaction", transaction);
	}
}
