// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the targeting of one request.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    private final Set<String> keywords;
    private final int gender;

    AdRequest(Builder builder) {
        keywords = builder.keywords;
        gender = builder.gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public int getGender() {
        return gender;
    }

    public static final class Builder {
        final Set<String> keywords = new HashSet<String>();
        int gender = 0;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
