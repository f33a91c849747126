/*
 * Main screen that shows a map of hotspot markers read from a content provider, the user's
 * reverse-geocoded address, an ad banner and menu cards that open other screens. onCreate builds
 * the views and asks for the map. onMapReady centres the map on a default point and, after 500 ms,
 * starts MarkerLoadTask. Each onResume calls requestLocationAccess, which either asks for
 * permission or fetches the last and current locations into handleLocation. That centres the
 * camera once, stores userLat/userLng and starts GeocodeTask for the address row. An Otto
 * connectivity event undoes the offline look and asks for location again. Map-only mode, read from
 * intent extras, expands the map onto a shared spot and opens that spot's info window.
 */
package com.welvitor.torvania.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvitor.torvania.R;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn;
import com.welvitor.torvania.ui.FabView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import torvania.event.ConnectivityEvent;
import torvania.util.AdUtils;
import torvania.util.DisplayUtils;
import torvania.util.LocaleUtils;
import torvania.util.Logger;
import torvania.util.NetworkUtils;

public class MainActivity extends BaseActivity implements OnClickListener, LocationListener {
  /**
   * Camera start point, shown at zoom 15 in onMapReady before any location fix arrives.
   */
  private static final LatLng DEFAULT_CENTER = new LatLng(22.3964004516601563, 114.109001159667969);
  /**
   * Read once when the class loads; MarkerProjection uses it to choose the English or the
   * other-language name and address columns.
   */
  private static final boolean ENGLISH_MODE = LocaleUtils.isOtherLanguage();
  /**
   * Created while the activity is constructed on the main thread, so runnables posted here run on
   * the UI thread.
   */
  private final Handler handler = new Handler();
  private final Runnable loadMarkersRunnable = new Runnable() {
    @Override
    public void run() {
      // Dropping any pending repost of this runnable and cancelling the previous task means one
      // marker load runs at a time; onPreExecute then clears the old markers.
      handler.removeCallbacks(this);
      cancelMarkerTask();
      markerTask = new MarkerLoadTask();
      markerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  };
  /**
   * Package-private because CircleAnimator and CircleAnimatorListener reach into it directly.
   */
  RelativeLayout connectionCircleLayout;
  private MapFragment mapFragment;
  private GoogleMap googleMap;
  private AdView adView;
  private TextView addressTextView;
  private TextView connectInternetTextView;
  private ImageView infoImageView;
  private ImageView locationImageView;
  private LinearLayout addressLayout;
  private GeocodeTask addressTask;
  private MarkerLoadTask markerTask;
  /**
   * Once any ad has loaded, later load failures leave the banner visible (see onAdFailedToLoad).
   */
  private boolean adLoaded;
  /**
   * Latch that lets handleLocation centre the camera only on the first usable fix.
   */
  private boolean cameraMoved;
  /**
   * onResume calls requestLocationAccess every time; this flag limits the system permission dialog
   * to one request per activity instance.
   */
  private boolean permissionRequested;
  /**
   * -1 means no fix yet; the nearby card checks these values before opening NearByActivity.
   */
  private double userLat = -1, userLng = -1;
  private FabView mapFab;
  private RelativeLayout menuLayout;
  private FrameLayout addressFrameLayout;
  private View googleMapCoverView;
  private FusedLocationProviderClient fusedLocationClient;
  private boolean mapOnlyMode;
  private double showLat, showLng;
  private String showName;
  private ImageView connectionLeftImageView;
  private ImageView connectionRightImageView;

  private void initMap() {
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.main_google_map);
    mapFragment.getMapAsync(this::onMapReady);
  }

