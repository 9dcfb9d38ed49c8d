/*
 * Background service run when the notification alarm fires: on an ACTION_START intent it stores
 * the application context in a static field and hands itself to NotificationTask, while
 * fetchNotification gets the server's reply lines through a KeepAliveThread. Other classes share
 * state through the static fields: notifyOptions holds what setData was given, and lastUniqueId is
 * the field that tests poll after a notification is shown.
 */
package edu.zennetro.tudienvietanhoffline.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import unnamed.KeepAliveThread;
import unnamed.NotificationTask;

/**
 * Started by NotificationEventReceiver when the alarm fires: fetches the notify server's reply and
 * shows it through NotificationTask.
 */
public class NotificationIntentService extends IntentService {
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";

    public static String lastUniqueId = "";
    public static String notifyOptions = "";
    public static Context appContext = null;

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static void setData(String data) {
        notifyOptions = data;
    }

    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    public static Intent createIntentDeleteNotification(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (ACTION_START.equals(intent.getAction())) {
                appContext = getApplicationContext();
                new NotificationTask().execute(this);
            }
        } finally {
            // Runs in finally so the wake lock held by the starting WakefulBroadcastReceiver is
            // released even when the task throws, or when the action is ACTION_DELETE, which does
            // nothing else here.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * @return The lines of the notify server's reply, or null if there is none
     */
    public String[] fetchNotification() {
        return new KeepAliveThread(this).fetchNotifyInfo();
    }
}
