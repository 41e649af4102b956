/*
 * Clears the web view's keyboard flag when its delayed hide timer fires, on the timer's own
 * thread.
 */
package com.dortelio.app;

import java.util.TimerTask;

class KeyboardResetTask extends TimerTask {
	final KeyboardWebView owner;

	KeyboardResetTask(KeyboardWebView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.keyboardShown = false;
	}
}
