/*
 * A Cordova plugin with one action, "get", which answers with the device id string from
 * AppHelper.getDeviceIdFromPlugin. Any other action answers INVALID_ACTION with an empty string
 * and returns false.
 */
package com.veldetra.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppHelper;

public class IMEIPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        PluginResult.Status status = PluginResult.Status.OK;
        String result = "";

        if (action.equals("get")) {
            result = AppHelper.getDeviceIdFromPlugin(this);
        } else {
            status = PluginResult.Status.INVALID_ACTION;
        }

        callbackContext.sendPluginResult(new PluginResult(status, result));
        // Cordova treats false as an unrecognised action.
        return status == PluginResult.Status.OK;
    }
}
