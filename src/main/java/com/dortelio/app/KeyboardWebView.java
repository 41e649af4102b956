/*
 * Guesses whether the soft keyboard is showing from the web view's height. A large shrink sets the
 * flag at once, and any other resize clears it after a delay through a timer task, which the next
 * resize cancels.
 */
package com.dortelio.app;

import android.content.Context;
import android.util.Log;

import java.util.Timer;

import org.apache.cordova.CordovaWebView;

public class KeyboardWebView extends CordovaWebView {

	boolean keyboardShown = false;

	private Timer hideTimer;

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public KeyboardWebView(Context context) {
		super(context);
	}

	public boolean getKeyboardStatus() {
		return this.keyboardShown;
	}

	// 高度缩小超过100时视为键盘显示，否则延迟500毫秒后重置为隐藏
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// Example: a height change from 1200 to 700 gives 500, which is over 100, so the flag is
		// set; going from 700 back to 1200 gives -500 and schedules the reset.
		if (oh - h > 100) {
			if (hideTimer != null) {
				hideTimer.cancel();
			}

			keyboardShown = true;
			Log.i("setKeyBoardStatus", "isShow");
		} else {
			if (hideTimer != null) {
				hideTimer.cancel();
			}

			hideTimer = new Timer();
			hideTimer.schedule(new KeyboardResetTask(this), 500);

			Log.i("setKeyBoardStatus", "isHiddle");
		}

		super.onSizeChanged(w, h, ow, oh);
	}

	public void setKeyboardStatus(boolean isShow) {
		keyboardShown = isShow;
	}
}
