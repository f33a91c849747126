/*
 * Wi-Fi scan screen that turns the radio on if needed, starts a scan behind a blocking progress
 * dialog and shows the results in WifiResultsAdapter. A registered WifiScanReceiver feeds scan
 * results into the adapter, dismisses the dialog and refreshes the connected BSSID, which the
 * adapter uses to mark the current network. Tapping a result removes a matching saved
 * configuration, then opens a dialog that offers to disconnect when that network is the connected
 * one. The receiver lives from initViews to onDestroy.
 */
package com.welvitor.torvania.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.torvania.R;

import java.util.Collections;
import java.util.List;

import app.dialog.MaterialDialogFragment;
import app.wifi.list.WifiResultsAdapter;

import torvania.util.Logger;

public class DetectSignalActivity extends BaseActivity implements WifiResultsAdapter.OnScanResultClickListener {

    private ListView resultsList;
    private WifiManager wifiManager;
    private WifiResultsAdapter resultsAdapter;
    private WifiScanReceiver scanReceiver;
    private MaterialDialogFragment progressDialog;
    /**
     * BSSID of the network the device is on, refreshed by updateConnectionInfo and compared with a
     * tapped result to decide whether the dialog offers a disconnect.
     */
    private String connectedBssid;
    private Spinner wifiTypeSpinner;
    /**
     * Passed to the adapter as the filter for scan results.
     */
    private WifiType selectedWifiType = WifiType.GOV_WIFI_AND_WIFI_HK;

