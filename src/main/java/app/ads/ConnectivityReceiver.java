/*
 * Receives broadcasts and, for each one, calls lf0.i and then passes only the context to
 * ConnectivityHelper.handleBroadcast; the intent is never read.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.lf0;

final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Both arguments are discarded.
     */
    ConnectivityReceiver(ReceiverFactory factory, ReceiverContext context) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        lf0.i();
        ConnectivityHelper.handleBroadcast(context);
    }
}
