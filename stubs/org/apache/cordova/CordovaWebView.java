/*
 * Stand-in for the Cordova runtime's CordovaWebView: the WebView that shows the app's pages.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
	}

	/**
	 * Shows url in this view, or with openExternal in the browser.
	 */
	public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
		// This stub loads any url and ignores params. Cordova's showWebPage loads only file and
		// whitelisted URLs in the view.
		if (clearHistory) {
			clearHistory();
		}
		if (openExternal) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			loadUrl(url);
		}
	}
}
