/*
 * Runnable that loads one fixed URL into one fixed WebView each time it runs.
 */
package com.dortelio.app;

import android.webkit.WebView;

class LoadUrlTask implements Runnable {
	final WebView view;
	final String url;

	LoadUrlTask(WebView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		view.loadUrl(url);
	}
}
