/*
 * Cancels the pending JavaScript confirm result when the dialog's Cancel button is clicked, so the
 * page's confirm() sees false.
 */
package com.dortelio.app;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DialogChromeClient owner;
	final JsResult result;

	CancelClickListener(DialogChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
