/*
 * On the UI thread, runs the page's focusSelected() script, then asks the input method to show the
 * keyboard for the bridge's web view; JsBridge.requestFocus posts it.
 */
package com.dortelio.app.jsbridge;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusInputTask implements Runnable {
	final JsBridge owner;
	FocusInputTask(JsBridge owner){
		this.owner= owner;
	}
	@Override
	public void run() {
		this.owner.webView.loadUrl("javascript:focusSelected();");
		InputMethodManager manager = (InputMethodManager) this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(this.owner.webView, InputMethodManager.SHOW_IMPLICIT);
	}
}
