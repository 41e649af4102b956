/*
 * Hides the web view and shows an alert carrying the error code, whose button finishes the
 * activity; used when no suitable error page is configured.
 */
package com.dortelio.app;

import android.view.View;

class ShowNetworkErrorTask implements Runnable {
	final MainActivity activity;
	final int errorCode;
	ShowNetworkErrorTask(MainActivity theActivity, int theErrorCode){
		this.activity= theActivity;
		this.errorCode= theErrorCode;
	}
	@Override
	public void run() {
		activity.appView.setVisibility(View.GONE);
		activity.showAlert("网络异常", "网络异常，请查看网络连接。 (" + errorCode + ")", "确定", true);
	}
}
