package torvania.util;

import android.util.Log;

/**
 * All output goes under the tag "TorvaNia" and is gated by DebugFlags.isDebug.
 */
public class Logger {
    private static final String LOG_TAG = "TorvaNia";
    public static void logError(final String message) {
        if (DebugFlags.isDebug()) {
            Log.e(LOG_TAG, message);
        }
    }

    public static void logInfo(final String message) {
        if (DebugFlags.isDebug()) {
            Log.i(LOG_TAG, message);
        }
    }

    public static void logWarning(Exception e) {
        if (DebugFlags.isDebug()) {
            Log.w(LOG_TAG, e);
        }
    }

}
