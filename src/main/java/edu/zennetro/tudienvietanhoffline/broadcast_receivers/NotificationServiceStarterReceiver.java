/*
 * Calls scheduleNotifications with empty data on every broadcast received, whatever its action,
 * setting or cancelling the two-hour alarm.
 */
package edu.zennetro.tudienvietanhoffline.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.scheduleNotifications(context, "");
    }
}
