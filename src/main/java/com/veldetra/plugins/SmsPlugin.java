/*
 * A Cordova plugin with one action, "SendSMS", which reads a phone number and a message from
 * args[0] and args[1]. It sends them as one text through the default SmsManager. A missing or
 * invalid argument answers JSON_EXCEPTION, and any other action answers INVALID_ACTION.
 */
package com.veldetra.plugins;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SmsPlugin extends CordovaPlugin {
    public final String ACTION_SEND_SMS = "SendSMS";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        PluginResult result = new PluginResult(PluginResult.Status.INVALID_ACTION);
        if(action.equals(ACTION_SEND_SMS)) {
            try {
                String phoneNumber = args.getString(0);
                String message = args.getString(1);
                sendSMS(phoneNumber, message);
                result = new PluginResult(PluginResult.Status.OK);
            } catch (JSONException ex) {
                result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, ex.getMessage());
            }
        }
        callbackContext.sendPluginResult(result);
        // getStatus is an int, so OK is detected by comparing with the enum ordinal.
        return result.getStatus() == PluginResult.Status.OK.ordinal();
    }

    private void sendSMS(String phone, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        // The sent intent wraps an empty Intent, and no delivery intent is passed, so this code
        // reacts to neither the send outcome nor a delivery report.
        PendingIntent sentIntent =PendingIntent.getActivity(cordova.getActivity(), 0, new Intent(), 0);
        smsManager.sendTextMessage(phone, null, message, sentIntent, null);
    }
}
