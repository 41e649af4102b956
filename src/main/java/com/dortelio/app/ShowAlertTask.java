/*
 * Builds and shows a one-button alert that the back key cannot dismiss. MainActivity.showAlert
 * posts it to the UI thread, and AlertButtonListener reads finishOnClose back from this task to
 * decide whether to finish the activity.
 */
package com.dortelio.app;

import android.app.AlertDialog;

class ShowAlertTask implements Runnable {
	final MainActivity activity;
	final boolean finishOnClose;
	final String message;
	final String title;
	final String buttonText;

	ShowAlertTask(MainActivity theActivity, String message, String title, String buttonText, boolean finishOnClose) {
		this.activity = theActivity;
		this.message = message;
		this.title = title;
		this.buttonText = buttonText;
		this.finishOnClose = finishOnClose;
	}

	@Override
	public void run() {
		try {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setMessage(message);
		dlg.setTitle(title);
		dlg.setCancelable(false);
		dlg.setPositiveButton(buttonText, new AlertButtonListener(this));
		dlg.create();
		dlg.show();
		}
		catch (Exception e)
		{
			// If building or showing the dialog throws, the activity is finished instead.
			activity.finish();
		}
	}
}
