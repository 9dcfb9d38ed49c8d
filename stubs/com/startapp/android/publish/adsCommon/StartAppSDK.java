// Stand-in for the StartApp SDK (an ad service, not rebuilt): starting it serves no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String devId, String applicationId, boolean returnAds) {
    }
}
