// Stand-in for the location service's request: only the priority constant the app passes.
package com.google.android.gms.location;

/**
 * Location request priorities.
 */
public final class LocationRequest {

    /** Ask for a fix with balanced power use and accuracy. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private LocationRequest() {
    }
}
