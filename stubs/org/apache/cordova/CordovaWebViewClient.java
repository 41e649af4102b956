/*
 * Stand-in for the Cordova runtime's CordovaWebViewClient: the WebViewClient that
 * CordovaActivity.init wires into the web view; load errors go to the activity.
 */
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	private final CordovaInterface cordova;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		((CordovaActivity) cordova.getActivity()).onReceivedError(errorCode, description, failingUrl);
	}
}
