/*
 * Handles the button of the alert ShowAlertTask builds: it dismisses the dialog, then finishes the
 * activity when the task was created with finishOnClose.
 */
package com.dortelio.app;

import android.content.DialogInterface;

class AlertButtonListener implements DialogInterface.OnClickListener {
	final ShowAlertTask owner;

	AlertButtonListener(ShowAlertTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (owner.finishOnClose) {
			owner.activity.finish();
		}
	}
}
