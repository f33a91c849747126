// Stand-in for the ad SDK's listener: receives the outcome of AdView.loadAd. Both callbacks are
// empty so subclasses may call super.
package com.google.android.gms.ads;

/**
 * Told by an {@link AdView} how its ad request ended.
 */
public abstract class AdListener {

    /** Called when an ad has been loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad request failed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
