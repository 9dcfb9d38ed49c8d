/*
 * Exposes methods to JavaScript running in a WebView, each marked @JavascriptInterface and passing
 * only strings. Calls fan out to text-to-speech, CryptoUtil, dictionary and history queries on
 * Play.database serialised as JSON arrays, AppHelper for translation and HTTP, Adv for ads,
 * notification scheduling, and system intents for browsing, SMS, sharing and going home. Most
 * methods catch their own exceptions and report through the returned string: "" for no data,
 * "OKIE" for done, and "FAILED" variants in a few places. Several methods cast the stored context
 * to Activity or Play, so the bridge expects to be built with a Play activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obvara.Adv;

import edu.zennetro.tudienvietanhoffline.Play;
import edu.zennetro.tudienvietanhoffline.broadcast_receivers.NotificationEventReceiver;
import edu.zennetro.tudienvietanhoffline.notifications.NotificationIntentService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * JavascriptInterface - the mechanism for enabling communication between javascript and java code
 */
public class JsBridge {
    /**
     * Used for toasts, system services and starting intents; showAds, settingAdv and clearCache
     * cast it to Activity or Play.
     */
    Context context;
    /**
     * The latest speech engine; each TxtToSpeech call replaces it.
     */
    TextToSpeech tts;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Translate text to speech TTS
     */
    @JavascriptInterface
    public void TxtToSpeech(final String text, final String language) {
        // Shutting down the previous engine first keeps only one engine alive at a time.
        if (tts != null) tts.shutdown();
        // Speech happens later, in onInit, so this method returns before anything is spoken.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                // onInit(int status) method is called when the TTS is
                // initialized
                if (status == TextToSpeech.SUCCESS) {
                    // Language of the Text to Speech engine is set here by
                    // making an object of Locale class.

                    int result = tts.setLanguage(Locale.US);
                    // US is the default locale, and only "en" or "uk" switch to Locale.ENGLISH;
                    // "vi", for example, stays on Locale.US.
                    if (language.equals("en") || language.equals("uk")) {
                        result = tts.setLanguage(Locale.ENGLISH);
                    }

                    // unavailable data or the required language is not
                    // supported by the device.
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                    } else {
                        // TTS is successfully initialized: speak at full media volume
                        AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Before speaking, the music stream is raised to its maximum; flags 0
                        // means no volume UI is shown.
                        int maxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        aManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                        // QUEUE_FLUSH drops any speech still queued on this engine.
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
                // TTS is not initialized properly
                else {
                    Log.e("error", "Initilization Failed!");
                }

            }

        });

    }

    /**
     * Crypto: encrypts the input when op is "en", otherwise decrypts it
     */
    @JavascriptInterface
    public String doCrypto(String input, String op) {
        // Stays "" when anything throws, for example a null op or input that fails to decrypt.
        String ret = "";
        try {

            if (op.equalsIgnoreCase("en")) {
                // The plaintext is the input, a "|", the current time in milliseconds and a fixed
                // suffix.
                ret = CryptoUtil.encrypt(input + "|" + System.currentTimeMillis() + "-ontap2028tienganh");
            } else {
                String de = CryptoUtil.decrypt(input);
                // Keeps only the text before the first "|" and appends "_" plus the device id; a
                // decrypted "abc|123-x" yields "abc_" followed by the id.
                String[] mang = de.split("\\|");
                ret = mang[0] + "_" + AppHelper.getDeviceId(context);
            }
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Search word
     */
    @JavascriptInterface
    public String searchWord(String q, String type) {
        String s = "";// Data base
        try {

            // JSONArray turns each Hashtable row into a JSON object; an empty result returns ""
            // rather than "[]".
            ArrayList<Hashtable<String, Object>> list = Play.database.searchWords(q, type);
            if (list.size() > 0) {
                JSONArray myArray = new JSONArray(list);
                s = myArray.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @JavascriptInterface
    public String getWord(String id) {
        String s = "";// Data base
        try {
            ArrayList<Hashtable<String, Object>> list = Play.database
                    .getWord(id);
            if (list.size() > 0) {
                JSONArray myArray = new JSONArray(list);
                s = myArray.toString();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * AddToHistory
     */
    @JavascriptInterface
    public String AddToHistory(String q, String type, String vi, String no) {
        // History is keyed by the MD5 of the lowercased query, so "Word" and "word" share an
        // entry; the result of addHistory is returned as text, or "" on an exception.
        String s = "";// Data base
        try {
            long now = System.currentTimeMillis();
            s = Play.database
                    .addHistory(CryptoUtil.md5(q.toLowerCase()), type, now, no, vi)
                    + "";

        } catch (Exception e) {
        }

        return s;
    }

    @JavascriptInterface
    public String getHistory(String q) {
        String s = "";// Data base
        try {
            // Uses the same lowercase MD5 key as AddToHistory, so lookups match what was stored.
            ArrayList<Hashtable<String, Object>> list = Play.database
                    .getHistory(CryptoUtil.md5(q.toLowerCase()));
            if (list.size() > 0) {
                JSONArray myArray = new JSONArray(list);
                s = myArray.toString();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * The id is passed through unchanged; the result is a JSON array, or "" when empty.
     */
    @JavascriptInterface
    public String getListHistory(String id) {
        String s = "";// Data base
        try {

            ArrayList<Hashtable<String, Object>> list = Play.database
                    .getListHistory(id);
            if (list.size() > 0) {
                JSONArray myArray = new JSONArray(list);
                s = myArray.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Translate a text input between two languages
     *
     */
    @JavascriptInterface
    public String Translate(String text, String mode) {

        // mode is "source-target", for example "English-vietnamese"; a mode without "-" makes
        // arr[1] throw, which the catch turns into "".
        try {
            String[] arr = mode.split("-");
            // Only arr[0] is trimmed in this comparison; when the names match, text skips
            // translation but still goes through the restore step below, so "a+b" comes back as
            // "a.b".
            if (!arr[0].trim().equalsIgnoreCase(arr[1])) {

                String langPair = "";
                // Names must match these literals exactly, ignoring case and surrounding spaces;
                // an unrecognised name leaves langPair as "" when it is passed to translateText.
                if (arr[0].trim().equalsIgnoreCase("english")) {
                    langPair = "en";
                }
                if (arr[0].trim().equalsIgnoreCase("vietnamese")
                        || arr[0].trim().equalsIgnoreCase("cambrigvietnamese")) {
                    langPair = "vi";
                }
                if (arr[0].trim().equalsIgnoreCase("french")) {
                    langPair = "fr";
                }
                if (arr[0].trim().equalsIgnoreCase("spanish")) {
                    langPair = "es";
                }
                if (arr[0].trim().equalsIgnoreCase("portuguese")) {
                    langPair = "pt";
                }
                if (arr[0].trim().equalsIgnoreCase("rusian")) {
                    langPair = "ru";
                }
                if (arr[0].trim().equalsIgnoreCase("chinesesimple")) {
                    langPair = "zh-CN";
                }
                if (arr[0].trim().equalsIgnoreCase("chinese")) {
                    langPair = "zh-TW";
                }
                if (arr[0].trim().equalsIgnoreCase("hindi")) {
                    langPair = "hi";
                }
                if (arr[0].trim().equalsIgnoreCase("bangla")) {
                    langPair = "bn";
                }
                if (arr[0].trim().equalsIgnoreCase("japanse")) {
                    langPair = "ja";
                }
                if (arr[0].trim().equalsIgnoreCase("arabic")) {
                    langPair = "ar";
                }
                if (arr[0].trim().equalsIgnoreCase("indonesian")) {
                    langPair = "id";
                }

                // Maps the target name with the same table as the source.
                String target = "";
                if (arr[1].trim().equalsIgnoreCase("english")) {
                    target = "en";
                }
                if (arr[1].trim().equalsIgnoreCase("vietnamese")
                        || arr[1].trim().equalsIgnoreCase("cambrigvietnamese")) {
                    target = "vi";
                }
                if (arr[1].trim().equalsIgnoreCase("french")) {
                    target = "fr";
                }
                if (arr[1].trim().equalsIgnoreCase("spanish")) {
                    target = "es";
                }
                if (arr[1].trim().equalsIgnoreCase("portuguese")) {
                    target = "pt";
                }
                if (arr[1].trim().equalsIgnoreCase("rusian")) {
                    target = "ru";
                }
                if (arr[1].trim().equalsIgnoreCase("chinesesimple")) {
                    target = "zh-CN";
                }
                if (arr[1].trim().equalsIgnoreCase("chinese")) {
                    target = "zh-TW";
                }
                if (arr[1].trim().equalsIgnoreCase("hindi")) {
                    target = "hi";
                }
                if (arr[1].trim().equalsIgnoreCase("bangla")) {
                    target = "bn";
                }
                if (arr[1].trim().equalsIgnoreCase("japanse")) {
                    target = "ja";
                }
                if (arr[1].trim().equalsIgnoreCase("arabic")) {
                    target = "ar";
                }
                if (arr[1].trim().equalsIgnoreCase("indonesian")) {
                    target = "id";
                }
                // "!", "?" and "." are swapped for runs of "+" before translation and swapped back
                // afterwards: "Hi! Ok?" is sent as "Hi+++ Ok++".
                text = text.replaceAll("\\!", "+++");
                text = text.replaceAll("\\?", "++");

                text = text.replace('.', '+');
                text = AppHelper.translateText(text, langPair, target);
            }
        } catch (Exception e1) {
            // Any failure, including one inside translateText, leaves the caller with "".
            text = "";
        }

        // "+++" must be restored before "++", or "!" would come back as "?."; any "+" that is left
        // over becomes ".".
        text = text.replaceAll("\\+\\+\\+", "!");
        text = text.replaceAll("\\+\\+", "?");
        text = text.replace('+', '.');
        return text;

    }

    /**
     * NATIVE ACCESS
     */
    @JavascriptInterface
    public String CustomNativeAccess() {
        // Shows a fixed toast and always returns "OKIE".
        Toast.makeText(context, "Test", Toast.LENGTH_SHORT).show();
        return "OKIE";
    }

    /**
     * Redirect to website
     *
     */
    @JavascriptInterface
    public String Redirect(String url) {
        String link = url;
        // Paths without an http or https scheme are appended to AppHelper.serverUrl, so "/page"
        // opens serverUrl + "/page".
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            link = AppHelper.serverUrl + url;
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(link));
        context.startActivity(myIntent);
        return "OKIE";
    }

    /*
     * show ads
     */
    @JavascriptInterface
    public String showAds(String data) {
        // "OKIE" is returned as soon as the runnable is posted, and errors inside it are
        // swallowed; "FAILED" comes only from a failure while posting, such as a context that is
        // not an Activity.
        String s = "OKIE";
        try {
            final String params = data;
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Play play = (Play) context;
                        // The ID parameter selects the ad location: without an existing Adv, a new
                        // one is built on Play's WebView and the type parameter chooses
                        // createBanner or createAdView; an existing one is just shown with the new
                        // params.
                        String location = Adv.getParam("ID", params);
                        if (!Adv.hasAdv(location)) {
                            String type = Adv.getParam("type", params);
                            Adv adv = new Adv(context, play
                                    .getWebView());
                            if (type.equalsIgnoreCase("startapp")) {
                                adv.createBanner(params);
                            } else {
                                adv.createAdView(params);
                            }
                        } else {
                            Adv.showAdv(location, params);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            });

        } catch (Exception e) {
            s = "FAILED";
            e.printStackTrace();
        }
        return s;
    }

    /*
     * ads settings
     */
    @JavascriptInterface
    public String settingAdv(String data) {
        // Same posting pattern as showAds; settings are applied only when the ID parameter is
        // non-empty.
        String s = "OKIE";
        try {
            final String params = data;
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String location = Adv.getParam("ID", params);

                        if (!location.equalsIgnoreCase("")) {
                            Adv.settingAdv(location, params);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            });

        } catch (Exception e) {
            s = "FAILED";
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Close Application
     */
    @JavascriptInterface
    public void closeAPP() {
        // Sends the user to the home screen and then ends the process with System.exit;
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
        System.exit(0);
    }

    /**
     * Get current resolution
     *
     */
    @JavascriptInterface
    public String getResolution() {
        // Returns "width:height:density" in dp; 1080x1920 px at density 3.0 gives
        // "360.0:640.0:3.0".
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = context.getResources().getDisplayMetrics().density;
        float dpWidth = metrics.widthPixels / density;
        float dpHeight = metrics.heightPixels / density;
        return dpWidth + ":" + dpHeight + ":" + density;

    }

    @JavascriptInterface
    public String openSMSComposer(String phone, String content) {
        String res = "OKIE";
        // First tries the mms-sms view intent; if startActivity throws, for example because no app
        // handles it, it falls back to an smsto: SENDTO intent, and "FAILED:" plus the exception
        // is returned only when both fail.
        try {
            // Open message box
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", phone);
            sendIntent.putExtra("sms_body", content);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            try {
                Uri uri = Uri.parse("smsto:" + phone);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.putExtra("sms_body", content);
                context.startActivity(sendIntent);
            } catch (Exception ex) {
                res = "FAILED:" + ex.toString();
            }
        }
        return res;
    }

    @JavascriptInterface
    public String setProperty(String key, String value) {

        return "OKIE";
    }

    @JavascriptInterface
    public String clearCache() {
        // Requires the context to be a Play activity, or the cast throws to the JavaScript caller.
        Play play = (Play) context;
        play.getWebView().clearCache();
        return "OKIE";
    }

    @JavascriptInterface
    public String setNotify(String id) {
        // Schedules only for a non-empty id that differs, ignoring case, from the current
        // notifyOptions, so repeating the same id does not reschedule.
        if (!(NotificationIntentService.notifyOptions).equalsIgnoreCase(id)
                && !id.equals("")) {
            NotificationEventReceiver.scheduleNotifications(context,
                    id);
        }
        return "OKIE";
    }

    @JavascriptInterface
    public String MakeRequest(String url, String method, String params,
                              String header) {
        // The response is "headers|body". GET lists each header through the entry's own toString,
        // while POST writes "key:value", for example "Content-Type:[text/html]". Any other method
        // returns "".
        if (method.equalsIgnoreCase("GET")) {
            Hashtable<String, Object> hash = AppHelper.fetchPage(url, header);
            // An empty result from fetchPage falls through to the final "".
            if (hash.size() > 0) {
                Map<String, List<String>> headers = (Map<String, List<String>>) hash.get("HEADERS");
                String hs = "";
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    hs += entry + "\n";
                }
                String response = hash.get("HTML") + "";
                response = hs + "|" + response;

                return response;
            }
        } else if (method.equalsIgnoreCase("POST")) {

            Hashtable<String, Object> hash = AppHelper.postPage(url, params,
                    header);
            if (hash.size() > 0) {
                Map<String, List<String>> headers = (Map<String, List<String>>) hash
                        .get("HEADERS");
                String hs = "";
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    hs += entry.getKey() + ":" + entry.getValue() + "\n";
                }

                return hs + "|" + hash.get("HTML") + "";

            }
        }
        return "";
    }

    @JavascriptInterface
    public void Share(String txt, String title) {
        // The share chooser is titled with title and offers plain text.
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, txt);
        context.startActivity(Intent.createChooser(i, title));
    }
}