    private void showScanningDialog() {
        progressDialog = MaterialDialogFragment.createWithTitleAndContent(getString(R.string.detect_scanning_title), getString(R.string.detect_scanning_desc));
        // The only button on the scanning dialog cancels by leaving the screen altogether.
        progressDialog.setPositiveButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                finish();
            }
        });
        // Non-cancelable, so back presses and outside taps cannot dismiss it. Only the button or
        // the scan-results broadcast can.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), "");
    }

    private void showEnableWifiDialog() {
        MaterialDialogFragment dialog = MaterialDialogFragment.createWithTitleAndContent(getString(R.string.detect_need_enable_wifi_title), getString(R.string.detect_need_enable_wifi_desc));
        dialog.setPositiveButton(getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns Wi-Fi on and scans at once. The scan request goes out right after the
                // enable call.
                wifiManager.setWifiEnabled(true);
                dialog.dismiss();
                startScan();
            }
        });

        // Declining to enable Wi-Fi leaves the screen, since there is nothing to scan.
        dialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    private void startScan() {
        // The results come back asynchronously through WifiScanReceiver, which also dismisses the
        // dialog opened here.
        wifiManager.startScan();
        showScanningDialog();
    }

    private void updateConnectionInfo() {
        Logger.logInfo("updateConnectionInfo");
        // Guards against onResume after onDestroy has set wifiManager to null, and against a
        // missing connection info.
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            connectedBssid = wifiManager.getConnectionInfo().getBSSID();
            // The adapter may not exist yet on the first call, because initViews creates it after
            // starting the scan.
            if (resultsAdapter != null)
                resultsAdapter.setConnectedBssid(connectedBssid);
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.detect_torvania_wifihk);

        scanReceiver = new WifiScanReceiver();
        // Listens for both finished scans and network state changes. The receiver is unregistered
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(scanReceiver, intentFilter);

        wifiTypeSpinner = (Spinner) findViewById(R.id.toolbar_wifi_type_spinner);
        wifiTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions follow the enum order: 0 is GOV_WIFI and 1 is
                // GOV_WIFI_AND_WIFI_HK.
                switch (position) {
                    case 0:
                        selectedWifiType = WifiType.GOV_WIFI;
                        break;
                    case 1:
                        selectedWifiType = WifiType.GOV_WIFI_AND_WIFI_HK;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, R.id.spinner_textview, new String[]{getString(R.string.detect_torvania), getString(R.string.detect_torvania_wifihk)});
        wifiTypeSpinner.setAdapter(adapter);
        // The ordinal of the default type, 1, selects the second item, which keeps the spinner and
        // selectedWifiType in agreement.
        wifiTypeSpinner.setSelection(selectedWifiType.ordinal());
        // The spinner is hidden, so the default filter stays in force.
        wifiTypeSpinner.setVisibility(View.GONE);

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Either path ends in startScan, directly or after the user agrees to enable Wi-Fi.
        if (!wifiManager.isWifiEnabled()) {
            showEnableWifiDialog();
        } else
            startScan();

        // Creating the adapter after the scan starts still works, because the receiver runs on the
        // main thread only after initViews has returned.
        resultsList = (ListView) findViewById(R.id.detect_listview);
        resultsAdapter = new WifiResultsAdapter(this, this);
        resultsList.setAdapter(resultsAdapter);
    }

    @Override
    public void onScanResultClick(final ScanResult scanResult) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // With Wi-Fi off the saved networks come back as null, and there is none to remove.
        if (configuredNetworks == null) {
            configuredNetworks = Collections.emptyList();
        }
        for (WifiConfiguration config : configuredNetworks) {
            // Because && binds tighter than ||, a saved network matches on either its BSSID or its
            // SSID. Quotes are stripped first, so a stored "\"MyNet\"" compares equal to MyNet.
            // Only the first match is removed.
            if (!TextUtils.isEmpty(config.BSSID) && config.BSSID.replace("\"", "").equals(scanResult.BSSID) || !TextUtils.isEmpty(config.SSID) && config.SSID.replace("\"", "").equals(scanResult.SSID)) {
                wifiManager.removeNetwork(config.networkId);
                break;
            }
        }

        // The network counts as connected only when its BSSID equals the one last read by
        // updateConnectionInfo.
        final boolean connected = connectedBssid != null && connectedBssid.equals(scanResult.BSSID);

        View layout = getLayoutInflater().inflate(R.layout.view_connect_wifi, null);
        ImageView warningImg = (ImageView) layout.findViewById(R.id.connect_wifi_warning_imageview);
        warningImg.setColorFilter(getResources().getColor(R.color.material_grey_600), PorterDuff.Mode.SRC_IN);

        EditText wifiPassword = (EditText) layout.findViewById(R.id.connect_wifi_password_editview);
        TextView wifiPasswordTitle = (TextView) layout.findViewById(R.id.connect_wifi_password_textview);
        TextView warningText = (TextView) layout.findViewById(R.id.connect_wifi_warning_textview);
        // The password field and its title are always hidden in this dialog.
        wifiPassword.setVisibility(View.GONE);
        wifiPasswordTitle.setVisibility(View.GONE);
        // For the connected network the warning is hidden. For others it is shown at the larger
        // warning text size.
        if (connected) {
            warningText.setVisibility(View.GONE);
            warningImg.setVisibility(View.GONE);
        } else {
            warningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.detect_connect_wifi_warning_text_large));
        }

        final MaterialDialogFragment dialog = MaterialDialogFragment.createWithTitle(scanResult.SSID);
        dialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The button is labelled disconnect or connect according to the connected flag captured
        // above.
        dialog.setPositiveButtonWithColor(getString(connected ? R.string.detect_disconnect : R.string.detect_connect_to_wifi), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    wifiManager.disconnect();
                    // Refreshes connectedBssid after disconnecting so the adapter's connected
                    // marker updates.
                    updateConnectionInfo();
                }
                dialog.dismiss();
            }
        }, getResources().getColor(R.color.theme_color));


        dialog.setCustomView(layout);
        dialog.show(getSupportFragmentManager(), "");

        wifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colours the positive button with the theme colour when the field has text, and
                // grey when it is empty.
                if (s.length() > 0)
                    dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.theme_color));
                else
                    dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.material_grey_600));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_signal);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that an unregister failure is logged instead of interrupting teardown.
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that a late updateConnectionInfo call does nothing.
        wifiManager = null;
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
    protected void onResume() {
        super.onResume();
        // Re-reads the connected network whenever the screen returns, since it may have changed
        // while away.
        updateConnectionInfo();
    }

    /**
     * The declaration order must match the spinner items, because positions and ordinals are used
     * interchangeably.
     */
    public enum WifiType {
        GOV_WIFI,
        GOV_WIFI_AND_WIFI_HK
    }

    private class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            Logger.logInfo("onReceive");
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Hands the fresh results and the current filter to the adapter, closes the
                // scanning dialog if startScan has opened it, then marks the connected network.
                resultsAdapter.updateResults(wifiManager.getScanResults(), selectedWifiType);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                updateConnectionInfo();
            } else if (intent.getAction().equals(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                // Network state changes are only logged; the list is not updated here.
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = networkInfo.isConnected();
                Logger.logInfo("receiver connected: " + connected);
            }
        }
    }
}
