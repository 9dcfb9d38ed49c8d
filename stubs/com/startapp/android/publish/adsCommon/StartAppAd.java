// Stand-in for the StartApp SDK (an ad service, not rebuilt): the interstitial ad of an activity.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }
}
