// Stand-in for the map SDK's panorama ready callback: receives the panorama from
// SupportStreetViewPanoramaFragment.getStreetViewPanoramaAsync.
package com.google.android.gms.maps;

/**
 * Called with the panorama once it can be used.
 */
public interface OnStreetViewPanoramaReadyCallback {

    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
