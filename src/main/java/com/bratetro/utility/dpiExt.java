/*
 * Reports the device DPI, preferring a value pushed in through setDpi. Otherwise it works out the
 * DPI from the default display's density.
 */
package com.bratetro.utility;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class dpiExt {
	private static int dpi = -1;
	
	public static void setDpi(int d) {
		synchronized(dpiExt.class) {
			dpi = d;
		}
	} 
	
	/**
	 * The derived value is not cached, so each call measures again. It returns -1 when the
	 * activity, window manager or display is missing, or when measuring throws.
	 */
	public int dpiExtGetDeviceDPI() {
		synchronized(dpiExt.class) {
			if (dpi > 0) {
				return dpi;
			}
			
		    try {
		    	DisplayMetrics metrics = new DisplayMetrics();
			    final Activity activity = Config.getActivity();
			    if (activity == null) { return -1; }
	            final WindowManager manager = activity.getWindowManager();
	            if (manager == null) { return -1; }
	            final Display display = manager.getDefaultDisplay();
	            if (display == null) { return -1; }
	            display.getMetrics(metrics);
	            // DENSITY_DEFAULT is 160. A density of 2.0 gives 320, and 1.5 gives 240.
	            return (int) (DisplayMetrics.DENSITY_DEFAULT * metrics.density);
		    } catch (Throwable e) {
		    	e.printStackTrace();
		    }
			
			return -1;
		}
	}
}
