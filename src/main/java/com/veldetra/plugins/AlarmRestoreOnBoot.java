/*
 * Rebuilds scheduled local notifications when the receiver gets a broadcast. It treats every entry
 * in the "LocalNotification" shared preferences as one saved alarm and parses its JSON array value
 * through AlarmOptions. It then registers the alarm again through AlarmHelper.addAlarm. An entry
 * that fails to parse is logged and skipped, so the other entries are still restored.
 */
package com.veldetra.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmRestoreOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences  sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
        
        // Each stored value is a JSON array string; the "" default for a missing value makes the
        // JSONArray constructor throw, which is caught below.
        for (String key : sp.getAll().keySet())
        {
           
                try 
                {
                	AlarmHelper alarmHelper = new AlarmHelper(context);
					JSONArray optionsArray = new JSONArray(sp.getString(key,""));
					AlarmOptions alarmOptions = new AlarmOptions();
					alarmOptions.parseOptions(optionsArray);
					alarmHelper.addAlarm(alarmOptions.isRepeatDaily(), alarmOptions.getAlarmTitle(), alarmOptions.getAlarmSubTitle(),
						  alarmOptions.getAlarmTicker(), alarmOptions.getNotificationId(), alarmOptions.getCal());
					
				} catch (JSONException e) {
					Log.d("LocalNotification", "AlarmRestoreOnBoot: Error while restoring alarm details after reboot: "+e.toString());
				}
                
                Log.d("LocalNotification", "AlarmRestoreOnBoot: Successfully restored alarms upon reboot");
        }
        
         
    }

}
