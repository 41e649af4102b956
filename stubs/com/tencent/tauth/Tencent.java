/*
 * Stand-in for the QQ SDK (it talks to the QQ app, a host that can't be had here):
 * QQ is the app com.tencent.mobileqq; a share starts QQ with the share's params in the intent's
 * extras, and with QQ missing the listener gets an error and nothing is sent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
	private static final String PACKAGE = "com.tencent.mobileqq";
	private static final String SHARE = "com.tencent.tauth.SHARE";

	private final String appId;
	private final Context context;

	Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-1, "\u672a\u5b89\u88c5QQ", PACKAGE));
			return;
		}
		activity.startActivity(new Intent(SHARE).setPackage(PACKAGE).putExtra("appId", appId).putExtras(params));
	}
}
