// Stand-in for the StartApp SDK (an ad service, not rebuilt): one request for ads.
package com.startapp.android.publish.common.model;

public class GetAdRequest {
    private final AdPreferences.Placement placement;
    private int adsNumber = 1;

    public GetAdRequest(AdPreferences.Placement placement) {
        this.placement = placement;
    }

    public AdPreferences.Placement getPlacement() {
        return placement;
    }

    public void setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
    }

    public int getAdsNumber() {
        return adsNumber;
    }
}
