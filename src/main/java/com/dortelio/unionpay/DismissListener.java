/*
 * Closes whichever dialog reports the click; it serves as the network error dialog's confirm
 * button.
 */
package com.dortelio.unionpay;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final UnionPayHandler handler;
	
	DismissListener(UnionPayHandler hdr) {
		handler = hdr;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }
}
