// Stand-in for the StartApp SDK (an ad service, not rebuilt): the ad items of one list.
package com.startapp.android.publish.ads.list3d;

import com.startapp.android.publish.common.model.AdDetails;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final List<AdDetails> items = new ArrayList<AdDetails>();

    public void a() {
        items.clear();
    }

    public void a(AdDetails details) {
        items.add(details);
    }

    public List<AdDetails> b() {
        return items;
    }
}
