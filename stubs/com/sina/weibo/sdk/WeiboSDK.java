/*
 * Stand-in for the Sina Weibo SDK (it talks to the Weibo app, a host that can't be had here):
 * Weibo is the app com.sina.weibo; it takes the API when it has an activity for SEND, and a
 * message is sent by starting that activity with the message in the intent's extras. Weibo's
 * answer comes back in the intent that starts the app ("errCode", "errMsg").
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboSDK {
	private static final String PACKAGE = "com.sina.weibo";
	private static final String SEND = "com.sina.weibo.sdk.SEND";

	public static IWeiboAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboAPI() {
			public boolean registerApp() {
				return isWeiboAppInstalled();
			}

			public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errCode", 0);
				response.errMsg = intent.getStringExtra("errMsg");
				handler.onResponse(response);
				return true;
			}

			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWeiboAppSupportAPI() {
				return !context.getPackageManager().queryIntentActivities(new Intent(SEND).setPackage(PACKAGE), 0).isEmpty();
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!isWeiboAppSupportAPI()) {
					return false;
				}
				Intent intent = new Intent(SEND).setPackage(PACKAGE);
				intent.putExtra("appKey", appKey);
				intent.putExtra("transaction", request.transaction);
				WeiboMultiMessage message = request.multiMessage;
				if (message.textObject != null) {
					intent.putExtra("text", message.textObject.text);
					intent.putExtra("actionUrl", message.textObject.actionUrl);
				}
				if (message.imageObject != null) {
					intent.putExtra("identify", message.imageObject.identify);
					intent.putExtra("title", message.imageObject.title);
					intent.putExtra("description", message.imageObject.description);
					intent.putExtra("imageData", message.imageObject.imageData);
				}
				activity.startActivity(intent);
				return true;
			}
		};
	}
}
