/*
 * Schedules one wake-up alarm whose broadcast carries a notification's title, subtitle, ticker and
 * id, for AlarmReceiver to turn into a notification. The alarm fires once, or repeats daily
 * starting from the calendar's time.
 */
package com.veldetra.plugins;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the AlarmManager alarm of one local notification; the alarm broadcasts ACTION_ALARM with
 * the notification's texts as extras.
 */
public class AlarmHelper {
    public static final String ACTION_ALARM = "com.veldetra.plugins.ALARM";
    private final Context ctx;

    public AlarmHelper(Context context) {
        this.ctx = context;
    }

    public boolean addAlarm(boolean repeatDaily, String alarmTitle, String alarmSubTitle, String alarmTicker,
            String notificationId, Calendar cal) {
        Intent intent = new Intent(ACTION_ALARM);
        // Limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("ALARM_TITLE", alarmTitle);
        intent.putExtra("ALARM_SUBTITLE", alarmSubTitle);
        intent.putExtra("ALARM_TICKER", alarmTicker);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // The request code is the id's hash, so scheduling the same id again updates this
        // PendingIntent and AlarmManager replaces the earlier alarm instead of adding a second
        // one; a null id fails here with a NullPointerException.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, notificationId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (repeatDaily) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        }
        return true;
    }
}
