// Stand-in for the StartApp SDK (an ad service, not rebuilt): the interstitial ad of an activity.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
