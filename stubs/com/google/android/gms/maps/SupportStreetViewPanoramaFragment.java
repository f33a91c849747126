// Stand-in for the map SDK's street view fragment: there is no imagery here, so the fragment shows
// a plain grey area and hands out one StreetViewPanorama.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * An AndroidX fragment holding a {@link StreetViewPanorama}.
 */
public class SupportStreetViewPanoramaFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /** Hands {@code callback} this fragment's panorama, posted to the main looper. */
    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        mainHandler.post(() -> callback.onStreetViewPanoramaReady(panorama));
    }
}
