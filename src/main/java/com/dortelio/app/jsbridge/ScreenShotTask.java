/*
 * Runnable that, when run, asks its JsBridge owner to take a screenshot of the stored type.
 */
package com.dortelio.app.jsbridge;

class ScreenShotTask implements Runnable {
	final JsBridge owner;
	final int screenShotType;

	ScreenShotTask(JsBridge owner, int screenShotType) {
		this.owner = owner;
		this.screenShotType = screenShotType;
	}

	@Override
	public void run() {
		this.owner.takeScreenShot(this.screenShotType);
	}
}
