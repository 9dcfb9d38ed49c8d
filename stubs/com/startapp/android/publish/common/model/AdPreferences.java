// Stand-in for the StartApp SDK (an ad service, not rebuilt): what ads are asked for.
package com.startapp.android.publish.common.model;

public class AdPreferences {
    public enum Placement {
        INAPP_OFFER_WALL
    }
}