  /**
   * Switches between the full-screen map and the compact map above the menu. The cover view is set
   * to 0.7 alpha and fades to 0 after 300 ms in both directions.
   */
  private void setMapExpanded(boolean expanded) {
    if (expanded) {
      getToolbar().setNavigationIcon(R.drawable.ic_close_grey600_24dp);
      getToolbar().setBackgroundColor(Color.WHITE);
      getToolbar().setTitleTextColor(getResources().getColor(R.color.material_grey_600));
      getSupportActionBar().setTitle(R.string.main_location_map);
      menuLayout.setVisibility(View.GONE);
      mapFab.setVisibility(View.GONE);
      googleMapCoverView.setVisibility(View.VISIBLE);
      int[] location = new int[2];
      mapFragment.getView().getLocationOnScreen(location);
      RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapFragment.getView().getLayoutParams();
      // The map fills from its top edge down to the address bar. For example, a 1920 px screen, a
      // map top at 300 and a 200 px bar give 1420 px, and a visible 150 px ad reduces that to
      // 1270.
      rlp.height = DisplayUtils.getScreenHeight() -
          addressFrameLayout.getHeight() - location[1];
      if (adView != null && adView.getVisibility() == View.VISIBLE) {
        rlp.height -= adView.getHeight();
      }
      mapFragment.getView().setLayoutParams(rlp);

      googleMapCoverView.setAlpha(0.7f);
      googleMapCoverView.animate().alpha(0).setStartDelay(300);
      rlp = (RelativeLayout.LayoutParams) addressFrameLayout.getLayoutParams();
      // In RelativeLayout a subject of 0 removes the rule, so the bar stops hanging below the map
      // and can be anchored at the bottom or above the ad.
      rlp.addRule(RelativeLayout.BELOW, 0);
      if (adView != null && adView.getVisibility() == View.VISIBLE) {
        rlp.addRule(RelativeLayout.ABOVE, R.id.main_adView);
      } else {
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      }
      mapFab.setVisibility(View.GONE);
    } else {
      getSupportActionBar().setTitle(R.string.app_name);
      getToolbar().setNavigationIcon(null);
      getToolbar().setBackgroundColor(getResources().getColor(R.color.theme_color));
      getToolbar().setTitleTextColor(Color.WHITE);
      menuLayout.setVisibility(View.VISIBLE);
      mapFab.setVisibility(View.VISIBLE);

      googleMapCoverView.setAlpha(0.7f);
      googleMapCoverView.animate().alpha(0).setStartDelay(300);
      RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapFragment.getView().getLayoutParams();
      rlp.height = getResources().getDimensionPixelSize(R.dimen.main_google_map_height);
      rlp = (RelativeLayout.LayoutParams) addressFrameLayout.getLayoutParams();
      // Both bottom anchors are cleared before BELOW is restored, so the bar sits under the map
      // again.
      rlp.addRule(RelativeLayout.ABOVE, 0);
      rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
      rlp.addRule(RelativeLayout.BELOW, R.id.main_google_map);
    }
  }

  //常规方式获取地理位置失败时弹出对话框
  private void showLocationErrorDialog() {
    //判断是否开启应用的网络定位功能
    final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    //GPS定位是否开启
    boolean gpsProvider = false;
    // A failing provider query is treated as that provider being off.
    if (null != locationManager) {
      try {
        gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      } catch (Exception e) {
      }
    }
    //网络定位是否开启
    boolean networkProvider = false;
    if (null != locationManager) {
      try {
        networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception e) {
      }
    }
    //判断GPS定位与网络定位是否是关闭的
    int msg;
    if (gpsProvider || networkProvider) { //开启了某一种定位方式但是获取位置还是失败
      msg = R.string.main_location_cant_detect;
    } else {//两种定位方式都没有开启
      msg = R.string.main_location_turn_on_service;
    }
    new AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton(R.string.dialog_ok, null)
        .show();
  }

  /**
   * Cancelling with interruption stops a running geocode; the field is null before the first task
   * starts.
   */
  private void cancelAddressTask() {
    if (addressTask != null) {
      addressTask.cancel(true);
    }
  }

  private void cancelMarkerTask() {
    if (markerTask != null) {
      markerTask.cancel(true);
    }
  }

