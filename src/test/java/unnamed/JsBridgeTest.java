/*
 * Robolectric tests of JsBridge and of the notification and alarm paths, run against a local JDK
 * HttpServer that is started before each test and stopped after it. The server records each
 * request in lastQuery, answers /Notify.aspx with notifyReply, echoes any other body back after
 * "echo:", and counts Notify.aspx hits so that a test can call wakeUp on a KeepAliveThread in the
 * middle of its first fetch. AppHelper.serverUrl is pointed at the server, so code that builds
 * URLs from it reaches the test and not the network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.veldetra.plugins.AlarmRestoreOnBoot;

import edu.zennetro.tudienvietanhoffline.Play;
import edu.zennetro.tudienvietanhoffline.broadcast_receivers.NotificationEventReceiver;
import edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    HttpServer server;
    String notifyReply = "";
    String lastQuery = "";
    int notifyCount = 0;
    /**
     * Set only by the wake test; when non-null, the first Notify.aspx request wakes this thread
     * while that thread's fetch is still open.
     */
    KeepAliveThread wakeDuringFetch;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            // notifyCount is incremented on every Notify.aspx request, because the increment comes
            // before the null check in the same condition.
            if (exchange.getRequestURI().getPath().equals("/Notify.aspx") && ++notifyCount == 1 && wakeDuringFetch != null) {
                wakeDuringFetch.wakeUp();
            }
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            String reply = exchange.getRequestURI().getPath().equals("/Notify.aspx") ? notifyReply
                    : "echo:" + new String(body, "UTF-8");
            // Extra header that MakeRequest must pass back in its result.
            exchange.getResponseHeaders().add("X-Test", "yes");
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        AppHelper.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Produces the Description column's format, AES in CBC mode with PKCS5 padding under the fixed
     * key and IV and then Base64, which getWord must reverse to return plain text.
     */
    static String encryptDescription(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("DICT_KEY_16BYTES".getBytes(), "AES"),
                new IvParameterSpec("DICT_IV_16_BYTES".getBytes()));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }

    Play startWithDictionary() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's private "data" directory, where Play finds tuin.s3db when it is created.
        String dir = app.getDir("data", Context.MODE_PRIVATE).toString();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dir + "/tuin.s3db", null);
        db.execSQL("CREATE TABLE Words (UniID TEXT, Name TEXT, Style TEXT, Irregular TEXT, Pronun TEXT, Description TEXT)");
        db.execSQL("INSERT INTO Words VALUES (?,?,?,?,?,?)", new Object[] {"1", "apple", "en", "", "", 
                encryptDescription("qua tao<script>x()</script>")});
        db.execSQL("INSERT INTO Words VALUES (?,?,?,?,?,?)", new Object[] {"2", "apply", "en", "", "", 
                encryptDescription("ap dung")});
        db.execSQL("INSERT INTO Words VALUES (?,?,?,?,?,?)", new Object[] {"3", "banana", "en", "", "", 
                encryptDescription("qua chuoi")});
        db.close();
        return Robolectric.buildActivity(Play.class, new Intent()).create().get();
    }

    @Test
    public void searchLookupAndHistoryThroughCore() throws Exception {
        Play play = startWithDictionary();
        assertNotNull(Play.database);
        JsBridge core = new JsBridge(play);

        JSONArray found = new JSONArray(core.searchWord("app", "en"));
        // The prefix "app" matches apple and apply but not banana, and each row has the name in
        // column 1.
        assertEquals(2, found.length());
        assertEquals("apple", found.getJSONArray(0).getString(1));
        // No match returns an empty string, not an empty JSON array.
        assertEquals("", core.searchWord("zzz", "en"));

        JSONArray word = new JSONArray(core.getWord("1")).getJSONArray(0);
        // The description comes back decrypted with the script element removed, which leaves the
        // trailing space.
        assertEquals("qua tao ", word.getString(2));

        // The first add returns the new row id; adding apple again after "Apple" returns "-1".
        assertTrue(Long.parseLong(core.AddToHistory("Apple", "en", "qua tao", "apple")) > 0);
        assertEquals("-1", core.AddToHistory("apple", "en", "again", "apple"));
        JSONArray history = new JSONArray(core.getHistory("APPLE")).getJSONArray(0);
        assertEquals("apple", history.getString(1));
        assertEquals("qua tao", history.getString(2));
        assertEquals("en", history.getString(3));
        JSONArray list = new JSONArray(core.getListHistory("en"));
        assertEquals(1, list.length());
        assertEquals("apple", list.getJSONArray(0).getString(1));
    }

    @Test
    public void doCryptoRoundTripsAndFailsSoftly() throws Exception {
        JsBridge core = new JsBridge(RuntimeEnvironment.getApplication());
        String sealed = core.doCrypto("secret", "en");
        // "en" encrypts the text with a '|' suffix added; "de" decrypts it to text starting
        // "secret_", and input that isn't valid ciphertext gives "".
        assertTrue(CryptoUtil.decrypt(sealed).startsWith("secret|"));
        assertTrue(core.doCrypto(sealed, "de").startsWith("secret_"));
        assertEquals("", core.doCrypto("not base64 cipher", "de"));
    }

    @Test
    public void makeRequestGetAndPostKeepTheUrlAndSendTheBody() throws Exception {
        JsBridge core = new JsBridge(RuntimeEnvironment.getApplication());
        // The last argument is the header list in name:value form.
        String got = core.MakeRequest(AppHelper.serverUrl + "/Page?Q=Word", "GET", "", "Accept:text/plain");
        assertEquals("GET /Page?Q=Word", lastQuery);
        // Results end with '|' and the body; the GET form shows headers as name=[values] and the
        // POST form as name:[values], and the test allows for either capitalisation of the header
        // name.
        assertTrue(got.endsWith("|echo:"));
        assertTrue(got.contains("X-test=[yes]") || got.contains("X-Test=[yes]"));
        String posted = core.MakeRequest(AppHelper.serverUrl + "/Post", "POST", "a=1", "");
        assertEquals("POST /Post", lastQuery);
        assertTrue(posted.contains("X-test:[yes]") || posted.contains("X-Test:[yes]"));
        assertTrue(posted.endsWith("|echo:a=1"));
        assertEquals("", core.MakeRequest("ftp://127.0.0.1/x", "GET", "", ""));
        assertTrue(ConnectionFactory.createConnection("https://127.0.0.1/x") instanceof HttpConnection);
        // A HttpConnection built with no URL returns a null input stream.
        assertEquals(null, new HttpConnection().getInputStream());
    }

    @Test
    public void alarmStartsTheServiceThatShowsTheServerNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        notifyReply = "New word today\n42\nopen=http://example.com";
        // Sets an alarm and stores the options in NotificationIntentService.notifyOptions.
        NotificationEventReceiver.scheduleNotifications(app, "ID:7");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(am).peekNextScheduledAlarm());
        assertEquals("ID:7", NotificationIntentService.notifyOptions);

        // Delivering the alarm's action to the receiver starts NotificationIntentService, which is
        // then captured as the next started service.
        new NotificationEventReceiver().onReceive(app,
                new Intent("ACTION_START_NOTIFICATION_SERVICE"));
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());

        // startCommand runs the service's handling of the intent, and the notification appears
        // asynchronously, so the loop polls for up to five seconds.
        Robolectric.buildIntentService(NotificationIntentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 50 && NotificationIntentService.lastUniqueId.equals(""); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The reply's second line, 42, ends up both in lastUniqueId and in the LastUniqueID
        // preference.
        assertEquals("42", NotificationIntentService.lastUniqueId);
        assertTrue(lastQuery.contains("/Notify.aspx?app=tudienanhindo&fl=android&uid="));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        assertEquals("42", AppHelper.getPreference("LastUniqueID", app, ""));

        NotificationEventReceiver.scheduleNotifications(app, "status:0");
        assertEquals(null, Shadows.shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void keepAliveThreadShowsTheServerNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        notifyReply = "Word of the day\n77\nhello\nA long text";
        KeepAliveThread thread = new KeepAliveThread(app);
        // Daemon, so a thread still running cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && Shadows.shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
        }
        thread.interrupt();
        assertEquals("77", NotificationIntentService.lastUniqueId);
        // The fourth reply line becomes the big text of notification 1.
        assertEquals("A long text", Shadows.shadowOf(nm).getNotification(1).extras.getString("android.bigText"));
    }

    @Test
    public void keepAliveThreadFetchesAgainWhenWokenDuringAFetch() throws Exception {
        KeepAliveThread thread = new KeepAliveThread(RuntimeEnvironment.getApplication());
        wakeDuringFetch = thread;
        thread.setDaemon(true);
        thread.start();
        // A wake that arrives while a fetch is open must lead to one more fetch; the loop waits up
        // to eight seconds for it.
        for (int i = 0; i < 80 && notifyCount < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, notifyCount);
    }

    @Test
    public void bootRestoresStoredAlarmsThatShowTheirNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored under the notification id as a one-item JSON array, the form that AlarmOptions
        // parses, with the date in epoch milliseconds.
        app.getSharedPreferences("LocalNotification", 0).edit()
                .putString("5", "[{\"date\":4102444800000,\"title\":\"Learn\",\"subTitle\":\"Ten words\","
                        + "\"ticker\":\"Time\",\"id\":\"5\",\"repeatDaily\":true}]")
                .commit();
        new AlarmRestoreOnBoot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restored alarm keeps the stored time and, because repeatDaily is true, a one-day
        // interval.
        assertEquals(4102444800000L, Shadows.shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, Shadows.shadowOf(am).peekNextScheduledAlarm().getIntervalMs());

        // Sending the alarm's PendingIntent and then idling the looper delivers the broadcast to
        // AlarmReceiver.
        Shadows.shadowOf(am).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash of the id string, matching AlarmHelper's request code.
        Notification shown = Shadows.shadowOf(nm).getNotification("5".hashCode());
        assertEquals("Learn", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten words", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Time", shown.tickerText.toString());
        assertEquals(Play.class.getName(), Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
