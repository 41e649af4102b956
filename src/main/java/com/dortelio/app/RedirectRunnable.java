/*
 * Resolves redirects for the manager's address, stores the final address back, then downloads from
 * it on the same worker thread.
 */
package com.dortelio.app;

class RedirectRunnable implements Runnable {
	final UpdateManager owner;

	RedirectRunnable(UpdateManager owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.url = this.owner.resolveRedirect(this.owner.url, 0);
		this.owner.downloadApk();
	}
}
