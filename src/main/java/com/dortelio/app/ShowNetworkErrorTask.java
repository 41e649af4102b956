package com.dortelio.app;

import android.view.View;

class ShowNetworkErrorTask implements Runnable {
	final MainActivity activity;
	final MainActivity activityRef;
	final int errorCode;
	ShowNetworkErrorTask(MainActivity theActivity, MainActivity theActivityRef, int theErrorCode){
		this.activity= theActivity;
		this.activityRef= theActivityRef;
		this.errorCode= theErrorCode;
	}
	@Override
	public void run() {
		activityRef.appView.setVisibility(View.GONE);
		activityRef.showAlert("网络异常", "网络异常，请查看网络连接。 (" + errorCode + ")", "确定", true);
	}
}
