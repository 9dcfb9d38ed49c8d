// Stand-in for the StartApp SDK (an ad service, not rebuilt): an offer wall ad.
package com.startapp.android.publish.ads.c.a;

import com.startapp.android.publish.adsCommon.Ad;

public class b extends Ad {
}
