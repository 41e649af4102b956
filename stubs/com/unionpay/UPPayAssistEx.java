/*
 * Stand-in for the UnionPay payment client (a payment service, which can't be had here): the
 * payment plug-in is the app com.unionpay.uppay; a payment is started as PayActivity, which
 * answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;

	public static boolean checkInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.unionpay.uppay", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
