/*
 * Drives DetectSignalActivity against Robolectric's Wi-Fi shadow: a test sets the Wi-Fi state,
 * saved networks and scan results, then sends SCAN_RESULTS_AVAILABLE_ACTION so the activity reads
 * the results. TestSupport.idleUntil waits for the list adapter to reach the expected row count,
 * and rows are then built straight from the adapter to check their texts, icons and clicks.
 * Dialogs are identified by the text of their material dialog title view. One test swaps in a
 * shadow whose saved-network list is null while Wi-Fi is off.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.torvania.R;
import com.welvitor.torvania.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;

/** Detect signal (enable Wi-Fi, scan, list), with WifiResultsAdapter's security / connected text. */
@RunWith(RobolectricTestRunner.class)
public class DetectSignalActivityTest {
    /**
     * Tests put state on this manager's shadow, and the activity sees that state when it asks for
     * the Wi-Fi service.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE);

    /**
     * Only SSID, BSSID, capabilities and signal level are filled; every other field keeps its
     * default.
     */
    private static ScanResult result(String ssid, String bssid, String capabilities, int level) {
        ScanResult sr = new ScanResult();
        sr.SSID = ssid;
        sr.BSSID = bssid;
        sr.capabilities = capabilities;
        sr.level = level;
        return sr;
    }

    /**
     * Works only for dialogs that use the material dialog title view id; for any other dialog the
     * lookup returns null and this throws.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.material_dialog_title)).getText().toString();
    }

    @Test
    public void wifiOffAsksToEnableItThenScans() {
        // Turning Wi-Fi off before the activity is built makes it open the question asking to
        // enable Wi-Fi instead of the scanning dialog.
        wifi.setWifiEnabled(false);
        DetectSignalActivity activity = Robolectric.buildActivity(DetectSignalActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.detect_need_enable_wifi_title), title(dialog));
        // Results that arrive before the user answers leave the question open.
        shadowOf(wifi).setScanResults(Arrays.asList());
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // The positive button turns Wi-Fi on, closes the question and opens the scanning dialog,
        // which the next lines check in that order.
        dialog.findViewById(R.id.material_dialog_positive_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.detect_scanning_title), title(ShadowDialog.getLatestDialog()));
    }

    /** Saved networks as older Android versions give them: none, as null, while Wi-Fi is off. */
    @Implements(WifiManager.class)
    public static class ShadowWifiManagerNullWhenOff extends ShadowWifiManager {
        @Implementation
        @Override
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // Returns null only while Wi-Fi is disabled; while enabled it defers to Robolectric's
            // stored list.
            return isWifiEnabled() ? super.getConfiguredNetworks() : null;
        }
    }

    @Test
    @Config(shadows = ShadowWifiManagerNullWhenOff.class)
    public void tapAfterWifiTurnedOffStillOpensNetworkDialog() {
        DetectSignalActivity activity = Robolectric.buildActivity(DetectSignalActivity.class).setup().get();
        shadowOf(wifi).setScanResults(Arrays.asList(result("Library", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50)));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView list = activity.findViewById(R.id.detect_listview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Wi-Fi is switched off only after the row exists, so the tap runs while the saved-network
        // lookup returns null and the dialog titled with the SSID must still open.
        wifi.setWifiEnabled(false);
        // A null convert view makes the adapter inflate a fresh row, whose click handler is then
        // triggered.
        list.getAdapter().getView(0, null, list).findViewById(R.id.detect_signal_item_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Library", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void scanListsResultsAndTapOffersDisconnectForConnectedNetwork() {
        // This BSSID equals the scan result for Free, which is what marks that row as connected.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:00:00:00:00:05");
        shadowOf(wifi).setConnectionInfo(info);
        WifiConfiguration saved = new WifiConfiguration();
        // Saved network SSIDs are wrapped in double quotes, while scan result SSIDs are bare, so
        // Free must be matched across both forms.
        saved.SSID = "\"Free\"";
        wifi.addNetwork(saved);
        WifiConfiguration other = new WifiConfiguration();
        other.SSID = "\"Other\"";
        // A second saved network that the tap on Free must leave in place.
        wifi.addNetwork(other);

        DetectSignalActivity activity = Robolectric.buildActivity(DetectSignalActivity.class).setup().get();
        Dialog scanning = ShadowDialog.getLatestDialog();
        // Wi-Fi is not turned off in this test, so the activity opens the scanning dialog on
        // start.
        assertEquals(activity.getString(R.string.detect_scanning_title), title(scanning));
        assertTrue(scanning.isShowing());

        // Library lists both WPA2 and WPA tags and is described as WPA2, so WPA2 wins; Open and
        // Free both have only [ESS], but Free is the connected network.
        shadowOf(wifi).setScanResults(Arrays.asList(
                result("Library", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][WPA-PSK-TKIP][ESS]", -50),
                result("Hall", "00:00:00:00:00:02", "[WPA-PSK-TKIP][ESS]", -70),
                result("Old", "00:00:00:00:00:03", "[WEP][ESS]", -80),
                result("Open", "00:00:00:00:00:04", "[ESS]", -90),
                result("Free", "00:00:00:00:00:05", "[ESS]", -40)));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ListView list = activity.findViewById(R.id.detect_listview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
        // The arrival of results closes the scanning dialog.
        assertFalse(scanning.isShowing());

        // A null entry means the description view must be hidden.
        String[] desc = {"Secured with WPA2", "Secured with WPA", "Secured with WEP", null, "Connected"};
        View[] rows = new View[5];
        for (int i = 0; i < 5; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
            TextView descView = rows[i].findViewById(R.id.detect_signal_item_desc_textview);
            View lock = rows[i].findViewById(R.id.detect_signal_item_encrypt_imageview);
            int visibility = desc[i] == null ? View.GONE : View.VISIBLE;
            assertEquals(visibility, descView.getVisibility());
            // The lock icon follows the description's visibility, except for Free, whose
            // description is shown because it is connected while the lock stays hidden because it
            // is open.
            assertEquals(i == 4 ? View.GONE : visibility, lock.getVisibility()); // Free is open
            if (desc[i] != null) {
                assertEquals(desc[i], descView.getText().toString());
            }
        }
        ImageView rssi = rows[0].findViewById(R.id.detect_signal_item_rssi_imageview);
        // The rssi drawable's level equals the platform's four-step level for the same signal,
        // here for -50.
        assertEquals(WifiManager.calculateSignalLevel(-50, 4), rssi.getDrawable().getLevel());

        // Tapping the connected row removes Free's saved configuration, leaving only Other, and
        // opens a dialog titled with the SSID whose positive button offers to disconnect.
        rows[4].findViewById(R.id.detect_signal_item_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<WifiConfiguration> left = wifi.getConfiguredNetworks();
        assertEquals(1, left.size());
        assertEquals("\"Other\"", left.get(0).SSID);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Free", title(dialog));
        assertEquals(activity.getString(R.string.detect_disconnect),
                ((TextView) dialog.findViewById(R.id.material_dialog_positive_text)).getText().toString());
    }
}
