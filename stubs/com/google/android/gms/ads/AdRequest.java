// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the targeting of one request.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
