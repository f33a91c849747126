// Stand-in for the ad SDK's request: there is no ad server, so a request carries nothing.
package com.google.android.gms.ads;

/**
 * One ad request, made with {@link AdRequest.Builder}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
