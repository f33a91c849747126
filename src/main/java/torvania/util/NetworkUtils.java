/*
 * Checks for an active network and publishes the result as a ConnectivityEvent on the
 * application's bus, logging which network type is up.
 */
package torvania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvitor.torvania.TorvaNiaApp;

import torvania.event.ConnectivityEvent;

public class NetworkUtils {

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when there is no default network. A network that is still
    // connecting counts as available.
    boolean isConnected = activeNetwork != null
            && activeNetwork.isConnectedOrConnecting();
    if(isConnected) {
      Logger.logInfo("Network " + activeNetwork.getTypeName() + " connected");
    } else{
      Logger.logInfo("No network connectivity");
    }
    return isConnected;
  }

  public static void postConnectivityEvent(Context context){
    if(isNetworkAvailable(context)) {
      TorvaNiaApp.getInstance().getBus().post(new ConnectivityEvent(true));
    } else{
      TorvaNiaApp.getInstance().getBus().post(new ConnectivityEvent(false));
    }
  }
}
