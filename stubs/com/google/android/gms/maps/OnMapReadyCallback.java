// Stand-in for the map SDK's ready callback: receives the map from MapFragment.getMapAsync.
package com.google.android.gms.maps;

/**
 * Called with the map once it can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
