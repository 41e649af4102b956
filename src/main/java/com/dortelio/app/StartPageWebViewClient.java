/*
 * After the configured start page finishes loading, loads the address held in
 * MainActivity.currentUrl once, by posting a delayed LoadUrlTask on the web view.
 */
package com.dortelio.app;

import android.webkit.WebView;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class StartPageWebViewClient extends CordovaWebViewClient {
	public StartPageWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		super(cordova, view);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (MainActivity.currentUrl != null && url != null
				&& url.equals(Config.getStartUrl())) {
			// 等待2秒页面就绪后再执行，不阻塞UI线程
			view.postDelayed(new LoadUrlTask(view, MainActivity.currentUrl), 2005);
			// Cleared so that later loads of the start page don't repeat the pending navigation.
			MainActivity.currentUrl = null;

		}
	}
}
