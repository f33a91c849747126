/*
 * Shows the details of one Wi-Fi hotspot, taken from intent extras: name, address and coordinates.
 * initViews reads the extras and wires up the views. It then starts a banner ad load, requests a
 * Street View panorama at the coordinates and starts loader 0. That loader queries the provider
 * for the district, venue, opening hours and coverage of the row matching the name and address.
 * Once the panorama is ready, a delayed check shows a not-available overlay if no location was
 * resolved, and a connectivity event hides the overlay and repeats that check. The ad view's
 * pause, resume and destroy follow the activity lifecycle.
 */
package com.welvitor.torvania.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvitor.torvania.R;
import com.welvitor.torvania.data.provider.HkWifiProviderContract;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import text.TextCapitalizer;
import text.TextFormatter;
import torvania.event.ConnectivityEvent;
import torvania.util.AdUtils;
import torvania.util.LocaleUtils;
import torvania.util.Logger;
import torvania.util.NetworkUtils;

public class HotspotInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Column order is a contract with onLoadFinished, which reads by index: 0 district, 1 venue, 2
   * opening hour, 3 coverage. English columns are chosen when IS_OTHER_LANGUAGE is true, otherwise
   * the TC columns.
   */
  private interface ProjectionColumns {
    String[] columns = {
        IS_OTHER_LANGUAGE ?
            HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_DISTRICT.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_DISTRICT.toString(),
        IS_OTHER_LANGUAGE ?
            HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_VENUE.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_VENUE.toString(),
        IS_OTHER_LANGUAGE ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_OPENING_HOUR.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_OPENING_HOUR.toString(),
        IS_OTHER_LANGUAGE ? HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_COVERAGE.toString() : HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_COVERAGE.toString()
    };
  }

  /**
   * Computed once when the class is initialised, so the language choice stays fixed for the life
   * of the process even if the locale changes later.
   */
  private static final boolean IS_OTHER_LANGUAGE = LocaleUtils.isOtherLanguage();
  private AdView adView;
  private String address;
  private ImageView addressImageView;
  private TextView addressTextView;
  /**
   * Becomes true after the first successful load, so a later failed load does not hide an ad that
   * is already showing.
   */
  private boolean adLoaded;
  private ImageView coverageImageView;
  private TextView coverageTextView;
  private ImageView districtImageView;
  private TextView districtTextView;
  private double latitude;
  private double longitude;
  private String name;
  private TextView nameTextView;
  private ScrollView parallaxScrollView;
  private ImageView openHourImageView;
  private TextView openHourTextView;
  private TextView streetViewNaTextView;
  private ImageView streetViewNaImageView;
  private LinearLayout streetViewNaTextLayout;
  private StreetViewPanorama streetViewPanorama;
  private SupportStreetViewPanoramaFragment streetViewFragment;
  private View touchInterceptView;
  private ImageView venueImageView;
  private TextView venueTextView;

  /**
   * Only a connected event acts. It hides the overlay and schedules a fresh check, so the overlay
   * comes back after 3.5 s if the panorama still has no location. A disconnected event changes
   * nothing.
   */
  @Subscribe
  public void onConnectivityEvent(ConnectivityEvent event) {
    if (event.connected) {
      streetViewNaImageView.setVisibility(View.GONE);
      streetViewNaTextLayout.setVisibility(View.GONE);
      scheduleStreetViewCheck();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hotspot_info);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // adView is assigned in initViews during onCreate, so it is set by the time the activity is
    // destroyed.
    adView.destroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow enabled in initViews just closes this screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses the ad view together with the activity, and onResume below resumes it.
    adView.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    adView.resume();
  }

  private void initViews() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");
    getToolbar().setBackgroundColor(Color.TRANSPARENT);

    // Missing coordinates default to 0, so the panorama would then be positioned at latitude 0,
    // longitude 0.
    latitude = getIntent().getDoubleExtra("EXTRA_LAT", 0);
    longitude = getIntent().getDoubleExtra("EXTRA_LNG", 0);
    name = getIntent().getStringExtra("EXTRA_NAME");
    address = getIntent().getStringExtra("EXTRA_ADDR");
    nameTextView = (TextView) findViewById(R.id.hotspot_name_textview);
    nameTextView.setText(name);
    streetViewNaImageView = (ImageView) findViewById(R.id.hotspot_street_view_na_imageview);
    streetViewNaTextLayout = (LinearLayout) findViewById(R.id.hotspot_street_view_na_text_layout);
    streetViewNaTextView = (TextView) findViewById(R.id.hotspot_street_view_na_textview);
    parallaxScrollView = (ScrollView) findViewById(R.id.hotspot_parallax_scrollview);
    touchInterceptView = findViewById(R.id.hotspot_touch_intercept_view);
    // While a finger is down or moving over this view, the scroll view is told not to intercept,
    // so drags reach the panorama instead of scrolling the page. Returning false lets the event
    // pass to the views underneath. On up, interception is allowed again and the event is
    // consumed.
    touchInterceptView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            parallaxScrollView.requestDisallowInterceptTouchEvent(true);
            return false;
          case MotionEvent.ACTION_UP:
            parallaxScrollView.requestDisallowInterceptTouchEvent(false);
            return true;
          default:
            return true;
        }
      }
    });
    addressImageView = (ImageView) findViewById(R.id.hotspot_address_imageview);
    addressImageView.setColorFilter(getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
    districtImageView = (ImageView) findViewById(R.id.hotspot_district_imageview);
    districtImageView.setColorFilter(getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
    venueImageView = (ImageView) findViewById(R.id.hotspot_venue_imageview);
    venueImageView.setColorFilter(getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
    openHourImageView = (ImageView) findViewById(R.id.hotspot_open_hour_imageview);
    openHourImageView.setColorFilter(getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
    coverageImageView = (ImageView) findViewById(R.id.hotspot_coverage_imageview);
    coverageImageView.setColorFilter(getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
    addressTextView = (TextView) findViewById(R.id.hotspot_address_textview);
    addressTextView.setText(address);
    districtTextView = (TextView) findViewById(R.id.hotspot_district_textview);
    venueTextView = (TextView) findViewById(R.id.hotspot_venue_textview);
    openHourTextView = (TextView) findViewById(R.id.hotspot_open_hour_textview);
    coverageTextView = (TextView) findViewById(R.id.hotspot_coverage_textview);
    adView = (AdView) findViewById(R.id.hotspot_adview);
    // When AdUtils.isNotTestLab returns false the ad is hidden, but a load is still requested
    // below.
    if (!AdUtils.isNotTestLab(adView)) {
      adView.setVisibility(View.GONE);
    }
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Hides the ad only if nothing has loaded yet, keeping an earlier ad visible.
        if (!adLoaded) {
          adView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        adLoaded = true;
      }
    });
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    streetViewFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.hotspot_info_streetviewpanorama);
    // streetViewFragment must be looked up first, because loadStreetView uses it right away.
    loadStreetView();

    // Id 0 is the only id that onCreateLoader and onLoadFinished handle.
    getSupportLoaderManager().initLoader(0, null, this);
  }

  private void loadStreetView() {
    // The panorama is delivered later through the callback, so streetViewPanorama stays null until
    // setPanorama runs.
    streetViewFragment.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
      @Override
      public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        setPanorama(streetViewPanorama);
      }
    });
  }

  private void scheduleStreetViewCheck() {
    // If the fragment has no view yet, nothing is posted and no overlay check happens.
    View v = streetViewFragment.getView();
    if (v != null) {
      v.postDelayed(new Runnable() {
        @Override
        public void run() {
          showStreetViewNa();
        }
      }, 3500);
    }
  }

  private void showStreetViewNa() {
    // Show error when streetViewPanorama location is not ready
    if (streetViewPanorama != null && streetViewPanorama.getLocation() == null) {
      try {
        streetViewNaImageView.setVisibility(View.VISIBLE);
        streetViewNaTextLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(this)) {
          streetViewNaTextView.setText(R.string.hotspot_street_view_na);
        } else {
          streetViewNaTextView.setText(R.string.hotspot_internet_street_view);
        }
      } catch (NullPointerException e) {
        Logger.logWarning(e);
      }
    }
  }

  private void setPanorama(StreetViewPanorama streetViewPanorama) {
    this.streetViewPanorama = streetViewPanorama;
    // Uses the coordinates read from the intent in initViews, then starts the delayed availability
    // check.
    this.streetViewPanorama.setPosition(new LatLng(latitude, longitude));

    scheduleStreetViewCheck();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    switch (id) {
      case 0:
        // Matches the name against both the English and TC name columns, and the address against
        // both address columns, so the row is found in whichever language the extras arrived. Each
        // value is bound twice, in the order name, name, address, address, to match the four
        // placeholders.
        String selection = "(" + HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_NAME.getColumnName() + " = ? or " +
          HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_NAME.getColumnName() + " = ?) and (" + HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.EN_ADDR.getColumnName() + " = ? or " +
            HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn.TC_ADDR.getColumnName() + " = ?)";
        return new CursorLoader(this, HkWifiProviderContract.TorvaNiaTable.TABLE_URI, ProjectionColumns.columns, selection, new String[] {name, name, address, address}, null);
    }

    // Any id other than 0 gets no loader.
    return null;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    switch (loader.getId()) {
      case 0:
        // With no matching row the detail fields stay empty. With several matches only the first
        // is shown.
        if (data != null && data.getCount() > 0) {
          data.moveToFirst();

          districtTextView.setText(TextFormatter.format(data.getString(0)));
          // The venue is lowercased before capitalising, so capitalisation starts from uniform
          // case.
          venueTextView.setText(TextCapitalizer.capitalize(data.getString(1).toLowerCase()));
          openHourTextView.setText(data.getString(2));

          // Coverage is stored as '#'-separated entries, and each entry may carry a '|' suffix
          // that is dropped. For example, "Hall|A#Library" becomes the hotspot_covering text
          // followed by " Hall, Library".
          String[] coverages = data.getString(3).split("#");
          StringBuilder coverageSb = new StringBuilder();
          for (int i = 0; i < coverages.length; i++) {
            // The first entry gets the covering prefix, and every later entry gets a ", "
            // separator.
            if (coverageSb.length() > 0) {
              coverageSb.append(",").append(" ");
            } else {
              coverageSb.append(getString(R.string.hotspot_covering)).append(" ");
            }

            // Holds the position of '|' in the entry, or -1 when there is none, in which case the
            // whole entry is kept.
            int separatorIndex = coverages[i].indexOf("|");
            if (separatorIndex != -1) {
              coverages[i] = coverages[i].substring(0, separatorIndex);
            }
            coverageSb.append(coverages[i]);
          }
          coverageTextView.setText(coverageSb.toString());
        }
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }
}
