// Stand-in for Play's in-app review manager (a store service, not rebuilt): a review request
// succeeds with a ReviewInfo and a launched flow completes, both on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>(true, new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // Unlike Play, shows nothing; succeeds for any non-null reviewInfo.
        return new Task<Void>(reviewInfo != null, null);
    }
}
