/*
 * Stand-in for Google Mobile Ads' MobileAds (not served here): nothing to set up, no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
