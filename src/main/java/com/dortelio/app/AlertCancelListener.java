/*
 * Resolves a page's JavaScript alert as cancelled when its dialog is cancelled rather than closed
 * with the OK button.
 */
package com.dortelio.app;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertCancelListener implements DialogInterface.OnCancelListener {
	final DialogChromeClient owner;
	final JsResult result;

	AlertCancelListener(DialogChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
