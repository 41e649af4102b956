/*
 * Stand-in for the Cordova runtime's CordovaInterface (the served Cordova does not fit this code):
 * what a plug-in or client may ask of the activity that hosts the web view.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
