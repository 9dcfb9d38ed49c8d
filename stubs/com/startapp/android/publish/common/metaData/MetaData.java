// Stand-in for the StartApp SDK (an ad service, not rebuilt): the SDK's settings.
package com.startapp.android.publish.common.metaData;

public class MetaData {
    private static final MetaData INSTANCE = new MetaData();
    private int maxAds = 10;

    public static MetaData getInstance() {
        return INSTANCE;
    }

    public int getMaxAds() {
        return maxAds;
    }
}
