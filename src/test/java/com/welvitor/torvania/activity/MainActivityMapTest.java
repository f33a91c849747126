/*
 * Robolectric tests that drive MainActivity's map screen. map() takes the GoogleMap from the
 * activity's MapFragment, and loadedMap() then waits until the hotspot markers are on it. Tests
 * that read markers start the activity with the intent from TestSupport.startAndImport, so hotspot
 * data is imported first. Through the map and the views, the tests check marker titles, snippets
 * and positions, the map button's expand and collapse, the offline text that a connectivity
 * broadcast clears, map-only mode set by intent extras, and the intent that an info-window tap
 * starts.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvitor.torvania.R;
import com.welvitor.torvania.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import torvania.util.CoordinateParser;

/** Hotspot markers, expand / collapse, offline and back online, map-only mode and the info window tap. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMapTest {
    /** The activity's map, handed out by its map fragment. */
    static GoogleMap map(Activity activity) {
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local. getMapAsync may answer later, so idleUntil keeps running the looper until the
        // slot is filled.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.main_google_map))
                .getMapAsync(m -> map[0] = m);
        TestSupport.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** Waits past the marker load's 500 ms delay until all sample hotspots are on the map. */
    private static GoogleMap loadedMap(Activity activity) {
        GoogleMap map = map(activity);
        // Advances the paused main looper's clock by 1100 ms so delayed posts run. The next wait
        // ends only when the marker count is exactly 7, so a data set of another size never
        // satisfies it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.idleUntil(() -> map.getMarkers().size() == 7);
        return map;
    }

    private static Marker marker(GoogleMap map, String title) {
        // findFirst().get() throws NoSuchElementException when no marker has this title. Every
        // marker is expected to have a non-null title, because equals is called on it.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    @Test
    public void mapShowsOneMarkerPerHotspot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, TestSupport.startAndImport()).setup().get();
        Marker marker = marker(loadedMap(activity), "Harbour Street Library");
        assertEquals("1 Harbour Street, Central", marker.getSnippet());
        // The degree-minute-second value 22-16-55 in decimal degrees is 22 + 0.266667 + 0.015278 =
        // 22.281944, checked to 1e-9. The longitude 114-09-30 works out to 114.158333.
        assertEquals(22 + 16 / 60d + 55 / 3600d, marker.getPosition().latitude, 1e-9);
        assertEquals(114 + 9 / 60d + 30 / 3600d, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void mapButtonExpandsAndBackOrHomeCollapses() {
        // No import intent is passed, because expanding and collapsing need no hotspot data.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View menu = activity.findViewById(R.id.main_menu_layout);
        // Pass 0 collapses with back and pass 1 with the toolbar's home item. Both passes use the
        // same activity, so the second pass also checks that the map expands again after a
        // collapse.
        for (int way = 0; way < 2; way++) {
            activity.findViewById(R.id.main_map_fab).performClick();
            assertNotNull(toolbar.getNavigationIcon());
            // 0xFFFFFFFF is opaque white. The cast throws ClassCastException if the toolbar
            // background is not a ColorDrawable.
            assertEquals(0xFFFFFFFF, ((ColorDrawable) toolbar.getBackground()).getColor());
            assertEquals(View.GONE, menu.getVisibility());
            if (way == 0) {
                activity.onBackPressed();
            } else {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            }
            assertEquals(View.VISIBLE, menu.getVisibility());
            assertNull(toolbar.getNavigationIcon());
            // While expanded, back and home only collapse the map; they do not finish the
            // activity.
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void offlineShowsConnectTextUntilConnectivityBroadcast() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the current network so it can be restored before the broadcast.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline. It is set before setup so the activity is created
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View text = activity.findViewById(R.id.main_connect_internet_map_textview);
        View fab = activity.findViewById(R.id.main_map_fab);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, fab.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches receivers through the main looper, so the views change only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void mapOnlyModeShowsTheSharedHotspotAndHomeOrBackLeaves() {
        // 22-17-01.5 parses to 22 + 17/60 + 1.5/3600 = 22.28375. It differs from the library's
        // marker, so the camera check below shows the extras are used.
        double lat = CoordinateParser.parseCoordinate("22-17-01.5");
        double lng = CoordinateParser.parseCoordinate("114-09-30");
        Intent intent = TestSupport.startAndImport().putExtra("EXTRA_MAP_ONLY_MODE", true)
                .putExtra("EXTRA_SHOW_LAT", lat).putExtra("EXTRA_SHOW_LNG", lng)
                .putExtra("EXTRA_SHOW_NAME", "Hill Road Community Hall");
        // Pass 0 runs the whole lifecycle with setup(). Pass 1 stops after start and lets 1100 ms
        // pass before postCreate, so delayed work has already run when the activity resumes.
        for (int way = 0; way < 2; way++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
            if (way == 1) { // the map is ready only after the one-second delay has passed
                controller.create().start();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            }
            MainActivity activity = (way == 1 ? controller.postCreate(null).resume().visible() : controller.setup()).get();
            GoogleMap map = loadedMap(activity);
            assertEquals(View.GONE, activity.findViewById(R.id.main_menu_layout).getVisibility());
            // LatLng equality compares both coordinates exactly, so the camera must target the
            // extras unchanged.
            assertEquals(new LatLng(lat, lng), map.getCameraPosition().target);
            for (Marker m : map.getMarkers()) {
                // The title is the failure message. Only the marker named in EXTRA_SHOW_NAME may
                // show its info window; every other marker must have it hidden.
                assertEquals(m.getTitle(), m.getTitle().equals("Hill Road Community Hall"), m.isInfoWindowShown());
            }
            if (way == 0) {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            } else {
                activity.onBackPressed();
            }
            // In map-only mode, home and back finish the activity instead of collapsing the map.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void infoWindowTapOpensHotspotInfo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, TestSupport.startAndImport()).setup().get();
        GoogleMap map = loadedMap(activity);
        Marker marker = marker(map, "Lantern Garden");
        // Calls the listener the activity set on the map. With no listener nothing starts, next is
        // null, and the next line throws NullPointerException.
        map.performInfoWindowClick(marker);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotspotInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lantern Garden", next.getStringExtra("EXTRA_NAME"));
        assertEquals("20 Lantern Lane, Sai Ying Pun", next.getStringExtra("EXTRA_ADDR"));
        // Delta 0 demands exact equality. A missing extra reads as the default 0 and fails.
        assertEquals(marker.getPosition().latitude, next.getDoubleExtra("EXTRA_LAT", 0), 0);
        assertEquals(marker.getPosition().longitude, next.getDoubleExtra("EXTRA_LNG", 0), 0);
    }
}
