// Stand-in for the map SDK's panorama location: where a street view panorama was found.
package com.google.android.gms.maps.model;

/**
 * The place a panorama shows.
 */
public final class StreetViewPanoramaLocation {

    public final LatLng position;

    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}
