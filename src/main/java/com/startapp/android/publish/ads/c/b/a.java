/*
 * Offer-wall ad loader for the INAPP_OFFER_WALL placement. When an ad arrives, it copies the ad's
 * AdDetails into the object that f.a().a(...) returns for offerAd.a(). Its request asks for the
 * MetaData maximum number of ads.
 */
package com.startapp.android.publish.ads.c.b;

import android.content.Context;

import com.startapp.android.publish.ads.list3d.e;
import com.startapp.android.publish.ads.list3d.f;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.model.AdDetails;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;
import com.startapp.android.publish.common.model.SodaPreferences;

import java.util.Iterator;
import java.util.List;

public class a extends com.startapp.android.publish.a.a {

    public a(Context context, b ad, AdPreferences prefs,
             SodaPreferences sodaPrefs, AdEventListener adListener) {
        super(context, ad, prefs, sodaPrefs, adListener, AdPreferences.Placement.INAPP_OFFER_WALL);
    }

    @Override
    public void a(Ad ad) {
        // The cast means every ad handed to this method has to be the b type that the constructor
        // takes; any other Ad subtype throws ClassCastException here.
        b offerAd = (b) ad;
        List<AdDetails> adDetailsList = offerAd.b();
        e items = f.a().a(offerAd.a());
        // items.a() runs before the loop, so it happens on every call, even when the details list
        // is null and nothing is added.
        items.a();
        // A null list skips the loop; otherwise each entry goes to items.a in list order.
        if (adDetailsList != null) {
            Iterator<AdDetails> iterator = adDetailsList.iterator();
            while (iterator.hasNext()) {
                items.a(iterator.next());
            }
        }
    }

    @Override
    public GetAdRequest a() {
        GetAdRequest request = super.a();
        // A null request from the superclass is passed through unchanged, so no ads number is set.
        if (request == null) {
            return null;
        }
        request.setAdsNumber(MetaData.getInstance().getMaxAds());
        return request;
    }
}
