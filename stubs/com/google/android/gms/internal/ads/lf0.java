// Stand-in for the ads SDK's network logger: writes requests and responses to the log under
// "Ads"; i() turns body logging on or off as that tag is loggable at DEBUG, k() tells which.
package com.google.android.gms.internal.ads;

import android.util.Log;

import java.util.Map;

public class lf0 {
    private static final String TAG = "Ads";
    private static boolean enabled;

    public lf0(String name) {
    }

    public static void i() {
        enabled = Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean k() {
        return enabled;
    }

    public void d(String url, String method, Map<String, ?> headers, byte[] body) {
        Log.d(TAG, method + " " + url + " " + headers);
    }

    public void f(Map<String, ?> headers, int status) {
        Log.d(TAG, status + " " + headers);
    }

    public void h(byte[] body) {
        Log.d(TAG, new String(body));
    }
}
