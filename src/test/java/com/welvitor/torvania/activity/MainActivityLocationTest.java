/*
 * Tests MainActivity's location features with Robolectric's location shadow. grantAndFix grants
 * fine location and sets a GPS last known fix; the activity then fills the address bar, moves the
 * map camera, or words its error dialog by which providers are enabled. TwoLineGeocoder answers
 * reverse lookups for every Geocoder instance with one two-line address. The address bar is waited
 * on with TestSupport.idleUntil before anything is checked. The menu test shows the nearby card
 * needs a fix, while the browse, about and Wi-Fi settings cards start their screens without one.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.welvitor.torvania.R;
import com.welvitor.torvania.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Where am I (camera, address bar, location error dialog) and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLocationTest {
    /** Robolectric's ShadowGeocoder answers per Geocoder instance; the app makes its own, so this answers for all. */
    @Implements(Geocoder.class)
    public static class TwoLineGeocoder {
        /**
         * Ignores the position and the maximum and returns the same two-line address each time;
         * the bar shows the lines joined by a space.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "1 Harbour Street");
            address.setAddressLine(1, "Central");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);

    /**
     * The fix time tells fixes apart: a later call with a larger time replaces the stored fix with
     * a newer one.
     */
    private void grantAndFix(double lat, double lng, long time) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(time);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    @Config(shadows = TwoLineGeocoder.class)
    public void firstStartCentresCameraOnTheFixOnceAndFillsAddressBar() {
        grantAndFix(22.3, 114.17, 1000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GoogleMap map = MainActivityMapTest.map(activity);
        TextView bar = activity.findViewById(R.id.main_address_textview);
        TestSupport.idleUntil(() -> bar.getText().toString().equals("1 Harbour Street Central"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once an address is shown the bar is disabled, while with no address it stays enabled and
        // opens the error dialog, as the next test checks.
        assertFalse(activity.findViewById(R.id.main_address_layout).isEnabled());
        // The last known fix comes before the map is ready and must not use up the move, so the
        // current fix that follows centres the camera.
        assertEquals(new LatLng(22.3, 114.17), map.getCameraPosition().target);
        assertTrue(map.isMyLocationEnabled());

        // A newer fix at a new place, delivered after pause and resume, leaves the camera at the
        // first fix, so the camera is moved only once.
        grantAndFix(22.5, 114.3, 3000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle(); // delivers the later fix
        assertEquals(new LatLng(22.3, 114.17), map.getCameraPosition().target);
    }

    @Test
    public void withoutAddressTheBarOpensErrorDialogWordedByProviders() {
        // Without the geocoder shadow no address is found, and the network provider is off for
        // both rounds of the loop.
        grantAndFix(22.3, 114.17, 1000);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // GPS on gives the message that the location can't be detected; with GPS and network both
        // off the message asks to turn on location service.
        for (boolean gpsOn : new boolean[]{true, false}) {
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView bar = activity.findViewById(R.id.main_address_textview);
            String notAvailable = activity.getString(R.string.main_location_not_available);
            TestSupport.idleUntil(() -> bar.getText().toString().equals(notAvailable));
            View layout = activity.findViewById(R.id.main_address_layout);
            assertTrue(layout.isEnabled());
            layout.performClick();
            assertEquals(activity.getString(gpsOn ? R.string.main_location_cant_detect
                    : R.string.main_location_turn_on_service), dialogMessage());
        }
    }

    @Test
    public void menuOpensNearbyOnlyWithLocationAndTheOtherScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request
        // Without permission or a fix, the nearby card opens an alert dialog and starts no screen.
        activity.findViewById(R.id.main_menu_nearby_cardview).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.main_menu_browse_cardview).performClick();
        assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_menu_about_cardview).performClick();
        assertEquals(AppPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_menu_wifi_settings_cardview).performClick();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());

        // After permission and a fix and a resume, the nearby card starts NearByActivity carrying
        // exactly the fix's coordinates.
        grantAndFix(22.3, 114.17, 1000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.main_menu_nearby_cardview).performClick();
        Intent nearby = shadowOf(activity).getNextStartedActivity();
        assertEquals(NearByActivity.class.getName(), nearby.getComponent().getClassName());
        assertEquals(22.3, nearby.getDoubleExtra("EXTRA_LAT", 0), 0);
        assertEquals(114.17, nearby.getDoubleExtra("EXTRA_LNG", 0), 0);
    }
}
