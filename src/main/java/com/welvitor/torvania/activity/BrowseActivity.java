/*
 * Browse screen that lists hotspots from the provider, filtered by a district picked in the
 * toolbar spinner. Two cursor loaders share one callback set. The district loader fetches each
 * district name once, and DistrictLoadTask turns them into the spinner entries behind an "all
 * districts" item. The browse loader fetches the listing, filtered by selectedDistrict, into
 * DistrictAdapter. A banner ad is loaded alongside and follows the activity's pause, resume and
 * destroy.
 */
package com.welvitor.torvania.activity;

import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvitor.torvania.R;
import com.welvitor.torvania.data.provider.HkWifiProviderContract;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.wifi.list.DistrictAdapter;

import torvania.util.AdUtils;
import torvania.util.LocaleUtils;

import text.TextFormatter;

public class BrowseActivity extends BaseActivity implements LoaderCallbacks<Cursor> {
    /**
     * Read once at class initialisation, so every query and projection in this class uses the
     * locale seen at that moment, either the English or the traditional Chinese columns.
     */
    private static final boolean useEnglish = LocaleUtils.isOtherLanguage();
    /**
     * The two loader ids let onCreateLoader and onLoadFinished tell the loaders apart.
     */
    private static final int BROWSE_LOADER = 0;
    private static final int DISTRICT_LOADER = 1;
    private ListView listView;
    private DistrictAdapter adapter;
    private AdView adView;
    /**
     * Set once any ad has loaded, so a later failure does not hide a banner that is already
     * showing.
     */
    private boolean adLoaded;
    /**
     * Null means no district filter; onCreateLoader checks it to decide whether to add a WHERE
     * clause.
     */
    private String selectedDistrict;
    private Spinner districtSpinner;


    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        districtSpinner = (Spinner) findViewById(R.id.toolbar_district_spinner);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all districts" entry that DistrictLoadTask puts first, so it
                // clears the filter. Any other position takes its label as the district.
                listView.setSelection(0);
                if (position != 0) {
                    selectedDistrict = (String) districtSpinner.getItemAtPosition(position);
                } else
                    selectedDistrict = null;
                // Restarts the browse loader, so onCreateLoader builds its query again from
                // selectedDistrict.
                getSupportLoaderManager().restartLoader(
                        BROWSE_LOADER, null, BrowseActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView = (ListView) findViewById(R.id.browse_listview);
        // The adapter's callback is a no-op on this screen.
        adapter = new DistrictAdapter(this, () -> doNothing());
        listView.setAdapter(adapter);
        adView = (AdView) findViewById(R.id.browse_adView);

        // The banner is hidden up front when AdUtils.isNotTestLab reports false, but the request
        // below is still made.
        if (!AdUtils.isNotTestLab(adView)) {
            adView.setVisibility(View.GONE);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (!adLoaded)
                    adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Both loaders start together. The district loader fills the spinner, and the browse
        // loader fills the list unfiltered because selectedDistrict is still null.
        getSupportLoaderManager().initLoader(
                DISTRICT_LOADER, null, this);
        getSupportLoaderManager().initLoader(
                BROWSE_LOADER, null, this);
    }

    private static void doNothing() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is torn down with the activity, and paused and resumed with it below.
        adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case DISTRICT_LOADER:
                // The district cursor is read on a background thread by DistrictLoadTask, which
                // then sets up the spinner on the main thread.
                new DistrictLoadTask().execute(data);
                break;

            case BROWSE_LOADER:
                // The listing cursor goes straight to the adapter.
                adapter.loadCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;
        switch (id) {
            case DISTRICT_LOADER:
                Uri uri = HkWifiProviderContract.TorvaNiaTable.TABLE_URI;
                String[] projection = DistrictQuery.districtProjection;
                // District names come back sorted by the district column of the chosen language.
                String sortOrder = useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_DISTRICT.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_DISTRICT.toString();
                loader = new CursorLoader(this, uri, projection,
                        null, null, sortOrder);
                return loader;
            case BROWSE_LOADER:
                String where = null;
                String[] selectionArgs = null;
                // With a district chosen, the district column of the chosen language is matched
                // against one bound parameter. For example, a selected "Central" is bound as
                // "CENTRAL" because of the upper-casing.
                if (!TextUtils.isEmpty(selectedDistrict)) {
                    where = (useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_DISTRICT : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_DISTRICT) + " = ? ";
                    selectionArgs = new String[]{selectedDistrict.toUpperCase()};
                }
                // The listing is always sorted by the English name
                loader = new CursorLoader(this, HkWifiProviderContract.TorvaNiaTable.TABLE_URI, ListingColumns.listingProjection, where, selectionArgs, HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_NAME.toString());
                return loader;

        }
        // Any id other than the two known ones gets no loader.
        return null;
    }

    public interface ListingColumns {
        /**
         * The column order is fixed. The name, address, district, venue and opening hours of the
         * chosen language come first, then latitude and longitude, so cursor readers can rely on
         * these positions.
         */
        String[] listingProjection = {
                useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_NAME.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_NAME.toString(),
                useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_ADDR.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_ADDR.toString(),
                useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_DISTRICT.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_DISTRICT.toString(),
                useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_VENUE.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_VENUE.toString(),
                useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_OPENING_HOUR.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_OPENING_HOUR.toString(),
                HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.LATITUDE.toString(),
                HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.LONGITUDE.toString(),
        };
    }

    private interface DistrictQuery {
        /**
         * The single projected column carries a distinct prefix so that each district value is
         * asked for once, and it is read back as column 0.
         */
        String[] districtProjection = {"distinct " + (useEnglish ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_DISTRICT.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_DISTRICT.toString())};
    }

    private class DistrictLoadTask extends AsyncTask<Cursor, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private String[] districtNames;

        @Override
        protected Void doInBackground(Cursor... params) {
            Cursor data = params[0];
            try {
                if (data != null && data.getCount() > 0) {
                    // One slot more than the row count leaves index 0 for "all districts". For
                    // example, 18 district rows give a 19-entry array.
                    districtNames = new String[data.getCount() + 1];
                    districtNames[0] = getString(R.string.broswe_all_districts);
                    int index = 1;
                    data.moveToFirst();
                    // A do-while works here because the count check above guarantees a first row
                    // after moveToFirst.
                    do {
                        districtNames[index++] = TextFormatter.format(data.getString(0));
                    } while (data.moveToNext());
                } else {
                    // A null or empty cursor still yields a spinner with the single "all
                    // districts" choice.
                    districtNames = new String[]{getString(R.string.broswe_all_districts)};
                }
            } catch (IllegalStateException | StaleDataException e) {
                e.printStackTrace();
                // A cursor closed midway still leaves the single "all districts" choice.
                districtNames = new String[]{getString(R.string.broswe_all_districts)};
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The spinner adapter is created on the main thread because onPostExecute runs
                // there.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(BrowseActivity.this, R.layout.view_spinner_item, R.id.spinner_textview, districtNames);
                adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_item);
                districtSpinner.setAdapter(adapter);

                // The district list is built once, so later changes to the data do not rebuild
                // the spinner.
                getSupportLoaderManager().destroyLoader(DISTRICT_LOADER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
