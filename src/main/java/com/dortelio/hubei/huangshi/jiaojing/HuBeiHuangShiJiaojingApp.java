/*
 * Specializes the shared main activity for this app: it builds the app's own JsBridge, recognizes
 * one fixed page URL, and creates the WeChat, Sina Weibo and QQ share helpers, initializing each
 * one and handing it to the bridge so page script can trigger sharing.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import android.os.Handler;

import com.dortelio.app.MainActivity;
import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;
import com.dortelio.hubei.huangshi.jiaojing.qq.QqShare;
import com.dortelio.hubei.huangshi.jiaojing.sina.SinaWeiboShare;
import com.dortelio.hubei.huangshi.jiaojing.wxapi.WXEntryActivity;

public class HuBeiHuangShiJiaojingApp extends MainActivity {

	WXEntryActivity wxEntryActivity = null;
	QqShare qqShare = null;
	/**
	 * Created with the activity because the constructor only stores it; the SDK work waits for
	 * init() in initPlugins.
	 */
	final SinaWeiboShare sinaShare = new SinaWeiboShare(this);
	
	@Override
	protected void initJsBridge() {
		jsBridge = new JsBridge(this, new Handler(unionPayHandler));
	}

	@Override
	public boolean isIpPageUrl(String url) {
		return "http://share.example/html/ip.html".equalsIgnoreCase(url);
	}
	
	@Override
	public void initPlugins() {
		// 微信
		wxEntryActivity = new WXEntryActivity(this);
		wxEntryActivity.initWxApi();
		// Each helper is wired only when jsBridge is the subclass built in initJsBridge; otherwise
		// it is still initialized, but page calls never reach it.
		if(jsBridge instanceof JsBridge) {
			((JsBridge)jsBridge).setWxEntryActivity(wxEntryActivity);
        }
		
		// 新浪微博
		sinaShare.init();
		if(jsBridge instanceof JsBridge) {
			((JsBridge)jsBridge).setSinaWeiboPlugin(sinaShare);
		}
		// QQ 好友
		qqShare = new QqShare(this);
		qqShare.init();
		if(jsBridge instanceof JsBridge) {
			((JsBridge)jsBridge).setQqHaoYouSharePlugin(qqShare);
		}
		
	}
}
