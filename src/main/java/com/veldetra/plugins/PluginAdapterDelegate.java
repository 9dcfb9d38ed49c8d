/*
 * Lets plugin code reach its host: the activity and view, firing named events with argument and
 * data strings, and delivering results to a callback.
 */
package com.veldetra.plugins;

import android.app.Activity;
import android.view.View;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public interface PluginAdapterDelegate {
	public Activity getActivity();
	public View getView();
	public void fireEvent(String eventName, String args, String data);
	public void sendPluginResult(PluginResult pluginResult, CallbackContext callbackContext);
	
}
