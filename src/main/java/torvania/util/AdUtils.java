/*
 * Tells whether the device reports, through a system setting, that it runs in Firebase Test Lab.
 * parseBoolean gives false when the setting is absent.
 */
package torvania.util;

import android.provider.Settings;

import com.google.android.gms.ads.AdView;

public class AdUtils {
    private static boolean isTestLab(AdView adView) {
        return Boolean.parseBoolean(Settings.System.getString(adView.getContext().getContentResolver(), "firebase.test.lab"));
    }

    public static boolean isNotTestLab(AdView adView){
        return !isTestLab(adView);
    }
}
