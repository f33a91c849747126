// Stand-in for the ad SDK's banner view: there is no ad server here, so every load fails and the
// failure is reported to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty banner view. {@link #loadAd} always ends in
 * {@link AdListener#onAdFailedToLoad(LoadAdError)}; {@link AdListener#onAdLoaded()} is never
 * called.
 */
public class AdView extends View {

    private static final int ERROR_NO_AD_SERVER = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Reports the failed load to the listener, posted to the main looper. */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_NO_AD_SERVER, "no ad server"));
            }
        });
    }

    /** Nothing to pause: no ad is ever shown. */
    public void pause() {
    }

    /** Nothing to resume: no ad is ever shown. */
    public void resume() {
    }

    /** Drops any pending failure report and the listener. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
