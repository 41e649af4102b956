/*
 * Stand-in for the WeChat SDK (it talks to the WeChat app, a host that can't be had here):
 * WeChat is the app com.tencent.mm; it takes the API when it has an activity for SEND, and a
 * request is sent by starting that activity with the request in the intent's extras. WeChat's
 * answers come back in the intent that starts the app ("errCode", or "transaction" for a request).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
	private static final String PACKAGE = "com.tencent.mm";
	private static final String SEND = "com.tencent.mm.sdk.openapi.SEND";

	/**
	 * In this stub, checkSignature and registerApp's id are ignored. In the WeChat SDK,
	 * checkSignature makes it verify the WeChat app's signature, and registerApp registers the app
	 * id with WeChat.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent != null && intent.hasExtra("errCode")) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra("errCode", 0);
					resp.errStr = intent.getStringExtra("errStr");
					handler.onResp(resp);
					return true;
				}
				if (intent != null && intent.hasExtra("transaction")) {
					BaseReq req = new BaseReq();
					req.transaction = intent.getStringExtra("transaction");
					handler.onReq(req);
					return true;
				}
				return false;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWXAppSupportAPI() {
				return !context.getPackageManager().queryIntentActivities(new Intent(SEND).setPackage(PACKAGE), 0).isEmpty();
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppSupportAPI()) {
					return false;
				}
				Bundle extras = new Bundle();
				extras.putString("appId", appId);
				req.write(extras);
				context.startActivity(new Intent(SEND).setPackage(PACKAGE).putExtras(extras)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
