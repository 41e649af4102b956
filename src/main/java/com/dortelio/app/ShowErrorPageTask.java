/*
 * Stops the loading spinner and loads the configured error page into the Cordova web view;
 * MainActivity posts it to the UI thread.
 */
package com.dortelio.app;

class ShowErrorPageTask implements Runnable {
	final MainActivity activity;
	final String url;
	
	ShowErrorPageTask(MainActivity theActivity, String theUrl){
		this.activity= theActivity;
		this.url= theUrl;
	}
	@Override
	public void run(){
		activity.spinnerStop();
		activity.appView.showWebPage(url, false, true, null);
	}
}
