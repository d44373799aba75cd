package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point, which no registry here serves: nothing is fetched and no
 * ad is shown.
 */
public class MobileAds {
    /**
     * Does nothing here; the SDK's initialize starts its ad services.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
