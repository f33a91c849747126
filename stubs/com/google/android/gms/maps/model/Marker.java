// Stand-in for the map SDK's marker: a marker kept in the map's list, with no drawing.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made from a {@link MarkerOptions}.
 */
public final class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Marks this marker's info window as shown. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
