// Stand-in for the map SDK's camera position: where the map is centred and how far it is zoomed.
package com.google.android.gms.maps.model;

/**
 * The camera's target and zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
