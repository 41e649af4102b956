/*
 * Handles the update dialog's confirm button: it asks an UpdateManager, given the plugin's
 * download address and package file name, to show the plugin update, then goes back in history as
 * the cancel button does.
 */
package com.dortelio.unionpay;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dortelio.app.UpdateManager;

import org.apache.cordova.LOG;

class UpdateListener implements DialogInterface.OnClickListener {
	final UnionPayHandler handler;
	
	UpdateListener(UnionPayHandler hdr) {
		handler = hdr;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog instanceof AlertDialog) {
            try {
            	UpdateManager um = new UpdateManager(
            			handler.activity, 
            			"https://mobile.unionpay.com/getclient?platform=android&type=securepayplugin",
            			"UPPayProduct.apk");
            	um.showPluginUpdate();
            } catch (Exception e) {
                LOG.e("更新控件", "更新失败", e);
            }
            
            handler.plugin.setHistoryBack(true);
            handler.activity.backHistory();
        }
    }
}
