/*
 * Runs the APK download on the worker thread that the update manager starts.
 */
package com.dortelio.app;

class DownloadRunnable implements Runnable {
	final UpdateManager owner;

	DownloadRunnable(UpdateManager owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.downloadApk();
	}
}
