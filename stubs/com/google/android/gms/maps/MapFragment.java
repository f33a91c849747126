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

import java.util.ArrayList;
import java.util.List;

/**
 * A framework fragment holding a {@link GoogleMap}.
 */
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {

    private static final int MAP_COLOR = Color.rgb(0xD8, 0xEE, 0xD0);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_COLOR);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ready = true;
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
    }

    /**
     * Hands {@code callback} this fragment's map, posted to the main looper. The map is ready once
     * the fragment has first resumed, as a map view is once its host starts it; callbacks asked for
     * before that wait for it.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            mainHandler.post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }
}
