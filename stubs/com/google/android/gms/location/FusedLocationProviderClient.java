// Stand-in for the location service's fused client: there is no device or Play service here, so
// it answers with the best last known fix from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/**
 * Answers location requests from {@link LocationManager#getLastKnownLocation}. A task's result is
 * null when no provider has a fix.
 */
public final class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Returns the most recent last known fix of all providers, or null if there is none. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(findLastKnownLocation());
    }

    /**
     * Answers later than {@link #getLastLocation()}, as a fresh fix does: the task completes from a
     * message posted to the main looper, with the best last known fix at that time; {@code
     * priority} is not used. A token that is already cancelled gives a cancelled task.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (token != null && token.isCancellationRequested()) {
            return Tasks.forCanceled();
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(findLastKnownLocation()));
        return source.getTask();
    }

    private Location findLastKnownLocation() {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // No permission for this provider: it has no fix to give.
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
