// Stand-in for the ad SDK's entry point: there is no ad service to start, so initialize does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Start-up hook for ads.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /** Does nothing: there is no ad service to start. */
    public static void initialize(Context context) {
    }
}
