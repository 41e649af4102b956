/*
 * Stand-in for the QQ SDK (it talks to the QQ app, a host that can't be had here):
 * the shrunk name of IUiListener: a() is onCancel, a(d) onError, a(Object) onComplete.
 */
package com.tencent.tauth;

public interface b {
	void a();

	void a(d e);

	void a(Object response);
}
