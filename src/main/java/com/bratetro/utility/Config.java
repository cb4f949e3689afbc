/*
 * Static holders with no synchronisation; both return null until Main.onCreate calls the setters,
 * and each later set replaces the value for every reader.
 */
package com.bratetro.utility;

import android.app.Activity;
import android.os.Handler;

/**
 * The running activity and a main-thread Handler, handed in by Main for the bridges.
 */
public class Config {
	private static Activity activity;
	private static Handler handler;

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static Handler getHandler() {
		return handler;
	}
}
