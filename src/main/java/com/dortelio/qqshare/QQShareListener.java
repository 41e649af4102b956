/*
 * Forwards each QQ share outcome to the QQShare that started it, handing back the image value
 * given for that share.
 */
package com.dortelio.qqshare;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * All three callbacks report back through onShareFinished; only onError also shows a toast.
 */
class QQShareListener implements IUiListener {
	final QQShare qqShare;
	final String imageUrl;
	
	QQShareListener(QQShare qqShare, String imageUrl) {
		this.qqShare = qqShare;
		this.imageUrl = imageUrl;
	}
	
    @Override
    public void onCancel() {
    	qqShare.onShareFinished(imageUrl);
    }

    @Override
    public void onError(UiError e) {
    	qqShare.onShareFinished(imageUrl);
        // The toast uses the QQShare's activity as its context and shows the SDK's error message
        // for the long duration.
        Toast.makeText(qqShare.activity, e.errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Object response) {
    	qqShare.onShareFinished(imageUrl);
    }
}
