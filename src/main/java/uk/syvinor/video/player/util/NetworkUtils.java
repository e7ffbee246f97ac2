package uk.syvinor.video.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Provides utility methods for network connection state.
 */

public class NetworkUtils {
    /**
    * Gets if the network is available.
    *
    * @return Whether the network is available.
    */

    public static boolean isNetworkAvailable(Context context) {
        // Returns false if the service is unavailable or no active network is connected.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
