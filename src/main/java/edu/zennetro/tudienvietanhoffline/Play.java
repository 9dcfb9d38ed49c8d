/*
 * Cordova activity that hosts the dictionary web UI. It stores the app's private data directory
 * and publishes itself through a static instance. It opens the history database, or starts
 * downloading it when the file can't be opened. onNewIntent, which onCreate also calls, reads the
 * "Options" extra and acts on market, sms and open=http values. It then schedules notifications,
 * starts one shared keep-alive thread and registers a ScreenReceiver that wakes it. Finally it
 * initialises Cordova, exposes a JsBridge to JavaScript as "Core" and loads index.html with
 * Options as a query parameter.
 */
package edu.zennetro.tudienvietanhoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obvara.Adv;
import com.startapp.android.publish.adsCommon.StartAppAd;

import edu.zennetro.tudienvietanhoffline.broadcast_receivers.NotificationEventReceiver;

import java.io.File;
import java.net.URLEncoder;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

import unnamed.AppHelper;
import unnamed.FileDownloadTask;
import unnamed.HistoryDatabase;
import unnamed.JsBridge;
import unnamed.KeepAliveThread;

public class Play extends CordovaActivity {
	
	/**
	 * Static, so one thread outlives repeated intents and is reachable from ScreenReceiver; it is
	 * created only once, in onNewIntent.
	 */
	static KeepAliveThread keepAliveThread = null;
	public static String dictionaryName = "tudienanhindo";
	public static Play instance = null;
	public static String dataDir = null;

	public static FileDownloadTask dataStore = null;
	public static HistoryDatabase database = null;

	String startUrl = "file:///android_asset/www/index.html";

	ScreenReceiver screenReceiver = null;
	public ScrollView scrollView = null;
	public RelativeLayout rootLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getDir creates the private "data" directory if needed; the database file is expected
		// inside this path.
		File storage = getDir("data", Context.MODE_PRIVATE);
		dataDir = storage.toString();

		// Set before the database step, which passes instance to the download or to
		// HistoryDatabase.
		instance = this;

		// Allow network access on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Cordova initialisation and the first page load happen inside onNewIntent, so the launch
		// intent is routed through it here.
		onNewIntent(getIntent());

		// Ensure DB is present
		if (!AppHelper.isDatabaseOpenable("tuin.s3db")) {
			// On this path the database field is not assigned here and stays null.
			AppHelper.downloadDatabase(instance, "tuin.s3db", "tuin.zip");
		} else {
			database = new HistoryDatabase(instance, dataDir + "/" + "tuin.s3db",
					null, 1);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// A new StartAppAd bound to this activity is created on every intent, before Adv state is
		// cleared.
		Adv.startAppAd = new StartAppAd(this);
		Adv.clearAll();
		String source = "";
		try {
			if (intent != null) {
				source = intent.getStringExtra("Options");

				if (source != null) {

					if (source.startsWith("market")) {
						String pname = "";
						if (source.indexOf("&") > 0) {
							pname = source.substring(
									source.indexOf("id=") + 3,
									source.indexOf("&"));
						} else {
							pname = source.substring(source.indexOf("id=") + 3);
						}

						// Start URL
						if (source.indexOf("data=") > 0) {
							// Example: the string above becomes "abc", which is later forwarded as
							// Options or used in the page URL; with no "data=" the whole market
							// string is kept.
							source = source.substring(source.indexOf("data=") + 5);
						}

						PackageManager manager = getPackageManager();
						boolean installed = AppHelper.isPackageInstalled(pname,
								manager);

						if (!installed) {
							Intent marketIntent = new Intent(
									Intent.ACTION_VIEW);
							marketIntent.setData(Uri
									.parse("market://details?id=" + pname));
							startActivity(marketIntent);
						} else {
							Intent i = manager
									.getLaunchIntentForPackage(pname);
							// getLaunchIntentForPackage returns null for a package with no
							// launcher entry; then nothing is started.
							if (i != null) {
								i.putExtra("Options", source);
								i.addCategory(Intent.CATEGORY_LAUNCHER);
								startActivity(i);
								onBackPressed();
							}
						}
					} else if (source.startsWith("sms://")) {
						source = source.substring(6);

						String smsNumber = source.substring(0,
								source.indexOf(";"));
						String smsBody = source.substring(source.indexOf(";") + 1);

						JsBridge jsBridge = new JsBridge(this);
						jsBridge.openSMSComposer(smsNumber, smsBody);
					} else if (source.startsWith("open=http")) {
						// Drops the five-character "open=" prefix, leaving the http URL for
						// ACTION_VIEW.
						source = source.substring(5);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse(source));
						startActivity(marketIntent);
					} else {
						// Any other Options value is URL-encoded so it can be appended safely as a
						// query parameter.
						source = URLEncoder.encode(source);
					}
				} else {
					source = "";
				}
			}

			NotificationEventReceiver.scheduleNotifications(this, "");

			if (keepAliveThread == null) {
				keepAliveThread = new KeepAliveThread(this);
				keepAliveThread.start();
			}

			// Turn Off Sleep
			this.getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		} catch (Exception ignore) {
		}

		// Register screen wake/unlock broadcast event
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The null check keeps a single registration even though onNewIntent runs repeatedly;
		// onDestroy unregisters it.
		if (screenReceiver == null) {
			screenReceiver = new ScreenReceiver();
			registerReceiver(screenReceiver, filter);
		}

		// Set error URL
		preferences.set("errorUrl", "file:///android_asset/www/error.html?Options="
				+ source);

		// init() creates the Cordova web view, so it has to run before appView is used below.
		super.init();

		appView.clearCache();
		preferences.set("splashscreen", R.drawable.icon);

		// Export Javascript to native interface
		((WebView) appView.getEngine().getView()).addJavascriptInterface(
				new JsBridge(this), "Core");

		// Start HTML file
		this.loadUrl(startUrl + "?Options=" + source);
	}
	
	public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on and unlock are treated alike: both wake the shared static thread.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Play.keepAliveThread.wakeUp();
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Play.keepAliveThread.wakeUp();
            }
        }
    }

	@Override
	public void onDestroy() {
		if (screenReceiver != null) unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	public CordovaWebView getWebView() {
		return appView;
	}
}
