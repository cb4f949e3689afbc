/*
 * Records in the static connected flag whether the active network is connected; handleBroadcast
 * reads it again on each call, and a missing network counts as disconnected.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityHelper {
    static boolean connected;

    static void handleBroadcast(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }
}
