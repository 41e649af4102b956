/*
 * Closes the software update dialog and sets cancelled, so the download loop stops after its
 * current chunk.
 */
package com.dortelio.app;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateDismissListener(UpdateManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		this.owner.cancelled = true;
	}
}
