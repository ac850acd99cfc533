package com.startapp.android.publish.adsCommon;

/** Stand-in for a StartApp ad (an ad service, not rebuilt). */
public class Ad {
}
