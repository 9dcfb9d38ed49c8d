// Stand-in for the StartApp SDK (an ad service, not rebuilt): the loader of one ad.
package com.startapp.android.publish.a;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;
import com.startapp.android.publish.common.model.SodaPreferences;

public class a {
    protected final Context context;
    protected final Ad ad;
    protected final AdEventListener listener;
    protected final AdPreferences.Placement placement;

    public a(Context context, Ad ad, AdPreferences prefs, SodaPreferences sodaPrefs, AdEventListener listener,
            AdPreferences.Placement placement) {
        this.context = context;
        this.ad = ad;
        this.listener = listener;
        this.placement = placement;
    }

    /** Takes the loaded ad. */
    public void a(Ad loaded) {
    }

    /** The request to send. */
    public GetAdRequest a() {
        return new GetAdRequest(placement);
    }
}
