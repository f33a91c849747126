/*
 * Reports the default display's height in pixels, using an application context stored in a static
 * field.
 */
package torvania.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    private static Context appContext;

    private static DisplayMetrics getDisplayMetrics(WindowManager wm) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static void setContext(Context appContext) {
        DisplayUtils.appContext = appContext;
    }

    /**
     * setContext must have been called first; with no stored context, this throws a
     * NullPointerException.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = getDisplayMetrics(wm);
        return dm.heightPixels;
    }
}
