/*
 * Handles the update dialog's cancel button: for an AlertDialog it sets history-back on the
 * handler's plugin and calls the activity's backHistory.
 */
package com.dortelio.unionpay;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final UnionPayHandler handler;
	
	CancelListener(UnionPayHandler hdr) {
		handler = hdr;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog instanceof AlertDialog) {
            handler.plugin.setHistoryBack(true);
            handler.activity.backHistory();
        }
    }
}
