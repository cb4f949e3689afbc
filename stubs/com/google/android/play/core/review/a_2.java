// Stand-in for Play's in-app review manager (a store service, not rebuilt): a review request
// succeeds with a ReviewInfo and a launched flow completes, both on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import k4.e_2;

public class a_2 {

    /** The manager for this context. */
    public static a_2 a(Context context) {
        return new a_2();
    }

    /** Requests a review flow. */
    public e_2 b() {
        return new e_2(true, new ReviewInfo());
    }

    /** Launches the review flow. */
    public e_2 a(Activity activity, ReviewInfo reviewInfo) {
        return new e_2(reviewInfo != null, null);
    }
}
