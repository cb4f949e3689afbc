/*
 * Robolectric tests of the app.ads request helpers: a GetRequest parses and logs a qa response
 * into its future, errors fail the future, a connectivity broadcast updates
 * ConnectivityHelper.connected, and a dialog cancel cancels its future. Log text under the "Ads"
 * tag is captured with ShadowLog and compared as one '|'-joined string.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import com.bratetro.bitcoinup.Main;
import com.google.android.gms.internal.ads.bb;
import com.google.android.gms.internal.ads.gg0;
import com.google.android.gms.internal.ads.lf0;
import com.google.android.gms.internal.ads.qa;
import com.google.android.gms.internal.ads.ya;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ads SDK's request plumbing as app.ads joins it. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * One map object shared by the response and the requests, so assertSame can prove the cache
     * entry carries that very map.
     */
    private final Map<String, String> headers = Map.of("ETag", "v1");
    private final qa response = new qa(200, "ad".getBytes(), headers);

    @Before
    public void clearLog() {
        // Logs from earlier tests are dropped; lf0.i() is called here and again after every
        // setLoggable change.
        ShadowLog.reset();
        lf0.i();
    }

    private String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            text.append(item.msg).append('|');
        }
        return text.toString();
    }

    @Test
    public void getParsesLogsAndCompletesFuture() throws Exception {
        gg0 future = new gg0();
        GetRequest request = new GetRequest("http://localhost/ad", headers, future);
        ya parsed = request.l(response);
        // l turns the response into a ya, and s is then given its result, after which the future
        // holds the response.
        request.s(parsed.result);

        assertSame(headers, parsed.cacheEntry.headers);
        assertSame(response, future.get());
        // At the default level only the request line and the status line are logged.
        assertEquals("GET http://localhost/ad null|200 {ETag=v1}|", log());

        // After the tag is raised to DEBUG, the body "ad" is logged as a further message.
        ShadowLog.setLoggable("Ads", Log.DEBUG);
        lf0.i();
        new GetRequest("http://localhost/ad", headers, new gg0()).s(response);
        assertTrue(log().endsWith("200 {ETag=v1}|ad|"));
    }

    @Test
    public void errorFailsFuture() {
        gg0 future = new gg0();
        bb error = new bb("timeout");
        new GetRequest("http://localhost/ad", headers, future).deliverError(error);

        // The delivered error comes back as the ExecutionException's cause.
        assertSame(error, assertThrows(ExecutionException.class, future::get).getCause());
    }

    @Test
    public void responseFutureCompletes() throws Exception {
        ResponseFuture future = new ResponseFuture(new FutureOwner());
        future.a(response);

        assertSame(response, future.get());
    }

    @Test
    public void connectivityBroadcastRefreshesLoggerAndState() {
        Context context = RuntimeEnvironment.getApplication();
        String action = ConnectivityManager.CONNECTIVITY_ACTION;
        context.registerReceiver(new ConnectivityReceiver(new ReceiverFactory(), new ReceiverContext()),
                new IntentFilter(action));
        ShadowLog.setLoggable("Ads", Log.DEBUG);
        // Robolectric's default active network is connected, so the first broadcast sets the flag
        // true.
        context.sendBroadcast(new Intent(action));
        // Broadcast delivery is posted to the main looper, so the looper is idled before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lf0.k());
        assertTrue(ConnectivityHelper.connected);

        // A disconnected Wi-Fi network replaces the active one, so the second broadcast must clear
        // the flag.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectivityHelper.connected);
    }

    @Test
    public void cancellingDialogCancelsFuture() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        gg0 future = new gg0();
        RequestDialog dialog = new RequestDialog(main, future);
        dialog.show();
        // The dialog is cancelable, so a back press cancels it and the cancel listener reaches the
        // future.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(future.isCancelled());
    }
}
