// Stand-in for the StartApp SDK (an ad service, not rebuilt): a banner view that serves no ads;
// showBanner shows it and reports it received, a click reports to the listener.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Banner.this.listener.onClick(Banner.this);
            }
        });
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
        listener.onReceiveAd(this);
    }
}
