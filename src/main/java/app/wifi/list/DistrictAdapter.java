/*
 * Turns hotspot rows from a Cursor into a list for a ListView. loadCursor reads the rows on a
 * background AsyncTask. When a distance limit is set, it measures each row from the point given to
 * setLocation and stops at the first row past the limit. The new list then replaces the shown
 * items on the main thread, and the OnDataLoadedListener is called. getView binds rows through a
 * view holder, and each row keeps one reusable click listener per button. Those listeners open the
 * map screen or the hotspot info screen for the item bound last. The location fields set by
 * setLocation are read both by the load and by row binding.
 */
package app.wifi.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.torvania.R;
import com.welvitor.torvania.activity.HotspotInfoActivity;
import com.welvitor.torvania.activity.MainActivity;

import torvania.util.Logger;
import torvania.util.NetworkUtils;

import java.util.ArrayList;

public class DistrictAdapter extends BaseAdapter {

    private ArrayList<HotspotItem> items = new ArrayList<HotspotItem>();

    private LayoutInflater inflater;

    /**
     * A value of -1 means no limit: no distance is computed, the distance label is hidden and the
     * name keeps its default margin. Any other value is compared against the result of
     * Location.distanceBetween, which is in meters.
     */
    private int maxDistance = -1;
    private OnDataLoadedListener listener;
    /**
     * Holds the latest load so the next loadCursor can cancel it. A cancelled AsyncTask runs
     * onCancelled instead of onPostExecute, so its partial list never replaces the items.
     */
    private LoadCursorTask loadTask;
    private double latitude;
    private double longitude;

    private Context context;

    private static class HotspotViewHolder {

        public TextView nameView;
        public TextView addressView;
        public TextView distanceView;
        public ImageView mapButton;
        public ImageView placeButton;
        public RelativeLayout contentLayout;

    }

    private static class HotspotItem {

        public String name;
        public String address;
        public double latitude;
        public double longitude;
        /**
         * Stays 0 when the load ran with no distance limit.
         */
        public float distance;

    }

    /**
     * The context is kept for inflating rows, reading resources, starting activities and showing
     * toasts.
     */
    public DistrictAdapter(Context context, OnDataLoadedListener listener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.context = context;
    }