  private void initViews() {
    Logger.logInfo("init layout and data");
    addressTextView = (TextView) findViewById(R.id.main_address_textview);
    infoImageView = (ImageView) findViewById(R.id.main_info_imageview);
    infoImageView.setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);
    locationImageView = (ImageView) findViewById(R.id.main_location_imageview);
    addressLayout = (LinearLayout) findViewById(R.id.main_address_layout);
    connectInternetTextView = (TextView) findViewById(R.id.main_connect_internet_map_textview);
    connectionCircleLayout = (RelativeLayout) findViewById(R.id.main_connection_circle_layout);
    connectionLeftImageView = (ImageView) findViewById(R.id.main_connection_left_imageview);
    connectionRightImageView = (ImageView) findViewById(R.id.main_connection_right_imageview);
    mapFab = (FabView) findViewById(R.id.main_map_fab);
    mapFab.setOnClickListener(this);
    menuLayout = (RelativeLayout) findViewById(R.id.main_menu_layout);
    addressFrameLayout = (FrameLayout) findViewById(R.id.main_address_frame_layout);
    googleMapCoverView = findViewById(R.id.main_google_map_cover_view);

    adView = (AdView) findViewById(R.id.main_adView);
    // When AdUtils.isNotTestLab reports false the banner is hidden, though loadAd below still
    // runs.
    if (!AdUtils.isNotTestLab(adView)) {
      adView.setVisibility(View.GONE);
    }
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        // A failure only hides the banner if no ad has ever loaded, so a failed refresh keeps the
        // earlier ad on screen.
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

    initMap();

