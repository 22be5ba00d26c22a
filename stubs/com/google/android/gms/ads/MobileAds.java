package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ad SDK's entry point: nothing to set up, no network. */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
