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
				&& url.toString().equals(Config.getStartUrl())) {
			try {
				Thread.sleep(2005);
			} catch (InterruptedException e) {
			}
			view.loadUrl(MainActivity.currentUrl);
			MainActivity.currentUrl = null;

		}
	}
}
