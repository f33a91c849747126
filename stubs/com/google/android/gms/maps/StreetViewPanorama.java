// Stand-in for the map SDK's street view panorama: there is no imagery here, so no position ever
// resolves to a panorama location.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * A panorama that never finds imagery.
 */
public final class StreetViewPanorama {

    private LatLng requestedPosition;

    StreetViewPanorama() {
    }

    /** Records the requested position; no imagery is looked up. */
    public void setPosition(LatLng position) {
        requestedPosition = position;
    }

    /** Always null: there is no imagery for any position. */
    public StreetViewPanoramaLocation getLocation() {
        return null;
    }
}
