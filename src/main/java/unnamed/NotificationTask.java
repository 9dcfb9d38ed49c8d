/*
 * Fetches one notification in the background from a NotificationIntentService and posts it on the
 * UI thread. The background step loads the last unique id from preferences into the service's
 * static field before fetching, and the UI step stores the new id back, so the next run starts
 * from the id of the last notification shown.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import edu.zennetro.tudienvietanhoffline.Play;
import edu.zennetro.tudienvietanhoffline.R;
import edu.zennetro.tudienvietanhoffline.broadcast_receivers.NotificationEventReceiver;
import edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService;

public class NotificationTask extends AsyncTask<NotificationIntentService, Void, String[]> {
	/**
	 * Set by loadNotification and then used by showNotification as the Context for the builder,
	 * the intent and the system service.
	 */
	NotificationIntentService service = null;

	@Override
	protected String[] doInBackground(NotificationIntentService... services) {
		return loadNotification(services);
	}

	@Override
	protected void onPostExecute(String[] data) {
		showNotification(data);
	}
	protected String[] loadNotification(NotificationIntentService... services) {
		service = services[0];
		try {
			if (service != null) {
				// The current static value is the default, so a missing preference leaves it
				// unchanged.
				NotificationIntentService.lastUniqueId = AppHelper.getPreference("LastUniqueID", service, NotificationIntentService.lastUniqueId);
				return service.fetchNotification();
			}
		} catch (Exception ex) {}
		return null;
	}
	protected void showNotification(String[] data) {
		System.out.println("Service is running!");
		// Expects {text, unique id, options}, with an optional fourth element shown as expanded
		// text; shorter arrays, or null from a failed fetch, post nothing.
		if(data!=null && data.length >=3) {
			NotificationIntentService.lastUniqueId = data[1];
			AppHelper.savePreference("LastUniqueID", NotificationIntentService.lastUniqueId, NotificationIntentService.appContext);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
			builder.setContentTitle("Báo hôm nay").setAutoCancel(true).setContentText(data[0]).setSmallIcon(R.drawable.icon);
			if (data.length == 4) {
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(data[3]));
			}
			Intent appIntent = new Intent(service, Play.class);
			appIntent.putExtra("Options", data[2]);
			// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// Options extra on each post.
			PendingIntent appPendIntent = PendingIntent.getActivity(service, 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(appPendIntent);

			builder.setDeleteIntent(NotificationEventReceiver.createDeleteIntent(service));

			NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = builder.build();
			// The fixed id 1 makes each new notification replace the one before it.
			notificationManager.notify(1, notification);
		}
	}
}