    // Offline at start: the fab is hidden, the message shown, the circle and icons animate in and
    // the map dims to 0.2 alpha. onConnectivityEvent reverses all of this. The fragment view may
    // not exist yet, hence the null check.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      mapFab.setVisibility(View.GONE);
      connectInternetTextView.setVisibility(View.VISIBLE);
      animateConnectionViews(false);
      if (mapFragment != null && mapFragment.getView() != null) {
        mapFragment.getView().animate().setDuration(1000).alpha(0.2f);
      }
    } else {
      connectInternetTextView.setVisibility(View.GONE);
      connectionCircleLayout.setVisibility(View.INVISIBLE);
    }
    // Map-only mode opens straight onto a shared spot after a second; moveToSharedLocation moves
    // the camera once the map is ready, which may take longer.
    mapOnlyMode = getIntent().getBooleanExtra("EXTRA_MAP_ONLY_MODE", false);
    // Both coordinates default to 0 when the extras are absent.
    showLat = getIntent().getDoubleExtra("EXTRA_SHOW_LAT", 0d);
    showLng = getIntent().getDoubleExtra("EXTRA_SHOW_LNG", 0d);
    showName = getIntent().getStringExtra("EXTRA_SHOW_NAME");
    if (mapOnlyMode) {
      handler.postDelayed(() -> moveToSharedLocation(), 1000);
    }
  }

  /**
   * Each animation is posted to its own view so it runs after layout. By then getWidth() is
   * non-zero, which the icon translations depend on.
   */
  private void animateConnectionViews(boolean reverse) {
    connectionLeftImageView.post(() -> animateLeftIcon(reverse));
    connectionRightImageView.post(() -> animateRightIcon(reverse));
    connectionCircleLayout.post(new CircleAnimator(this, reverse));
  }

  @SuppressLint("MissingPermission")
  private void requestCurrentLocation() {
    // The token never reports cancellation, so this request runs to completion. The
    // activity-scoped success listener is dropped when the activity stops, and the delivered
    // Location may be null.
    fusedLocationClient
        .getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationToken() {
          @Override
          public boolean isCancellationRequested() {
            return false;
          }

          @Override
          public CancellationToken onCanceledRequested(
              OnTokenCanceledListener onTokenCanceledListener) {
            return null;
          }
        })
        .addOnSuccessListener(this, this::handleLocation);
  }

  @SuppressLint("MissingPermission")
  private void requestLastLocation() {
    // The last known location returns quickly but may be null or stale, so requestLocationAccess
    // also asks for a current fix. Both feed handleLocation, and the later geocode cancels the
    // earlier one.
    fusedLocationClient
        .getLastLocation()
        .addOnSuccessListener(this, this::handleLocation);
  }

  @SuppressLint("MissingPermission")
  private void handleLocation(Location location) {
    // Offline, only the coordinates are kept. Online, geocoding runs even for a null location:
    // GeocodeTask then finds no address and the row shows the "not available" text.
    if (NetworkUtils.isNetworkAvailable(this)) {
      if (location != null) {
        // The camera follows the first fix that comes once the map is ready, and never in map-only
        // mode, so later fixes do not pull the view away from where the user panned.
        if (!cameraMoved && !mapOnlyMode) {
          if (googleMap != null) {
            // Set only when the map exists, so a fix that arrives before onMapReady leaves the
            // latch open for a later fix.
            cameraMoved = true;
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(
                new LatLng(location.getLatitude(), location.getLongitude())));
            try {
              // Can throw without location permission; the failure is logged and the camera move
              // still stands.
              googleMap.setMyLocationEnabled(true);
            } catch (Exception e) {
              Logger.logWarning(e);
            }
          }
        }
        userLat = location.getLatitude();
        userLng = location.getLongitude();
      }
      startGeocoding(location);
    } else {
      if (location != null) {
        userLat = location.getLatitude();
        userLng = location.getLongitude();
      }
    }
  }

  private void animateLeftIcon(boolean reverse) {
    connectionLeftImageView.animate()
        .setDuration(800)
        .setStartDelay(reverse ? 500 : 1100)
        .setInterpolator(new DecelerateInterpolator())
        .translationX(reverse ? 0 : -connectionLeftImageView.getWidth() / 5f);
  }

  private void animateRightIcon(boolean reverse) {
    connectionRightImageView.animate()
        .setDuration(800)
        .setStartDelay(reverse ? 500 : 1100)
        .setInterpolator(new DecelerateInterpolator())
        .translationX(reverse ? 0 : connectionRightImageView.getWidth() / 5f);
  }

  private void setup() {
    initViews();
  }

  /**
   * getMapAsync delivers the map once it is ready, so the camera move also works when this runs
   * before onMapReady.
   */
  private void moveToSharedLocation() {
    setMapExpanded(true);
    mapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLng(
        new LatLng(showLat, showLng))));
  }

  /**
   * Title and snippet carry the hotspot name and address that MarkerLoadTask put on the marker.
   */
  private void openHotspotInfo(Marker marker) {
    Intent intent = new Intent(this, HotspotInfoActivity.class);
    intent.putExtra("EXTRA_LAT", marker.getPosition().latitude);
    intent.putExtra("EXTRA_LNG", marker.getPosition().longitude);
    intent.putExtra("EXTRA_NAME", marker.getTitle());
    intent.putExtra("EXTRA_ADDR", marker.getSnippet());
    startActivity(intent);
  }

  private void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    this.googleMap.getUiSettings().setZoomControlsEnabled(false);
    this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    this.googleMap.setOnInfoWindowClickListener(this::openHotspotInfo);
    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER, 15));
    // Marker loading is deferred through the handler; onDestroy removes this runnable if it is
    // still pending.
    handler.postDelayed(loadMarkersRunnable, 500);
  }

  private void requestLocationAccess() {
    if (fusedLocationClient == null) {
      fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }
    // Either fine or coarse permission is enough to fetch locations. Request code 1001 must match
    // the check in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
      if (!permissionRequested) {
        ActivityCompat.requestPermissions(this, new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }, 1001);
        permissionRequested = true;
      }
    } else {
      requestLastLocation();
      requestCurrentLocation();
    }
  }

  private void startGeocoding(Location location) {
    cancelAddressTask();
    addressTask = new GeocodeTask();
    addressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
  }

  @Override
  public void onBackPressed() {
    // A hidden menu means the map is expanded, so back collapses it instead of leaving. In
    // map-only mode back always leaves.
    if (menuLayout.getVisibility() != View.VISIBLE && !mapOnlyMode) {
      setMapExpanded(false);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    // Cases that only change the UI leave intent null, and nothing is started at the end.
    switch (v.getId()) {
      // GeocodeTask enables the address row only when no address was found, so a tap here explains
      // the location failure.
      case R.id.main_address_layout: {
        intent = null;
        showLocationErrorDialog();
        break;
      }
      case R.id.main_map_fab: {
        setMapExpanded(true);
        intent = null;
        break;
      }
      case R.id.main_menu_nearby_cardview: {
        // The nearby screen needs stored coordinates; without a fix the user gets the location
        // dialog instead.
        if (userLng != -1 || userLat != -1) {
          intent = new Intent(this, NearByActivity.class);
          intent.putExtra("EXTRA_LAT", userLat);
          intent.putExtra("EXTRA_LNG", userLng);
        } else {
          intent = null;
          showLocationErrorDialog();
        }
        break;
      }
      case R.id.main_menu_browse_cardview: {
        intent = new Intent(this, BrowseActivity.class);
        break;
      }
      case R.id.main_menu_about_cardview: {
        intent = new Intent(this, AppPreferenceActivity.class);
        break;
      }
      case R.id.main_menu_wifi_settings_cardview: {
        // Opens the system Wi-Fi network picker.
        intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        break;
      }
      default: {
        intent = null;
      }
    }
    if (intent != null) {
      startActivity(intent);
    }
  }

  @Subscribe
  public void onConnectivityEvent(ConnectivityEvent e) {
    // Only connection gains are handled here; a lost connection changes nothing on this screen.
    if (e.connected) {
      connectInternetTextView.setVisibility(View.GONE);
      mapFab.setVisibility(View.VISIBLE);
      // The circle is visible only after the offline start, so the reverse animation and the map
      // alpha restore from 0.2 happen only then.
      if (connectionCircleLayout.getVisibility() == View.VISIBLE) {
        animateConnectionViews(true);
        mapFragment.getView().animate().setDuration(1000).alpha(1f);
      }
      // Asks for location again, because fixes taken while offline skipped geocoding.
      requestLocationAccess();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    setup();
  }

  @Override
  protected void onDestroy() {
    // Pending work is stopped so that no task or delayed marker load touches views after
    // destruction.
    super.onDestroy();
    cancelAddressTask();
    handler.removeCallbacks(loadMarkersRunnable);
    cancelMarkerTask();
    adView.destroy();
  }

  @Override
  public void onLocationChanged(Location location) {
    Logger.logInfo("onLocationChanged");
    startGeocoding(location);
    if (location != null) {
      userLat = location.getLatitude();
      userLng = location.getLongitude();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // The toolbar close icon finishes the activity in map-only mode and otherwise collapses
        // the map.
        if (mapOnlyMode) {
          finish();
        } else {
          setMapExpanded(false);
        }
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    adView.pause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1001) {
      // Any denied permission ends the flow without a retry. An empty result array passes the
      // loop, and requestLocationAccess then does nothing because permissionRequested is already
      // set.
      for (int r : grantResults) {
        if (r != PackageManager.PERMISSION_GRANTED) {
          return;
        }
      }
      // With permission granted, this call now takes the branch that fetches locations.
      requestLocationAccess();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    adView.resume();
    // Runs on every resume, so the address and position refresh each time the screen returns.
    requestLocationAccess();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Turns one Location into a single-line address on a worker thread and writes it into the
   * address row on the UI thread.
   */
  private class GeocodeTask extends AsyncTask<Location, Void, Void> {
    private String address;

    @Override
    protected Void doInBackground(Location... locations) {
      Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
      Location location = locations[0];
      List<Address> addresses = null;
      // A null location skips the lookup, leaving address null so the row shows "not available".
      if (location != null) {
        try {
          // Lookup failures are swallowed, which has the same result as finding no address.
          addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
        }
      }
      if (addresses != null && !addresses.isEmpty()) {
        Address addr = addresses.get(0);
        StringBuilder sb = new StringBuilder();
        // Address lines are joined with single spaces, e.g. "A" and "B" become "A B". With no
        // lines the max index is -1, the loop is skipped and address becomes an empty string.
        for (int i = 0, j = addr.getMaxAddressLineIndex(); i <= j; i++) {
          String s = addr.getAddressLine(i);
          if (sb.length() != 0) {
            sb.append(" ");
          }
          sb.append(s);
        }
        address = sb.toString();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (!isCancelled()) {
        if (TextUtils.isEmpty(address)) {
          addressTextView.setText(R.string.main_location_not_available);
          addressTextView.setTextColor(getResources().getColor(R.color.theme_color));
          infoImageView.setVisibility(View.VISIBLE);
          locationImageView.setVisibility(View.GONE);
          // The row is clickable only when it shows the failure text; see the main_address_layout
          // case in onClick.
          addressLayout.setEnabled(true);
        } else {
          addressTextView.setText(address);
          addressTextView.setTextColor(Color.BLACK);
          infoImageView.setVisibility(View.GONE);
          locationImageView.setVisibility(View.VISIBLE);
          addressLayout.setEnabled(false);
        }
      }
    }
  }

  /**
   * Column order is fixed as address, name, latitude, longitude; MarkerLoadTask reads columns 0 to
   * 3 by position, so reordering this array breaks those reads.
   */
  private static class MarkerProjection {
    static final String[] projection;

    static {
      projection = new String[]{ENGLISH_MODE ?
          TorvaNiaColumn.EN_ADDR.toString() : TorvaNiaColumn.TC_ADDR.toString(),
          ENGLISH_MODE ? TorvaNiaColumn.EN_NAME.toString() : TorvaNiaColumn.TC_NAME
              .toString(),
          TorvaNiaColumn.LATITUDE.toString(),
          TorvaNiaColumn.LONGITUDE.toString()};
    }
  }

  private class MarkerLoadTask extends AsyncTask<Void, MarkerOptions, Void> {
    protected Void doInBackground(Void... params) {
      // Queries every hotspot row on the worker thread and hands each marker to the UI thread
      // through publishProgress.
      Cursor cursor = getContentResolver().query(
          TorvaNiaTable.TABLE_URI, MarkerProjection.projection, null, null, null);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            double lat = cursor.getDouble(2);
            double lng = cursor.getDouble(3);
            String name = cursor.getString(1);
            String addr = cursor.getString(0);

            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(lat, lng)).title(name).snippet(addr);
            // Halving the vertical anchor centres the icon on the point; the default (0.5, 1.0)
            // becomes (0.5, 0.5).
            options.anchor(options.getAnchorU(),
                options.getAnchorV() / 2);
            publishProgress(options);
            // Short pause so markers are added to the map gradually
            try {
              Thread.sleep(3);
            } catch (InterruptedException e) {
              Logger.logWarning(e);
            }
          } while (cursor.moveToNext() && !isCancelled());
        }
        cursor.close();
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(MarkerOptions... values) {
      super.onProgressUpdate(values);
      try {
        // googleMap is set before this task can start, because only onMapReady schedules it.
        // Failures adding a marker are logged and the next marker is still added.
        Marker marker = googleMap.addMarker(values[0]);
        // Exact double and string equality with the shared extras decides which marker opens its
        // info window, so the extras must carry the stored values unchanged.
        if (mapOnlyMode && marker.getPosition().latitude == showLat &&
            marker.getPosition().longitude == showLng &&
            marker.getTitle().equals(showName)) {
          marker.showInfoWindow();
        }
      } catch (Exception e) {
        Logger.logWarning(e);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Clears existing markers first so a rerun of the load does not add duplicates.
      googleMap.clear();
    }
  }
}
