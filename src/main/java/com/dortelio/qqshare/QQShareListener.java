package com.dortelio.qqshare;

import android.widget.Toast;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * All three callbacks report back through onShareFinished; only the one receiving d also shows a
 * toast.
 */
class QQShareListener implements b {
	final QQShare qqShare;
	final String imageUrl;
	
	QQShareListener(QQShare obj, String strImageUrl) {
		qqShare = obj;
		imageUrl = strImageUrl;
	}
	
    @Override
    public void a() {
    	qqShare.onShareFinished(imageUrl);
    }

    @Override
    public void a(d e) {
    	qqShare.onShareFinished(imageUrl);
        Toast.makeText(qqShare.activity, e.b, Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(Object response) {
    	qqShare.onShareFinished(imageUrl);
    }
}
