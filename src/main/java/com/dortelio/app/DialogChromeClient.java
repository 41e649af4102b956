/*
 * Replaces the WebView's JavaScript alert and confirm boxes with native dialogs built on the
 * Cordova activity. Each handler builds an AlertDialog and hands the same JsResult to several
 * small listeners, so the script's waiting call is resolved whichever way the user leaves the
 * dialog: by a button, by cancelling or by Back. Alerts resolve through OK or Back as confirmed,
 * while confirms map OK to confirm and map Cancel, Back or dialog cancellation to cancel.
 */
package com.dortelio.app;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dortelio.hubei.huangshi.jiaojing.R;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class DialogChromeClient extends CordovaChromeClient {

	private CordovaInterface cordova;

	public DialogChromeClient(CordovaInterface ctx, CordovaWebView app) {
		super(ctx, app);
		// Kept so the dialogs can be built on the host activity's context.
		cordova = ctx;
	}

	/**
	 * Tell the client to display an alert dialog to the user.
	 * 
	 * @param view
	 * @param url
	 * @param message
	 * @param result
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this.cordova
				.getActivity());
		dlg.setMessage(message);
		dlg.setTitle(R.string.app_warning);
		dlg.setCancelable(true);
		dlg.setPositiveButton(android.R.string.ok, new AlertConfirmListener(
				this, result));
		dlg.setOnCancelListener(new AlertCancelListener(this, result));
		dlg.setOnKeyListener(new AlertKeyListener(this, result));
		dlg.create();
		dlg.show();
		// True tells the WebView that this client shows the dialog and will resolve the result
		// itself.
		return true;
	}

	/**
	 * Tell the client to display a confirm dialog to the user.
	 * 
	 * @param view
	 * @param url
	 * @param message
	 * @param result
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this.cordova
				.getActivity());
		dlg.setMessage(message);
		dlg.setTitle(R.string.app_alert);
		dlg.setCancelable(true);
		dlg.setPositiveButton(android.R.string.ok, new ConfirmClickListener(
				this, result));
		dlg.setNegativeButton(android.R.string.cancel, new CancelClickListener(
				this, result));
		dlg.setOnCancelListener(new DialogCancelListener(this, result));
		// Back cancels here, unlike in the alert, so it counts as a refusal.
		dlg.setOnKeyListener(new CancelKeyListener(this, result));
		dlg.create();
		dlg.show();
		return true;
	}
}
