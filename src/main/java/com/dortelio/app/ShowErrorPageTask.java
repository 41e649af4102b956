package com.dortelio.app;

class ShowErrorPageTask implements Runnable {
	final MainActivity activity;
	final MainActivity activityRef;
	final String url;
	
	ShowErrorPageTask(MainActivity theActivity, MainActivity theActivityRef, String theUrl){
		this.activity= theActivity;
		this.activityRef= theActivityRef;
		this.url= theUrl;
	}
	@Override
	public void run(){
		activityRef.spinnerStop();
		activityRef.appView.showWebPage(url, false, true, null);
	}
}
