// Stand-in for the StartApp SDK (an ad service, not rebuilt): the details of one ad of a list.
package com.startapp.android.publish.common.model;

public class AdDetails {
}
