package com.startapp.android.publish.ads.c.a;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;
import com.startapp.android.publish.common.model.SodaPreferences;

/**
 * InApp offer wall {@link com.startapp.android.publish.html.a} Ad.
 */
public class a extends com.startapp.android.publish.html.a {
    /**
     * Constructor for InApp offer wall {@link com.startapp.android.publish.html.a}
     *
     * @param context    - the application context
     * @param ad         - the InApp Ad
     * @param adPrefs    - Ad preferences
     * @param sodaPrefs  - soda preferences
     * @param adListener - listener for Ad events
     */
    public a(Context context, b ad, AdPreferences adPrefs,
             SodaPreferences sodaPrefs, AdEventListener adListener) {
        super(context, ad, adPrefs, sodaPrefs, adListener, AdPreferences.Placement.INAPP_OFFER_WALL, true);
    }

    @Override
    public void a(Boolean doNotify) {
        super.a(doNotify);
        a(doNotify.booleanValue());
    }

    @Override
    public GetAdRequest a() {
        GetAdRequest request = super.a();
        if (request == null) {
            return null;
        }
        request.setAdsNumber(MetaData.getInstance().getMaxAds());
        return request;
    }
}
