/*
 * Stand-in for the Cordova runtime's CordovaActivity: the activity that holds the app's web view
 * (appView), its properties (the launching intent's extras, with config.xml's preferences as
 * defaults) and the default handling of page load errors.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

public class CordovaActivity extends Activity implements CordovaInterface {
	public CordovaWebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
	}

	public void init() {
		CordovaWebView webView = new CordovaWebView(this);
		init(webView, new CordovaWebViewClient(this, webView), new CordovaChromeClient(this, webView));
	}

	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		appView = webView;
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setBackgroundColor(getIntent().getIntExtra("backgroundColor", Color.BLACK));
		setContentView(appView);
	}

	public void loadUrl(String url) {
		if (appView == null) {
			init();
		}
		appView.loadUrl(url);
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	public String getStringProperty(String name, String defaultValue) {
		String value = getIntent().getStringExtra(name);
		if (value == null) {
			value = Config.getPreference(name);
		}
		return value == null ? defaultValue : value;
	}

	/**
	 * Shows the error and closes the activity.
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		// This stub always shows the dialog. Cordova's own CordovaActivity first reads the
		// errorUrl property, and when it is set and differs from failingUrl, it loads that page
		// instead.
		new AlertDialog.Builder(this)
				.setTitle("Application Error")
				.setMessage(description + " (" + failingUrl + ")")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	public void clearCache() {
		appView.clearCache(true);
	}

	public void backHistory() {
		if (appView.canGoBack()) {
			appView.goBack();
		}
	}

	/**
	 * This runtime shows no loading spinner, so there is none to stop.
	 */
	public void spinnerStop() {
	}

	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}
}
