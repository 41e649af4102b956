/*
 * Extends the shared bridge with fixed flags that mark a production, non-test build, and routes
 * page-script share calls to the WeChat, Sina Weibo and QQ helpers that are injected through
 * setters.
 */
package com.dortelio.hubei.huangshi.jiaojing.plugin;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dortelio.hubei.huangshi.jiaojing.qq.QqShare;
import com.dortelio.hubei.huangshi.jiaojing.sina.SinaWeiboShare;
import com.dortelio.hubei.huangshi.jiaojing.wxapi.WXEntryActivity;

import org.apache.cordova.CordovaActivity;

public class JsBridge extends com.dortelio.app.jsbridge.JsBridge {

	private WXEntryActivity wxEntryActivity;
	private SinaWeiboShare sinaShare;
	private QqShare qqShare;
	
	public JsBridge(CordovaActivity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	@JavascriptInterface
	public boolean isTest() {
		return false;
	}
	@Override
	@JavascriptInterface
	public boolean isProductPhone() {
		return true;
	}
	@Override
	@JavascriptInterface
	public void sendToWX(String texts, String imgAddress, String url, boolean toTimeLine) {
		// Throws NullPointerException if setWxEntryActivity has not run; the same holds for the
		// Sina and QQ helpers below.
		wxEntryActivity.shareToWeChat(texts, imgAddress, url, toTimeLine);
	}
	
    @JavascriptInterface
    @Override
    public void shareToSinaWeibo(String info) {
	
	sinaShare.share(info);
    }

    /**
     * The setters carry no JavascriptInterface annotation, so only Java code such as initPlugins
     * can call them.
     */
    public void setQqHaoYouSharePlugin(QqShare qqShare) {
	this.qqShare = qqShare;
    } 

    public void setSinaWeiboPlugin(SinaWeiboShare sinaShare) {
	this.sinaShare = sinaShare;
    }
    
    public void setWxEntryActivity(WXEntryActivity wxEntryActivity) {
	this.wxEntryActivity = wxEntryActivity;
    }
    
    @JavascriptInterface
    @Override
    public void shareTOQQHY(String info) {

	qqShare.share(info);
    }
}
