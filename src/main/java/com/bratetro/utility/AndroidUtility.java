/*
 * Looks up a resource id by type and name in the current activity's package, read from Config,
 * which must already be set.
 */
package com.bratetro.utility;

import android.app.Activity;

public class AndroidUtility {

	/**
	 * The id of the named resource of the given type ("drawable", "icon"), or 0 if there is none.
	 */
	public static int getResId(String type, String name) {
		Activity activity = Config.getActivity();
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