    public void loadCursor(Cursor cursor) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadCursorTask();
        // The serial executor runs one load at a time: a load of the same cursor handed on again
        // waits for the cancelled one, so the two never read the cursor together and the newest
        // load writes the items last.
        loadTask.execute(cursor);
    }

    private class LoadCursorTask extends AsyncTask<Cursor, Void, Void> {

        /**
         * Each task fills its own list off the main thread. AsyncTask makes it visible to
         * onPostExecute once doInBackground has returned.
         */
        private ArrayList<HotspotItem> resultList = new ArrayList<HotspotItem>();

        @Override
        protected Void doInBackground(Cursor... params) {
            Cursor cursor = params[0];
            try {
                // A null or empty cursor leaves the list empty, so the shown items are cleared and
                // the listener is still called.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        HotspotItem item = new HotspotItem();
                        // The cursor must hold the name in column 0, the address in column 1, the
                        // latitude in column 5 and the longitude in column 6.
                        item.name = cursor.getString(0);
                        item.address = cursor.getString(1);
                        item.latitude = cursor.getDouble(5);
                        item.longitude = cursor.getDouble(6);

                        if (maxDistance != -1) {
                            float[] ret = new float[1];
                            // Worked example: with maxDistance 500, a row 620.3 m away ends the
                            // loop without being added, and no later rows are read.
                            Location.distanceBetween(latitude, longitude, item.latitude, item.longitude, ret);
                            item.distance = ret[0];
                            // stop at the first hotspot beyond the maximum distance
                            if (ret[0] > maxDistance) {
                                break;
                            }
                        }

                        resultList.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (IllegalStateException e) {
                // If the cursor becomes unusable in the middle of the read, the exception is
                // logged and the rows read so far are still delivered.
                Logger.logWarning(e);
            } catch (StaleDataException e) {
                Logger.logWarning(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The items are replaced on the main thread, where getView and getCount read them,
            // after every load that was not cancelled, including one that stopped partway.
            items.clear();
            items.addAll(resultList);
            resultList.clear();
            notifyDataSetChanged();
            // Called after every load that completes, so the listener given to the constructor
            // must not be null.
            listener.onDataLoaded();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever a reload reorders or drops rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotspotViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_hotspot_list_item, parent, false);

            holder = new HotspotViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.hotspot_item_name_textview);
            // The margin is set only when a row is first inflated. Rows created before setLocation
            // changed maxDistance keep the margin they were created with.
            if (maxDistance != -1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                lp.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.hotspot_item_text_margin_right_distance), 0);
            }
            holder.addressView = (TextView) convertView.findViewById(R.id.hotspot_item_addr_textview);
            holder.distanceView = (TextView) convertView.findViewById(R.id.hotspot_item_distance_textview);

            holder.mapButton = (ImageView) convertView.findViewById(R.id.hotspot_item_map_imageview);
            holder.mapButton.setColorFilter(context.getResources().getColor(R.color.theme_accent_color), PorterDuff.Mode.SRC_IN);
            MapClickListener mapClickListener = new MapClickListener();
            holder.mapButton.setOnClickListener(mapClickListener);
            // Storing the listener as the button's tag lets a recycled row rebind its item on each
            // getView call, without creating a new listener.
            holder.mapButton.setTag(mapClickListener);

            holder.placeButton = (ImageView) convertView.findViewById(R.id.hotspot_item_place_imageview);
            holder.placeButton.setColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.hotspot_item_content_layout);
            InfoClickListener infoClickListener = new InfoClickListener();
            holder.contentLayout.setOnClickListener(infoClickListener);
            holder.contentLayout.setTag(infoClickListener);

            convertView.setTag(holder);
        } else {
            holder = (HotspotViewHolder) convertView.getTag();
        }

        HotspotItem item = items.get(position);
        holder.nameView.setText(item.name);
        holder.addressView.setText(item.address);
        ((MapClickListener) holder.mapButton.getTag()).setItem(item);
        ((InfoClickListener) holder.contentLayout.getTag()).setItem(item);

        if (maxDistance != -1) {
            holder.distanceView.setVisibility(View.VISIBLE);
            // Worked example: a distance of 152.6 is rounded by %.0f to "153", and the
            // nearby_range_m string is appended after it.
            holder.distanceView.setText(String.format("%.0f%s", item.distance, context.getString(R.string.nearby_range_m)));
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Nothing is reloaded or redrawn here. The new values take effect on the next loadCursor and
     * the next getView.
     */
    public void setLocation(int maxDistance, double latitude, double longitude) {
        this.maxDistance = maxDistance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static interface OnDataLoadedListener {
        void onDataLoaded();
    }

    private class MapClickListener implements View.OnClickListener {

        private HotspotItem item;

        public void setItem(HotspotItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The map screen opens only when a network is available; otherwise only a toast is
            // shown.
            if (NetworkUtils.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("EXTRA_MAP_ONLY_MODE", true);
                intent.putExtra("EXTRA_SHOW_LAT", item.latitude);
                intent.putExtra("EXTRA_SHOW_LNG", item.longitude);
                intent.putExtra("EXTRA_SHOW_NAME", item.name);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.main_connect_internet_map, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class InfoClickListener implements View.OnClickListener {

        private HotspotItem item;

        public void setItem(HotspotItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Unlike the map button, this opens without any network check.
            Intent intent = new Intent(context, HotspotInfoActivity.class);
            intent.putExtra("EXTRA_LAT", item.latitude);
            intent.putExtra("EXTRA_LNG", item.longitude);
            intent.putExtra("EXTRA_NAME", item.name);
            intent.putExtra("EXTRA_ADDR", item.address);
            context.startActivity(intent);
        }
    }

}
