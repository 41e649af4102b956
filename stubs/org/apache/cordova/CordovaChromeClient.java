/*
 * Stand-in for the Cordova runtime's CordovaChromeClient: the WebChromeClient that
 * CordovaActivity.init wires into the web view.
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
	/**
	 * In this stub both arguments are ignored, so it adds nothing to WebChromeClient. Cordova's
	 * client keeps them to answer the page's prompts and bridge calls.
	 */
	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
