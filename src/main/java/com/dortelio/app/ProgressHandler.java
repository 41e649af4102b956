/*
 * Carries download events from the worker thread to the handler's thread, updating the progress
 * bar or starting the install when the download ends.
 */
package com.dortelio.app;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final UpdateManager owner;

	ProgressHandler(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case UpdateManager.DOWNLOAD:
			// 设置进度条
			owner.progressBar.setProgress(owner.progress);
			break;

		case UpdateManager.DOWNLOADFINISH:
			// 安装文件
			owner.installApk();
			break;
		}
	}
}
