/*
 * Tests the hotspot list and details screens over the sample data that TestSupport.startAndImport
 * imports before every test. Rows are read by building views straight from each list's adapter.
 * The helper settle waits until a list shows the expected count and then checks again after a
 * pause, so a later load that replaces the rows makes the test fail. Positions are written as
 * degree-minute-second strings and turned into numbers by CoordinateParser. One test drives
 * DistrictAdapter directly to show that loaded rows appear only when the main looper runs the
 * posted result.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.torvania.R;
import com.welvitor.torvania.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.wifi.list.DistrictAdapter;
import torvania.util.CoordinateParser;

/** Nearby (with DistrictAdapter's range cut), browse by district, row actions and details. */
@RunWith(RobolectricTestRunner.class)
public class HotspotScreensTest {
    /**
     * The search centre for the nearby test; Harbour Street Library is expected at 0m, so it lies
     * at this point.
     */
    private static final double LAT = CoordinateParser.parseCoordinate("22-16-55");
    private static final double LNG = CoordinateParser.parseCoordinate("114-09-30");

    @Before
    public void importData() {
        // The lists below show rows from the CSV imported here, so each test starts from the same
        // sample data.
        TestSupport.startAndImport();
    }

    private static View row(ListView list, int i, int id) {
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i, id)).getText().toString();
    }

    private static String text(HotspotInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows count rows, then checks that no late load changes it. */
    private static void settle(ListView list, int count) throws InterruptedException {
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == count);
        // The pause gives any load still running time to finish and post its result, and the idle
        // then applies it before the count is checked again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void nearbyListsRowsByDistanceWithinChosenRange() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_LAT", LAT).putExtra("EXTRA_LNG", LNG);
        NearByActivity activity = Robolectric.buildActivity(NearByActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.nearby_listview);
        Spinner range = activity.findViewById(R.id.toolbar_range_spinner);
        // The range picked at start shows two rows, nearest first: 0m, then 200m.
        settle(list, 2);
        assertEquals("Harbour Street Library", text(list, 0, R.id.hotspot_item_name_textview));
        assertEquals("0m", text(list, 0, R.id.hotspot_item_distance_textview));
        assertEquals("Hill Road Community Hall", text(list, 1, R.id.hotspot_item_name_textview));
        assertEquals("200m", text(list, 1, R.id.hotspot_item_distance_textview));
        // Each wider range keeps the earlier rows and adds farther ones after them: first Lantern
        // Garden, then Pier Road Sports Centre at 898m.
        range.setSelection(1);
        settle(list, 3);
        assertEquals("Lantern Garden", text(list, 2, R.id.hotspot_item_name_textview));
        range.setSelection(2);
        settle(list, 4);
        assertEquals("Pier Road Sports Centre", text(list, 3, R.id.hotspot_item_name_textview));
        assertEquals("898m", text(list, 3, R.id.hotspot_item_distance_textview));
    }

    @Test
    public void districtAdapterChangesRowsOnlyOnTheMainThread() throws Exception {
        // The callback does nothing, so only the adapter's own row handling is exercised.
        DistrictAdapter adapter = new DistrictAdapter(RuntimeEnvironment.getApplication(), () -> { });
        // The cursor has name and address, three columns left null, then latitude and longitude.
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "address", "2", "3", "4", "lat", "lng"});
        cursor.addRow(new Object[]{"Harbour Street Library", "1 Harbour Street", null, null, null, LAT, LNG});
        // Draining queued work first leaves the looper idle, so the loop below can tell when the
        // load posts something new.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.loadCursor(cursor);
        // Polls every 10 ms, up to 500 times (about 5 s), until the background load has posted its
        // result to the main looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The load has finished and posted its result, which the main thread has not yet run.
        assertEquals(0, adapter.getCount());
        // Running the posted task is what puts the row into the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void browseFiltersByPickedDistrict() throws Exception {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.browse_listview);
        Spinner districts = activity.findViewById(R.id.toolbar_district_spinner);
        // The spinner holds All districts followed by the four districts of the sample data in
        // alphabetical order.
        TestSupport.idleUntil(() -> districts.getCount() == 5);
        // With All districts chosen the list holds all seven sample rows.
        settle(list, 7);
        String[] expected = {"All districts", "Central And Western", "Kwun Tong", "Sha Tin", "Wan Chai"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], districts.getItemAtPosition(i));
        }
        // Browsing has no position, so the distance view is hidden.
        assertEquals(View.GONE, row(list, 0, R.id.hotspot_item_distance_textview).getVisibility());
        // Picking Central And Western narrows the list to three rows.
        districts.setSelection(1);
        settle(list, 3);
        assertEquals("Harbour Street Library", text(list, 0, R.id.hotspot_item_name_textview));
        assertEquals("Lantern Garden", text(list, 2, R.id.hotspot_item_name_textview));
    }

    @Test
    public void rowOpensDetailsAndMapIconOpensMapOnlyWhenOnline() throws Exception {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.browse_listview);
        settle(list, 7);
        // The first browse row is Bay View Services Centre; tapping its body starts
        // HotspotInfoActivity with its name, address and coordinates as extras.
        row(list, 0, R.id.hotspot_item_content_layout).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotspotInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Bay View Services Centre", info.getStringExtra("EXTRA_NAME"));
        assertEquals("50 Bay View Road, Wan Chai", info.getStringExtra("EXTRA_ADDR"));
        assertEquals(CoordinateParser.parseCoordinate("22-16-40"), info.getDoubleExtra("EXTRA_LAT", 0), 1e-9);
        assertEquals(CoordinateParser.parseCoordinate("114-10-20"), info.getDoubleExtra("EXTRA_LNG", 0), 1e-9);

        // The map icon opens MainActivity in map-only mode while a network is active.
        row(list, 0, R.id.hotspot_item_map_imageview).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("EXTRA_MAP_ONLY_MODE", false));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the icon starts nothing and shows a toast asking for an internet
        // connection instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, 0, R.id.hotspot_item_map_imageview).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.main_connect_internet_map), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowProviderFieldsAndStreetViewOverlay() {
        Intent intent = new Intent().putExtra("EXTRA_NAME", "Harbour Street Library")
                .putExtra("EXTRA_ADDR", "1 Harbour Street, Central")
                .putExtra("EXTRA_LAT", LAT).putExtra("EXTRA_LNG", LNG);
        HotspotInfoActivity activity = Robolectric.buildActivity(HotspotInfoActivity.class, intent).setup().get();
        TextView coverage = activity.findViewById(R.id.hotspot_coverage_textview);
        // Waiting on the coverage text lets the provider fields, filled after the activity starts,
        // arrive before they are checked.
        TestSupport.idleUntil(() -> coverage.length() > 0);
        assertEquals("Harbour Street Library", text(activity, R.id.hotspot_name_textview));
        assertEquals("1 Harbour Street, Central", text(activity, R.id.hotspot_address_textview));
        assertEquals("Central And Western", text(activity, R.id.hotspot_district_textview));
        assertEquals("Public Library", text(activity, R.id.hotspot_venue_textview));
        assertEquals("Mon-Sun 10:00-19:00", text(activity, R.id.hotspot_open_hour_textview));
        assertEquals("Covering: Reading Room, Lobby", coverage.getText().toString());

        View naImage = activity.findViewById(R.id.hotspot_street_view_na_imageview);
        View naText = activity.findViewById(R.id.hotspot_street_view_na_text_layout);
        // The street view not-available overlay starts hidden and appears only after four seconds
        // of main looper time pass.
        assertEquals(View.GONE, naImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, naImage.getVisibility());
        assertEquals(View.VISIBLE, naText.getVisibility());
        assertEquals(activity.getString(R.string.hotspot_street_view_na),
                text(activity, R.id.hotspot_street_view_na_textview));

        // A connectivity broadcast hides the overlay again and restarts the wait, so it shows up
        // once more after another four seconds.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, naImage.getVisibility());
        assertEquals(View.GONE, naText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, naImage.getVisibility());
    }
}
