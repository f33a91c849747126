/*
 * Common base for the app's activities. It registers each activity with the app bus when the
 * activity is created and unregisters it when it is destroyed. After any setContentView overload
 * it attaches the layout's R.id.toolbar as the action bar with white title text. It also gives
 * subclasses the app repository as a WifiDataVersionStore.
 */
package com.welvitor.torvania.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvitor.torvania.TorvaNiaApp;
import com.welvitor.torvania.R;

import torvania.util.WifiDataVersionStore;

public class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;

    /**
     * Layouts without an R.id.toolbar view are allowed: the field stays null and no action bar is
     * set.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
        }
    }

    /**
     * Subclasses use this to read and store the data version that decides whether the CSV import
     * runs.
     */
    protected WifiDataVersionStore getAppState() {
        return TorvaNiaApp.getInstance().getRepository();
    }

    /**
     * Returns null before setContentView or when the layout has no toolbar.
     */
    protected Toolbar getToolbar() {
        return toolbar;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so every created activity is registered until it is
        // destroyed.
        TorvaNiaApp.getInstance().getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TorvaNiaApp.getInstance().getBus().unregister(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }
}
