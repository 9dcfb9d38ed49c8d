/*
 * Robolectric test that creating the Play activity loads the bundled start page with the launch
 * options as a query parameter and registers the Core JavaScript interface.
 */
package edu.zennetro.tudienvietanhoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayStartTest {
    @Test
    public void startLoadsThePageAndExportsCore() throws InterruptedException {
        // Points the server at a loopback port that the test never serves, so the download Play
        // starts cannot reach a real host.
        AppHelper.serverUrl = "http://127.0.0.1:1";
        AppHelper.downloader = null;
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Play play = Robolectric.buildActivity(Play.class, new Intent().putExtra("Options", "hello world"))
                .create().get();
        WebView web = (WebView) play.getWebView().getEngine().getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        System.out.println("Play started, page: " + url);
        // The Options value is form-encoded, so its space becomes '+'.
        assertEquals("file:///android_asset/www/index.html?Options=hello+world", url);
        assertNotNull(Shadows.shadowOf(web).getJavascriptInterface("Core"));
        // Waits for that download so that it doesn't finish inside a later test.
        PlayJobsTest.awaitDownload(AppHelper.downloader);
    }
}
