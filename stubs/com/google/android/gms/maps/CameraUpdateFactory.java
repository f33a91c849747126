// Stand-in for the map SDK's camera update factory: makes the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera to {@code target}, keeping the current zoom. */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, true, 0f);
    }

    /** Moves the camera to {@code target} at the given zoom. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, false, zoom);
    }
}
