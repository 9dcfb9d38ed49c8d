// Stand-in for the StartApp SDK (an ad service, not rebuilt): extra targeting.
package com.startapp.android.publish.common.model;

public class SodaPreferences {
}
