/*
 * Runs a background loop that polls the server for notification text and shows a notification
 * whenever the reply has at least three lines. When there is nothing to show, the loop blocks on
 * lock until wakeUp sets woken from another thread. It pauses 5 s after every round. The request
 * carries the static NotificationIntentService.lastUniqueId and notifyOptions, and
 * showNotification updates lastUniqueId, so each poll reports the last notification it showed.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import edu.zennetro.tudienvietanhoffline.Play;
import edu.zennetro.tudienvietanhoffline.R;
import edu.zennetro.tudienvietanhoffline.broadcast_receivers.NotificationEventReceiver;
import edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService;

import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Polls the server for notification info and shows a notification whenever
 * there is one; otherwise waits until woken up.
 */
public class KeepAliveThread extends Thread {
    Context context;
    /**
     * Monitor shared by run and wakeUp; it guards woken.
     */
    final Object lock = new Object();
    /**
     * Remembers a wakeUp that arrives while the loop is not waiting, for example during a fetch,
     * so the next wait returns at once instead of missing it.
     */
    boolean woken = false;

    public KeepAliveThread(Context ctx) {
        context = ctx;
    }

    @Override
    public void run() {
        // The loop has no exit condition.
        while (true) {
            String[] info = fetchNotifyInfo();
            System.out.println("getNotifyInfo...");
            // nothing to show: wait until woken up
            if (info == null || info.length < 3) {
                try {
                    synchronized (lock) {
                        while (!woken) lock.wait();
                        woken = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                continue;
            } else {

                // After a notification, the loop polls again 5 s later without waiting for wakeUp,
                // so it keeps polling while the server keeps returning notifications.
                showNotification(info);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                continue;
            }
        }
    }

    /**
     * ShowNotification
     */
    private void showNotification(String[] info) {
        NotificationIntentService.lastUniqueId = info[1];
        AppHelper.savePreference("LastUniqueID",
                NotificationIntentService.lastUniqueId, context);
        // uses builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle("Báo hôm nay")
                .setAutoCancel(true).setContentText(info[0])
                .setSmallIcon(R.drawable.icon);
        if (info.length == 4) {
            builder.setStyle(
                    new NotificationCompat.BigTextStyle().bigText(info[3]));
        }
        // Intent created by clicking on notification
        Intent notificationIntent = new Intent(context, Play.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // Options extra each time.
        notificationIntent.putExtra("Options", info[2]);
        // This pending intent will open after notification click
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Add intent
        builder.setContentIntent(contentIntent);
        // intent sent when the notification is dismissed
        PendingIntent deleteIntent = NotificationEventReceiver.createDeleteIntent(
                context);
        // The delete intent from NotificationEventReceiver fires when the user dismisses the
        // notification.
        builder.setDeleteIntent(deleteIntent);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with the fixed id 1, so each new notification replaces the previous one.
        Notification notification = builder.build();
        // got the notification
        manager.notify(1, notification);
    }

    /**
     * @return The lines of the server's notification info, or null if there is none
     */
    public String[] fetchNotifyInfo() {
        // The device id comes from TelephonyManager; if that throws it falls back to ANDROID_ID,
        // and to "" if that also throws.
        try {
            String deviceId = "";
            try {
                // IMEI
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                try {
                    // use another way
                    deviceId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } catch (Exception ex2) {
                    deviceId = "";
                }
            }
            // Of the query values, only options is URL-encoded; the others are concatenated as
            // they are.
            Hashtable<String, Object> hash = AppHelper
                    .fetchPage(AppHelper.serverUrl
                            + "/Notify.aspx?app="
                            + Play.dictionaryName
                            + "&fl=android&uid="
                            + NotificationIntentService.lastUniqueId
                            + "&imei=" + deviceId + "&options="
                            + URLEncoder.encode(NotificationIntentService.notifyOptions),
                            "User-Agent:Mozilla/5.0 (Linux; Android 4.2.2; en-us; SAMSUNG SGH-M919 Build/JDQ39) AppleWebKit/535.19 (KHTML, like Gecko) Version/1.0 Chrome/18.0.1025.308 Mobile Safari/535.19");
            if (hash.size() > 0) {
                String html = (String) hash.get("HTML");
                // An empty body gives null; otherwise the body is split into lines, and
                // String.split drops trailing empty lines, so "a\nb\n" has only two lines and is
                // not shown.
                if (html.equals("")) {
                    return null;
                } else {
                    return html.split("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when fetchPage returns an empty table or anything throws.
        return null;
    }

    /**
     * Wakes up the waiting run loop so it fetches again
     */
    public void wakeUp() {
        // Sets woken under the lock before notifyAll, so a call made while run is not waiting is
        // kept rather than lost.
        try {
            synchronized (lock) {
                woken = true;
                lock.notifyAll();
            }
        } catch (Exception ex) {
        }
    }
}
