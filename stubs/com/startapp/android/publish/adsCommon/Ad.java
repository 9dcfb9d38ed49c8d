// Stand-in for the StartApp SDK (an ad service, not rebuilt): one ad as loaded.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
