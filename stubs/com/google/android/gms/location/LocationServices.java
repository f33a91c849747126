// Stand-in for the location service's entry point: there is no Play service here, so the client
// it gives answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Gives out location clients.
 */
public final class LocationServices {

    private LocationServices() {
    }

    /** Returns a client for {@code context} (an activity or any other context). */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
