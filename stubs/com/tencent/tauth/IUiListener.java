/*
 * Stand-in for the QQ SDK (it talks to the QQ app, a host that can't be had here):
 * the answer to a share.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
