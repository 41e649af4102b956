/*
 * Hosts the Cordova web app and connects the native features the page reaches through JsBridge.
 * onCreate creates the bridge first, because unionPayHandler, initPlugins and the init() override
 * all dereference it, then loads the start URL and sets up app info, share plugins, push and the
 * wake lock. Payment results come back through onActivityResult into the bridge. Some load errors
 * are routed to an error page or to an alert that closes the app. The wake lock follows a
 * requested flag that onPause and onResume honour.
 */
package com.dortelio.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.dortelio.base.config.AppInfo;
import com.dortelio.app.jsbridge.JsBridge;
import com.dortelio.qqshare.QQShare;
import com.dortelio.share.WeChatShare;
import com.dortelio.unionpay.UnionPayHandler;
import com.dortelio.weibo.WeiboShare;
import com.dortelio.hubei.huangshi.jiaojing.R;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class MainActivity extends CordovaActivity implements IWeiboHandler.Response {
	
	/**
	 * Assigned in the constructor, so it refers to the most recently constructed activity;
	 * getCordovaWebView reads appView through it.
	 */
	public static MainActivity instance = null;

	public static String currentUrl = null;
	   

    /**
     * Handles payment messages: initJsBridge wraps it in the Handler given to the bridge, and
     * onCreate passes it the bridge through setPlugin.
     */
    protected final UnionPayHandler unionPayHandler = new UnionPayHandler(this);
    
    private AppInfo appInfo= null;
    WeChatShare wxEntry= null;
    final WeiboShare sinaPlugin= new WeiboShare(this);
    QQShare qqPlugin= null;
    protected JsBridge jsBridge= null;
    PowerManager powerManager= null;
    PowerManager.WakeLock wakeLock= null;
    /**
     * The last state the page asked for through setKeepScreenOn; it survives onPause so onResume
     * can take the lock again.
     */
    private boolean keepScreenOnRequested= false;

    /**
     * True only between an acquire and its release, so each acquire is matched by exactly one
     * release.
     */
    private boolean wakeLockHeld= false;


    public MainActivity(){
    	super();
		instance = this;
    }
    
    private void initAppInfo() {
    	appInfo= new AppInfo();
    	appInfo.setAppName(getString(R.string.app_name));
    	appInfo.setHomeUrl(getString(R.string.app_share_url));
    	appInfo.setStorageFolder(getString(R.string.app_path));
    }

	private void initJPush()
	{
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext());     		// 初始化 JPush
	}
    
    protected void initJsBridge() {
		// The bridge's doUpPay posts its messages to this Handler, which passes them to
		// unionPayHandler on the thread that built it, here the one running onCreate.
		jsBridge= new JsBridge(this, new Handler(unionPayHandler));
	}
    

	// Show an alert dialog with the given title, message and button label
	public void showAlert(final String title, String message, final String buttonLabel, final boolean exit) {
		// Posted to the UI thread so bridge threads can call it; note that the task takes the
		// message before the title.
		runOnUiThread(new ShowAlertTask(this, message, title, buttonLabel, exit));
	}

	/**
	 * Enable or disable keeping the screen on. By default, this is off (false).
	 * 
	 * @param state true to keep the screen on
	 */
	public void setKeepScreenOn(boolean state){
		keepScreenOnRequested= state;
		
		// Acts only on a real change: calling with true twice acquires once, and calling with
		// false while nothing is held does nothing.
		if(wakeLock!=null&&state&&!wakeLockHeld){
			wakeLock.acquire();
			wakeLockHeld= true;
		} else if(wakeLock!=null&&!state&&wakeLockHeld){
			wakeLock.release();
			wakeLockHeld= false;
		}
	}

	public boolean isIpPageUrl(String url) {
		if("http://whjg.portal.example/html/ip.html".equalsIgnoreCase(url)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Each plugin is created and initialised before the bridge receives it, so jsBridge must
	 * already exist when this runs.
	 */
	public void initPlugins() {
    	wxEntry= new WeChatShare(this);
        wxEntry.initWeChat();
        jsBridge.setWxEntryActivity(wxEntry);
        sinaPlugin.init();
        jsBridge.setSinaWeiboPlugin(sinaPlugin);
        qqPlugin= new QQShare(this);
        qqPlugin.initTencent();
        jsBridge.setQqHaoYouSharePlugin(qqPlugin);
	}

	public CordovaWebView getCordovaWebView()
	{
		return   instance.appView;
	}
    public JsBridge getJsBridge(){
    	return this.jsBridge;
    }
    public AppInfo getAppInfo(){
    	return appInfo;
    }

    /**
     * Called when the activity is paused; releases the wake lock if it is held.
     */
    @Override
    protected void onPause(){
        super.onPause();
        StatService.onPause(this);
        // keepScreenOnRequested stays set here, which is what lets onResume take the lock back.
        if(wakeLock!=null&&wakeLockHeld){
			wakeLock.release();
			wakeLockHeld= false;
		}
    }
	
	@Override
    protected void onStart(){
		super.onStart();
    }
	
	@Override
    protected void onStop(){
		super.onStop();
    }

	// 页面加载失败时显示错误页或网络异常提示
    @Override
    public void onReceivedError(int errorCode, final String description, final String failingUrl) {
    	Log.d("DortelioAppActivity", "onReceivedError:" + errorCode + " " + description + " " + failingUrl);
    	if(isIpPageUrl(failingUrl)){ 
    		//注意！ip.html页面的错误不做任何处理
    		return;
    	}
        // Only lookup, connect and file-not-found failures get custom handling; other codes fall
        // through to Cordova's default handling.
        if(errorCode==WebViewClient.ERROR_HOST_LOOKUP||errorCode==WebViewClient.ERROR_CONNECT||errorCode==WebViewClient.ERROR_FILE_NOT_FOUND){
        	final String errorUrl= getStringProperty("errorUrl", null);
        	// The errorUrl preference is used only if it is a local file or whitelisted and is not
        	// the page that just failed, so a failing error page is not loaded again; otherwise
        	// the network alert is shown.
        	if(errorUrl!=null&&(errorUrl.startsWith("file://")||Config.isUrlWhiteListed(errorUrl))&&!failingUrl.equals(errorUrl)){
        		runOnUiThread(new ShowErrorPageTask(this, errorUrl));
        	} else {
        		runOnUiThread(new ShowNetworkErrorTask(this, errorCode));
        	}
        } else {
            super.onReceivedError(errorCode, description, failingUrl);
        }
    }

	@Override
	public void init() {
		// The bridge is registered as JsProxy and given this same view, so its javascript: calls
		// reach the loaded page.
		KeyboardWebView webView= new KeyboardWebView(this);
		webView.getSettings().setAppCacheEnabled(true);
		webView.addJavascriptInterface(jsBridge, "JsProxy");
		jsBridge.setAppView(webView);
		init(webView, new StartPageWebViewClient(this, webView), new DialogChromeClient(this, webView));
	}

    /**
     * 处理支付控件返回的支付结果，并回调给js。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no Intent, no extras or a blank pay_result go to Cordova's default
        // handling; only a present pay_result is forwarded to the page.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Log.i("uppay", "requestCode:" + requestCode + " resultCode:" + resultCode);
        String str = "";
        if(data.getExtras()==null){
        	super.onActivityResult(requestCode, resultCode, data);
        	return;
        }
        String result = data.getExtras().getString("pay_result");
        if(result==null||result.trim().length()==0){
        	super.onActivityResult(requestCode, resultCode, data);
        	return;
        }
        // str only feeds the log; the page always receives the raw result, and an unrecognised
        // value such as "pending" leaves str empty.
        if (result.equalsIgnoreCase("success")) {
            // 支付成功
            str = "支付成功！";
        } else if (result.equalsIgnoreCase("fail")) {
            // 支付失败
            str = "支付失败！";
        } else if (result.equalsIgnoreCase("cancel")) {
            // 支付取消
            str = "用户取消了支付";
        }
        Log.i("payResult", str);
        // super.onActivityResult is not called for payment results, so Cordova never sees them.
        getJsBridge().firePayCallbackEvent(result);
    }

    @Override  
    public void onConfigurationChanged(Configuration newConfig)  
    {  
    super.onConfigurationChanged(newConfig);  
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  
        {  
            //横向   
        }  
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  
        {  
            //纵向   
        }  
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIntegerProperty("backgroundColor", 0xffe5e5e5);
        initJsBridge();
        unionPayHandler.setPlugin(jsBridge);	//初始化UnionPayHandler句柄
        super.loadUrl(Config.getStartUrl());
        initAppInfo();
        initPlugins();
        initJPush();
        // The lock starts unheld and is taken only by setKeepScreenOn(true) or by onResume once
        // that flag is set; ON_AFTER_RELEASE keeps the screen lit briefly after release.
        powerManager= (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
        wakeLock= this.powerManager.newWakeLock(
	        PowerManager.SCREEN_BRIGHT_WAKE_LOCK| 
	        PowerManager.ON_AFTER_RELEASE, 
	        "My Lock");
    }
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Takes back the lock dropped in onPause when the page still wants the screen kept on.
		if(wakeLock!=null&&!wakeLockHeld&&keepScreenOnRequested){
			wakeLock.acquire();
			wakeLockHeld= true;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		currentUrl = null;
		clearCache();
	}
	// 处理分享到sina weibo的业务逻辑
		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
			case 0: // 分享成功
				Toast.makeText(this, "发送新浪微博分享成功！", Toast.LENGTH_LONG).show();
				break;
			case 1: // 取消分享
				Toast.makeText(this, "您取消新浪微博分享！", Toast.LENGTH_LONG).show();
				break;
			case 2: // 分享失败
				Toast.makeText(this, "发送新浪微博失败！" + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
}
