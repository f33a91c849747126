/*
 * Shows Wi-Fi venues ordered by distance from a coordinate passed in the launching Intent, with a
 * toolbar spinner that picks a 300, 600 or 1000 metre range and a banner ad under the list.
 * setupViews reads the coordinate, wires the spinner, the DistrictAdapter and the ad, and ends
 * with getSupportLoaderManager().initLoader(0, null, this). Each range change pushes the new range
 * and the stored coordinate into the adapter and repeats that same call with id 0. onCreateLoader
 * answers id 0 with a CursorLoader over TorvaNiaTable sorted by squared coordinate distance, and
 * onLoadFinished hands the resulting cursor to the adapter. The ad view is paused, resumed and
 * destroyed along with the activity.
 */
package com.welvitor.torvania.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvitor.torvania.R;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.wifi.list.DistrictAdapter;
import torvania.util.AdUtils;
import torvania.util.LocaleUtils;

import java.util.Locale;

public class NearByActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private ListView listView;
    private DistrictAdapter adapter;
    private AdView adView;
    private Spinner rangeSpinner;

    /**
     * Becomes true on the first successful ad load and is never reset, so a later failed refresh
     * does not hide an ad that was already shown.
     */
    private boolean adLoaded;

    /**
     * Set only by the spinner listener: position 0, 1 or 2 maps to 300, 600 or 1000 metres.
     */
    private int rangeMeters;
    /**
     * Both coordinates come from the Intent extras and fall back to 0 when an extra is missing, so
     * the list is then sorted by distance from 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Evaluated once when the class is initialised, and ProjectionColumns.projection is built from
     * it, so both keep the first value for as long as the process lives.
     */
    private static final boolean useEnglishNames = LocaleUtils.isOtherLanguage();


    private static void onAdapterDataRefresh() {

    }

    @MainThread
    private void setupViews(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Read before the spinner and adapter are set up because both pass these values to
        // adapter.setLocation.
        latitude = getIntent().getDoubleExtra("EXTRA_LAT", 0D);
        longitude = getIntent().getDoubleExtra("EXTRA_LNG", 0D);

        rangeSpinner = findViewById(R.id.toolbar_range_spinner);
        rangeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls the list back to the top so a new range is not shown from the old scroll
                // position.
                listView.setSelection(0);
                // Positions follow the order of the strings in rangeAdapter; any other position
                // leaves rangeMeters unchanged.
                switch (position) {
                    case 0:
                        rangeMeters = 300;
                        break;
                    case 1:
                        rangeMeters = 600;
                        break;
                    case 2:
                        rangeMeters = 1000;
                        break;
                }

                // The adapter receives the new range before the id 0 call below produces a new
                // cursor.
                adapter.setLocation(rangeMeters, latitude, longitude);
                getSupportLoaderManager().initLoader(0, null, NearByActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The three labels must stay in the same order as the switch cases in onItemSelected,
        // because position is the only link between them.
        ArrayAdapter<String> rangeAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, R.id.spinner_textview, new String[]{getString(R.string.nearby_range_300m), getString(R.string.nearby_range_600m), getString(R.string.nearby_range_1000m)});
        rangeSpinner.setAdapter(rangeAdapter);

        listView = findViewById(R.id.nearby_listview);
        adapter = new DistrictAdapter(this, () -> onAdapterDataRefresh());
        // Starts at 300 to match the spinner's first entry, which is the one selected by default.
        adapter.setLocation(300, latitude, longitude);
        listView.setAdapter(adapter);

        //Get a Reference to the AdView in the layout
        adView = (AdView) findViewById(R.id.nearby_adView);

        // When AdUtils.isNotTestLab returns false the ad view is hidden, but the ad request below
        // is still made.
        if(!AdUtils.isNotTestLab(adView)){
            adView.setVisibility(View.GONE);
        }

        //Add a Listener to the AdView
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Hides the view only if nothing has loaded yet, which avoids leaving an empty
                // banner behind after a first failure.
                if(!adLoaded){
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });

        //Create an add request object
        AdRequest request = new AdRequest.Builder().build();

        //Start Loading the add Into this View
        adView.loadAd(request);

        getSupportLoaderManager().initLoader(0, null, this);
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Only id 0 feeds the adapter; a cursor from any other loader id is ignored.
        switch (loader.getId()) {
            case 0:
                adapter.loadCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Nullable
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case 0:
                // Sort by squared distance; the SQL needs a dot as decimal separator
                String rangeQuery = String.format(Locale.US, "((%f - %s) * (%f - %s) + (%f - %s) * (%f - %s))",
                        latitude, TorvaNiaColumn.LATITUDE, latitude, TorvaNiaColumn.LATITUDE,
                        longitude, TorvaNiaColumn.LONGITUDE, longitude, TorvaNiaColumn.LONGITUDE);

                // No selection is passed, so every row comes back, nearest first. For example, at
                // latitude 22.3 and longitude 114.1, a row at 22.31 and 114.12 scores 0.0001 +
                // 0.0004 = 0.0005 and sorts ahead of a row at 22.33 and 114.1, which scores
                // 0.0009.
                return new CursorLoader(this, TorvaNiaTable.TABLE_URI,
                        ProjectionColumns.projection, null, null,
                        rangeQuery);
        }
        // Any id other than 0 yields no loader.
        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupViews, because findViewById needs the inflated layout and
        // BaseActivity sets up the toolbar inside setContentView.
        setContentView(R.layout.activity_nearby);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view's resources once the activity is gone.
        adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The toolbar's home button closes this screen instead of navigating anywhere else.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the ad view while the activity is not in the foreground; onResume resumes it.
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }


    /**
     * Columns are picked once from useEnglishNames: the English name, address, district, venue and
     * opening-hour columns when it is true, the TC ones otherwise. The order fixes the column
     * indexes in every cursor, with latitude and longitude always last.
     */
    public interface ProjectionColumns {
        String[] projection = {
                (useEnglishNames ? TorvaNiaColumn.EN_NAME : TorvaNiaColumn.TC_NAME).toString(),
                (useEnglishNames ? TorvaNiaColumn.EN_ADDR : TorvaNiaColumn.TC_ADDR).toString(),
                (useEnglishNames ? TorvaNiaColumn.EN_DISTRICT : TorvaNiaColumn.TC_DISTRICT).toString(),
                (useEnglishNames ? TorvaNiaColumn.EN_VENUE : TorvaNiaColumn.TC_VENUE).toString(),
                (useEnglishNames ? TorvaNiaColumn.EN_OPENING_HOUR : TorvaNiaColumn.TC_OPENING_HOUR).toString(),
                TorvaNiaColumn.LATITUDE.toString(),
                TorvaNiaColumn.LONGITUDE.toString()
        };

    }
}
