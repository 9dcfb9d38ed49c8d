/*
 * Turns an alarm broadcast into a status-bar notification built from the intent's title, subtitle
 * and ticker extras; tapping it opens the Play activity and dismisses the notification.
 */
package com.veldetra.plugins;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import edu.zennetro.tudienvietanhoffline.Play;
import edu.zennetro.tudienvietanhoffline.R;

/**
 * Shows the notification of an alarm set by AlarmHelper when its ACTION_ALARM broadcast arrives.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hashes the id the same way AlarmHelper does, so the notification id matches the alarm's
        // request code; a missing id hashes the string "null" instead of throwing, and a repeat of
        // the same id replaces the notification already shown.
        int id = String.valueOf(intent.getStringExtra("NOTIFICATION_ID")).hashCode();
        Intent appIntent = new Intent(context, Play.class);
        PendingIntent appPendIntent = PendingIntent.getActivity(context, id, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(intent.getStringExtra("ALARM_TITLE"))
                .setContentText(intent.getStringExtra("ALARM_SUBTITLE"))
                .setTicker(intent.getStringExtra("ALARM_TICKER"))
                .setSmallIcon(R.drawable.icon).setAutoCancel(true).setContentIntent(appPendIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}
