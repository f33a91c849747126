/*
 * Publishes the running Application through a static field and lazily builds one shared
 * WifiDataVersionStore and MainThreadBus for the rest of the app. On startup it hands itself to
 * DisplayUtils and registers a ConnectivityReceiver for connectivity-change broadcasts, which
 * nothing here ever unregisters.
 */
package com.welvitor.torvania;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import receiver.ConnectivityReceiver;

import torvania.util.DisplayUtils;
import torvania.util.MainThreadBus;
import torvania.util.PreferenceStore;
import torvania.util.WifiDataVersionStore;

public class TorvaNiaApp extends Application {
    public static TorvaNiaApp instance;
    private WifiDataVersionStore repository;
    private MainThreadBus bus;

    public TorvaNiaApp() {
        // The system constructs the Application before any component, so getInstance returns this
        // object from then on.
        instance = this;
    }

    public static TorvaNiaApp getInstance() {
        return instance;
    }

    public WifiDataVersionStore getRepository() {
        // Built on first call and reused afterwards, backed by a PreferenceStore over this
        // context.
        if (repository == null)
            repository = new WifiDataVersionStore(new PreferenceStore(this));
        return repository;
    }

    public MainThreadBus getBus() {
        if (bus == null)
            bus = new MainThreadBus();
        return bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize display utils
        DisplayUtils.setContext(this);

        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver br = new ConnectivityReceiver();
        registerReceiver(br, filter);
    }
}
