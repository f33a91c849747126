package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import torvania.util.NetworkUtils;

/**
 * Registered by TorvaNiaApp for connectivity changes; turns each broadcast into a
 * ConnectivityEvent on the app's bus.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.postConnectivityEvent(context);
    }
}
