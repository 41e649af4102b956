/*
 * Stand-in for the QQ SDK (it talks to the QQ app, a host that can't be had here):
 * the shrunk name of UiError: b is its errorMessage.
 */
package com.tencent.tauth;

public class d {
	public final String b;

	d(UiError e) {
		b = e.errorMessage;
	}
}
