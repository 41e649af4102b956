/*
 * Calls the activity's clearCache from onPostExecute on the UI thread; doInBackground does
 * nothing, so the task only moves the call off the bridge thread.
 */
package com.dortelio.app.jsbridge;

import android.os.AsyncTask;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
	final JsBridge owner;
	ClearCacheTask(JsBridge owner){
		this.owner= owner;
	}
	@Override
	protected Void doInBackground(Void... values){
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.owner.activity.clearCache();
	}
}
