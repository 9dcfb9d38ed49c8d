/*
 * Schedules and handles the repeating alarm that drives NotificationIntentService.
 * scheduleNotifications hands the data string to the service. It then either cancels the alarm
 * when the "status" parameter is "0", or sets an RTC_WAKEUP alarm that fires now and every two
 * hours. Each alarm broadcast returns to onReceive, which maps the start or delete action to a
 * service intent. It starts that intent with startWakefulService, so a wake lock is held while the
 * service starts.
 */
package edu.zennetro.tudienvietanhoffline.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.obvara.Adv;

import edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService;

import java.util.Calendar;
import java.util.Date;

public class NotificationEventReceiver extends WakefulBroadcastReceiver {
    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";
    public static void scheduleNotifications(Context context, String data) {
        NotificationIntentService.setData(data);

        // equals is called directly on the returned value, so Adv.getParam must not return null
        // here.
        String enabled = Adv.getParam("status", data);
        if (enabled.equals("0")) {
            cancelNotifications(context);
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // createStartIntent builds an equal PendingIntent each time (request code 0, same
            // action), so rescheduling replaces the existing alarm rather than adding one, and
            // cancelNotifications can match it.
            PendingIntent alarmIntent = createStartIntent(context);

            // Run now + 2h repeat
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, toMillis(new Date()), AlarmManager.INTERVAL_HOUR * 2,
                    alarmIntent);
        }
    }

    public static void cancelNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createStartIntent(context));
    }

    /**
     * Round-trips through Calendar and yields the same epoch milliseconds as date.getTime().
     */
    private static long toMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    private static PendingIntent createStartIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same request code as the start intent but a different action, so it is a distinct
     * PendingIntent and doesn't replace the alarm's.
     */
    public static PendingIntent createDeleteIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
    		String action = intent.getAction();
    		Intent serviceIntent = null;
    		// Actions other than these two leave serviceIntent null, so nothing is started.
    		if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
    			Log.i(getClass().getSimpleName(), "onReceive from alarm, starting notification service");
    			serviceIntent = NotificationIntentService.createIntentStartNotificationService(context);
    		} else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
    			Log.i(getClass().getSimpleName(),
    					"onReceive delete notification action, starting notification service to handle delete");
    			serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
    		}
    		
    		if (serviceIntent != null) {
        		startWakefulService(context, serviceIntent);
       		}
        } catch (Exception e) {
    	}
    }
}
