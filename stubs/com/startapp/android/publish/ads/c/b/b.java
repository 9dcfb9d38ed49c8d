// Stand-in for the StartApp SDK (an ad service, not rebuilt): a list of offer wall ads.
package com.startapp.android.publish.ads.c.b;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.common.model.AdDetails;

import java.util.List;

public class b extends Ad {
    private final String key;
    private final List<AdDetails> details;

    public b(String key, List<AdDetails> details) {
        this.key = key;
        this.details = details;
    }

    public String a() {
        return key;
    }

    public List<AdDetails> b() {
        return details;
    }
}
