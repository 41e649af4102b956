/*
 * Closes the plugin download dialog and sets the manager's cancelled flag, which the download loop
 * checks after each chunk.
 */
package com.dortelio.app;

import android.content.DialogInterface;

class PluginDismissListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	PluginDismissListener(UpdateManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		this.owner.cancelled = true;
	}
}
