// Stand-in for the map SDK's map fragment: there is no map renderer here, so the fragment shows a
// plain pale green area and hands out one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A framework fragment holding a {@link GoogleMap}.
 */
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {

    private static final int MAP_COLOR = Color.rgb(0xD8, 0xEE, 0xD0);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_COLOR);
        return view;
    }

    /** Hands {@code callback} this fragment's map, posted to the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }
}
