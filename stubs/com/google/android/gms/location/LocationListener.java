// Stand-in for the location service's listener: told when a new fix arrives.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location fixes.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
