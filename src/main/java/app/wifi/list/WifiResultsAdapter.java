/*
 * Shows Wi-Fi scan results in a list. updateResults gives the results to a background AsyncTask,
 * which replaces each result's capabilities string with a short security description. Then, on the
 * main thread, the task swaps the adapter's list and refreshes the view. getView marks as
 * connected the result whose BSSID matches the value from setConnectedBssid, shows a lock icon for
 * secured networks and a signal icon, and forwards row taps to the constructor's click listener.
 * Each updateResults call cancels the previous task, so only the latest results are shown.
 */
package app.wifi.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.torvania.R;
import com.welvitor.torvania.activity.DetectSignalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter for showing Wi-Fi scan results.
 */
public class WifiResultsAdapter extends BaseAdapter {

    /**
     * Replaced only in onPostExecute, on the main thread, where getView and getCount read it.
     */
    private ArrayList<ScanResult> results = new ArrayList<ScanResult>();

    private LayoutInflater inflater;
    private OnScanResultClickListener clickListener;
    /**
     * Stays null until setConnectedBssid is called; until then, no row counts as connected.
     */
    private String connectedBssid;
    private DetectSignalActivity.WifiType wifiType;

    private Context context;

    private ScanSortTask scanTask;

    private static class DetectSignalViewHolder {

        public TextView ssidView;
        public TextView descView;
        public ImageView rssiView;
        public ImageView encryptView;
        public View contentView;

    }

    public WifiResultsAdapter(Context context, OnScanResultClickListener clickListener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public ScanResult getItem(int position) {
        return results.get(position);
    }

    /**
     * Redraws at once, so the connected label moves without waiting for a new scan.
     */
    public void setConnectedBssid(String connectedBssid) {
        this.connectedBssid = connectedBssid;
        notifyDataSetChanged();
    }

    public void updateResults(List<ScanResult> results, DetectSignalActivity.WifiType wifiType) {
        this.wifiType = wifiType;
        // A cancelled task skips onPostExecute, so an older scan can never overwrite a newer one.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = new ScanSortTask();
        scanTask.execute(results);
    }

    private class ScanSortTask extends AsyncTask<List<ScanResult>, Void, Void> {

        private ArrayList<ScanResult> scanResults = new ArrayList<ScanResult>();

        @Override
        protected Void doInBackground(List<ScanResult>... params) {
            List<ScanResult> originals = params[0];
            for (ScanResult sr : originals) {
                sr.SSID.toLowerCase();
                // The description is written into the same ScanResult objects the caller passed
                // in. getView later shows this field as the description text, and tests it to
                // decide whether to show the lock.
                sr.capabilities = formatSecurity(sr);

                scanResults.add(sr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            results.clear();
            results.addAll(scanResults);
            notifyDataSetChanged();
        }
    }

    // Describes the first of WPA2, WPA or WEP found in the capabilities, or "" for none
    private String formatSecurity(ScanResult sr) {
        // WPA2 is checked first because any string that contains "WPA2" also contains "WPA".
        // Testing WPA first would label every WPA2 network as WPA.
        if (sr.capabilities.contains("WPA2")) {
            return String.format(context.getString(R.string.detect_secured_with), "WPA2");
        }

        if (sr.capabilities.contains("WPA")) {
            return String.format(context.getString(R.string.detect_secured_with), "WPA");
        }

        if (sr.capabilities.contains("WEP")) {
            return String.format(context.getString(R.string.detect_secured_with), "WEP");
        }

        // An empty result makes getView hide the lock icon, and it also hides the description when
        // the network is not connected.
        return "";
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetectSignalViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_detect_signal_list_item, parent, false);

            holder = new DetectSignalViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(R.id.detect_signal_item_ssid_textview);
            holder.descView = (TextView) convertView.findViewById(R.id.detect_signal_item_desc_textview);
            holder.rssiView = (ImageView) convertView.findViewById(R.id.detect_signal_item_rssi_imageview);
            holder.rssiView.setColorFilter(context.getResources().getColor(R.color.material_orange_300), PorterDuff.Mode.SRC_IN);
            holder.encryptView = (ImageView) convertView.findViewById(R.id.detect_signal_item_encrypt_imageview);
            holder.encryptView.setColorFilter(context.getResources().getColor(R.color.material_orange_300), PorterDuff.Mode.SRC_IN);
            holder.contentView = convertView.findViewById(R.id.detect_signal_item_content_layout);

            // The listener is kept in the row's tag, so a recycled row only has its scan result
            // swapped during binding.
            ItemClickListener l = new ItemClickListener();
            holder.contentView.setOnClickListener(l);
            holder.contentView.setTag(l);

            convertView.setTag(holder);
        } else {
            holder = (DetectSignalViewHolder) convertView.getTag();
        }

        ScanResult sr = getItem(position);
        holder.ssidView.setText(sr.SSID);

        // A null connectedBssid never equals a BSSID, and an empty BSSID is never treated as
        // connected.
        boolean isConnected = !TextUtils.isEmpty(sr.BSSID) && sr.BSSID.equals(connectedBssid);
        if (isConnected) {
            holder.descView.setText(R.string.detect_connected);
        } else {
            holder.descView.setText(sr.capabilities);
        }
        // A network with no security text that isn't connected hides both the description and the
        // lock icon; a connected one keeps its description but shows the lock only when secured.
        if (TextUtils.isEmpty(sr.capabilities) && !isConnected) {
            holder.descView.setVisibility(View.GONE);
            holder.encryptView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            // A connected open network shows the connected text with no lock.
            holder.encryptView.setVisibility(TextUtils.isEmpty(sr.capabilities) ? View.GONE : View.VISIBLE);
        }

        // Maps the RSSI onto levels 0 to 3, with stronger signals giving higher levels. The value
        // becomes the drawable's level, which picks how many bars are drawn.
        int signal = WifiManager.calculateSignalLevel(sr.level, 4);
        // The image is set again on every bind, so a recycled row's drawable gets the new level
        // without keeping state from an earlier row.
        holder.rssiView.setImageResource(R.drawable.signal_wifi_black);
        holder.rssiView.setImageLevel(signal);

        ((ItemClickListener) holder.contentView.getTag()).setScanResult(sr);
        return convertView;
    }

    public static interface OnScanResultClickListener {
        void onScanResultClick(ScanResult sr);
    }

    private class ItemClickListener implements View.OnClickListener {

        private ScanResult scanResult;

        public void setScanResult(ScanResult sr) {
            this.scanResult = sr;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps are simply ignored.
            if (clickListener != null) clickListener.onScanResultClick(scanResult);
        }

    }

}
