/*
 * Makes the Back key on the alert dialog confirm the pending JavaScript result, so Back acts like
 * the OK button.
 */
package com.dortelio.app;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;

class AlertKeyListener implements DialogInterface.OnKeyListener {
	final DialogChromeClient owner;
	final JsResult result;

	AlertKeyListener(DialogChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	// 完成回调后是否继续传递
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result.confirm();

			// False leaves Back unconsumed, so the dialog still runs its own Back handling; every
			// other key returns true and is swallowed.
			ret = false;
		}

		return ret;
	}

}
