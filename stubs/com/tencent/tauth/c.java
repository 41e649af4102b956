/*
 * Stand-in for the QQ SDK (it talks to the QQ app, a host that can't be had here):
 * the shrunk name of Tencent: a(appId, context) is createInstance, a(activity, params, listener)
 * shareToQQ; both hand on to Tencent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c extends Tencent {
	c(String appId, Context context) {
		super(appId, context);
	}

	public static c a(String appId, Context context) {
		return new c(appId, context);
	}

	public void a(Activity activity, Bundle params, final b listener) {
		shareToQQ(activity, params, new IUiListener() {
			public void onComplete(Object response) {
				listener.a(response);
			}

			public void onError(UiError e) {
				listener.a(new d(e));
			}

			public void onCancel() {
				listener.a();
			}
		});
	}
}
