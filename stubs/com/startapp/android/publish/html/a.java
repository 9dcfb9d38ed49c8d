// Stand-in for the StartApp SDK (an ad service, not rebuilt): the loader of one HTML ad.
package com.startapp.android.publish.html;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.SodaPreferences;

public class a extends com.startapp.android.publish.a.a {
    public a(Context context, Ad ad, AdPreferences prefs, SodaPreferences sodaPrefs, AdEventListener listener,
            AdPreferences.Placement placement, boolean html) {
        super(context, ad, prefs, sodaPrefs, listener, placement);
    }

    /** Reports the load to the listener when asked to. */
    public void a(Boolean doNotify) {
        if (doNotify.booleanValue() && listener != null) {
            listener.onReceiveAd(ad);
        }
    }

    /** Marks the ad as ready. */
    public void a(boolean ready) {
    }
}
