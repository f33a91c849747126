// Stand-in for the map SDK's camera update: a new target, and a new zoom or the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by {@link CameraUpdateFactory} and applied by {@link GoogleMap}.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final boolean keepZoom;
    private final float zoom;

    CameraUpdate(LatLng target, boolean keepZoom, float zoom) {
        this.target = target;
        this.keepZoom = keepZoom;
        this.zoom = zoom;
    }

    /** Returns the camera position after this update is applied to {@code current}. */
    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target, keepZoom ? current.zoom : zoom);
    }
}
