/*
 * Builds a QQ share request from a '#'-separated string and sends it through the Tencent SDK. The
 * constructor reads the AppInfo from MainActivity to fix the path of the locally saved share
 * picture, and share() creates the Tencent instance on first use. The literal text "null" in a
 * field means that field is absent. The outcome comes back through a QQShareListener, which calls
 * onShareFinished with the image value of that share.
 */
package com.dortelio.qqshare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.Tencent;
import com.dortelio.app.MainActivity;
import com.dortelio.base.config.AppInfo;
import com.dortelio.hubei.huangshi.jiaojing.R;

public class QQShare {
	final Activity activity;
	private AppInfo appInfo = null;
    
    private String picName = "sharePic.jpg";				// 保存分享图片的文件名
	private String sdcardPath = Environment.getExternalStorageDirectory().toString();   // 获取文件目录
	private String picPath = null;							// 分享图片的绝对路径

    private Tencent tencent;

    public QQShare(MainActivity act) {
    	activity = act;
    	appInfo = act.getAppInfo();
    	// No separator is added here, so any slashes must come from the storage folder value
    	// itself.
    	picPath = sdcardPath + appInfo.getStorageFolder() + picName;		
    }

    public void initTencent() {
    	tencent = Tencent.createInstance(activity.getString(R.string.app_qqapp_id), activity.getApplicationContext());
    }

    public void share(String shareInfo) {
    	if (tencent == null) {
    		initTencent();
    	}
    	
    	// Fields come as title#image#target; e.g. "Hi#localPic#null" sends the saved picture with
    	// req_type 5 and the AppInfo home URL as the link.
    	String[] splitStr = shareInfo.split("#");
    	String shareTitle = splitStr[0].trim();
    	String shareImage = splitStr[1].trim();
    	String shareTarget = splitStr[2].trim();
    	
		Bundle params = new Bundle();

        // 分享的应用名
        params.putString("appName", appInfo.getAppName());

        // 标题
        params.putString("title", shareTitle);

        // 链接
        params.putString("targetUrl", shareTarget.equals("null") ? appInfo.getHomeUrl() : shareTarget);

        // When title and image are both "null", neither branch runs, so no req_type or summary is
        // set.
        if ((!shareTitle.equals("null")) && shareImage.equals("null")) {
        	// 纯文字分享
        	params.putInt("req_type", 1);			
	        params.putString("summary", shareTitle);			// 内容  对分享内容的补充说明
        } else if (!shareImage.equals("null")) {
        	// 包含图片的分享，包括离线图片和在线图片
        	if ("localPic".equals(shareImage))
        	{
        		params.putInt("req_type", 5);		
	        	params.putString("imageLocalUrl", picPath);			// 离线图片的本地地址
        	}
        	else 
        	{
        		params.putInt("req_type", 1);	
	        	params.putString("imageUrl", shareImage);				// 在线图片的网络地址
	        	params.putString("summary", shareTitle);			// 内容  对分享内容的补充说明
        	}
        }

        //分享回调
        tencent.shareToQQ(activity, params, new QQShareListener(this, shareImage));
    }
    
    final void onShareFinished(String shareImage)
    {
    }
}
