// Stand-in for the StartApp SDK (an ad service, not rebuilt): remembers the ids it was started with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String developerId;
    static String appId;

    public static void init(Context context, String devId, String applicationId, boolean returnAds) {
        developerId = devId;
        appId = applicationId;
    }

    public static String getAppId() {
        return appId;
    }
}
