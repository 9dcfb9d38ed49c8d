/*
 * Robolectric tests of jobs started from the Play activity: launch options that open links or SMS,
 * plugins reached through Cordova's plugin manager, ads, the JsBridge calls for intents, speech,
 * settings and translation, and the dictionary download. Each test builds a fresh Play through
 * start(), which first waits for any download left by an earlier test and clears
 * AppHelper.downloader so that the new activity starts its own. awaitDownload is the shared wait;
 * it also runs after each test and from PlayStartTest.
 */
package edu.zennetro.tudienvietanhoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.View;

import com.obvara.Adv;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.AppHelper;
import unnamed.FileDownloadTask;
import unnamed.JsBridge;
import unnamed.ResultListener;

@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    // A download still running when its test ends would finish in the next test's main looper,
    // whose reset has dropped the barriers that its dialog's window waits on.
    static void awaitDownload(FileDownloadTask task) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, and idles the main looper each round
        // so the task's posted callbacks run; status 1 ends the wait, and a null task returns at
        // once.
        for (int i = 0; task != null && i < 200 && task.status != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void finishDownload() throws InterruptedException {
        awaitDownload(AppHelper.downloader);
    }

    Play start(String options) throws InterruptedException {
        awaitDownload(AppHelper.downloader);
        // Cleared after the wait so the new activity sees no task from an earlier test.
        AppHelper.downloader = null;
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent();
        // Null leaves the Options extra out, which is how the tests start Play with no options.
        if (options != null) {
            intent.putExtra("Options", options);
        }
        // Only onCreate runs; the activity is not started or resumed.
        return Robolectric.buildActivity(Play.class, intent).create().get();
    }

    @Test
    public void optionsOpenTheirTargets() throws InterruptedException {
        Play play = start("open=http://example.com/x");
        Intent next = Shadows.shadowOf(play).getNextStartedActivity();
        // An open= option starts an activity that views the URL after the prefix.
        assertEquals("http://example.com/x", next.getDataString());

        play = start("sms://123;hi there");
        next = Shadows.shadowOf(play).getNextStartedActivity();
        assertEquals("123", next.getStringExtra("address"));
        assertEquals("hi there", next.getStringExtra("sms_body"));

        play = start("market://details?id=com.not.installed&data=x");
        // Everything from '&data=' onward is dropped from the market link that gets opened.
        assertEquals("market://details?id=com.not.installed",
                Shadows.shadowOf(play).getNextStartedActivity().getDataString());
    }

    @Test
    public void pluginsRunThroughCordovasPluginManager() throws Exception {
        Play play = start(null);
        // A one-item array lets the anonymous callback hand the last result back to the test.
        final PluginResult[] sent = new PluginResult[1];
        CallbackContext cb = new CallbackContext("1", play.getWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                sent[0] = result;
            }
        };
        // execute returns true and sends OK for "get", and returns false for "other".
        assertTrue(play.getWebView().getPluginManager().getPlugin("IMEIPlugin")
                .execute("get", new JSONArray(), cb));
        assertEquals(PluginResult.Status.OK.ordinal(), sent[0].getStatus());
        assertTrue(!play.getWebView().getPluginManager().getPlugin("IMEIPlugin")
                .execute("other", new JSONArray(), cb));

        // Reset so that the status checked below comes from this call.
        sent[0] = null;
        // The arguments are the number and the text, and the text reaches the shadow SmsManager.
        assertTrue(play.getWebView().getPluginManager().getPlugin("SmsPlugin")
                .execute("SendSMS", new JSONArray("[\"555\",\"hello\"]"), cb));
        assertEquals("hello", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(PluginResult.Status.OK.ordinal(), sent[0].getStatus());
        // An empty argument array makes execute return false with a JSON_EXCEPTION result instead
        // of throwing.
        assertTrue(!play.getWebView().getPluginManager().getPlugin("SmsPlugin")
                .execute("SendSMS", new JSONArray("[]"), cb));
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), sent[0].getStatus());

        assertNotNull(play.getWebView().getPluginManager().getPlugin("Screenshot"));
    }

    @Test
    public void adsShowAndHideThroughCore() throws InterruptedException {
        Play play = start(null);
        JsBridge core = new JsBridge(play);
        // The spec is comma-separated key:value pairs; its id also becomes the view id that
        // findViewById uses below.
        assertEquals("OKIE", core.showAds("type:admob,id:11,code:unit,y:10,target:keyword=dict;gender=1"));
        // Ads are added through the main looper, so the looper is idled before each check.
        ShadowLooper.idleMainLooper();
        assertTrue(Adv.hasAdv("11"));
        assertEquals("OKIE", core.showAds("type:startapp,id:12"));
        ShadowLooper.idleMainLooper();
        assertTrue(Adv.hasAdv("12"));
        // v:GONE hides the startapp view of the ad with id 12.
        core.settingAdv("id:12,type:startapp,v:GONE");
        ShadowLooper.idleMainLooper();
        Adv ads = (Adv) play.findViewById(12);
        assertEquals(View.GONE, ads.getAdView("type:startapp").getVisibility());

        // Asking again for a registered id shows the ad it already has.
        core.settingAdv("id:11,v:GONE");
        core.showAds("id:11,type:startapp");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ((Adv) play.findViewById(11)).getAdView("").getVisibility());
    }

    @Test
    public void bridgeIntentsAndResolution() throws InterruptedException {
        Play play = start(null);
        JsBridge core = new JsBridge(play);
        core.Redirect("/page");
        assertEquals(AppHelper.serverUrl + "/page", Shadows.shadowOf(play).getNextStartedActivity().getDataString());
        core.Share("word", "Share");
        // Share wraps its send intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(play).getNextStartedActivity().getAction());
        assertEquals(3, core.getResolution().split(":").length);
        assertEquals("OKIE", core.clearCache());
        assertEquals("OKIE", core.setNotify("ID:3"));
        // setNotify passes its options on to the notification service's static field.
        assertEquals("ID:3", edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService.notifyOptions);
        core.TxtToSpeech("hello", "en");
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(first);
        core.TxtToSpeech("world", "en");
        // The second call shuts down the engine created by the first one.
        assertTrue(Shadows.shadowOf(first).isShutdown());
    }

    @Test
    public void translateRestoresPunctuationAndSkipsSameLanguage() {
        JsBridge core = new JsBridge(RuntimeEnvironment.getApplication());
        // The same language on both sides of the pair returns the text unchanged, punctuation
        // included, while a name with no pair returns an empty string.
        assertEquals("Hi. ok!", core.Translate("Hi. ok!", "english-english"));
        assertEquals("", core.Translate("x", "english"));
    }

    @Test
    public void secondStartAfterAFailedDownloadStartsANewOne() throws Exception {
        // The test treats this first download as failed; status 1 marks it finished either way,
        // and creating another activity must then replace the task.
        start(null);
        FileDownloadTask failed = AppHelper.downloader;
        awaitDownload(failed);
        assertEquals(1, failed.status);
        Robolectric.buildActivity(Play.class, new Intent()).create();
        assertTrue(AppHelper.downloader != failed);
    }

    @Test
    public void databaseDownloadUnzipsAndOpensHistory() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        // The zip holds one entry, named like the database file the task is told to extract.
        zos.putNextEntry(new ZipEntry("tuin.s3db"));
        android.database.sqlite.SQLiteDatabase tmp = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.db"), null);
        // Gives the file the Words table with the same columns that JsBridgeTest fills.
        tmp.execSQL("CREATE TABLE Words (UniID TEXT, Name TEXT, Style TEXT, Irregular TEXT, Pronun TEXT, Description TEXT)");
        tmp.close();
        zos.write(java.nio.file.Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.db").toPath()));
        zos.close();
        final byte[] body = zip.toByteArray();
        // Port 0 takes a free ephemeral port, which is read back below to build the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            Play play = start(null);
            final String[] result = {"unset"};
            FileDownloadTask task = new FileDownloadTask(play, "db", new ResultListener() {
                @Override
                public void onResult(String r) {
                    result[0] = r;
                }
            });
            // The arguments are the URL, the name to save the zip under and the entry to extract.
            task.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/tuin.zip", "tuin.zip", "tuin.s3db");
            awaitDownload(task);
            // A null result marks success: the extracted file stays, the zip is removed, and the
            // file's preference is set to "1".
            assertNull(result[0]);
            assertTrue(new File(Play.dataDir, "tuin.s3db").exists());
            assertTrue(!new File(Play.dataDir, "tuin.zip").exists());
            assertTrue(AppHelper.isDatabaseOpenable("tuin.s3db"));
            assertEquals("1", AppHelper.getPreference("tuin.s3db", play, ""));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound for later
            // tests.
            server.stop(0);
        }
    }
}
