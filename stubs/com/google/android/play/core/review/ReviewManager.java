// Stand-in for Play in-app review: there is no store here. A run sets how the flow goes: whether
// the request fails and how long the launched review flow stays open before it completes.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    /** When set, requestReviewFlow fails with it. */
    public static Exception requestError;
    /** When set, launchReviewFlow fails with it. */
    public static Exception launchError;
    /** How long the review flow stays open, in ms. */
    public static long flowMillis;
    /** How many review flows were launched. */
    public static int launchCount;

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>().finish(requestError == null ? new ReviewInfo() : null, requestError, 0);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchCount++;
        return new Task<Void>().finish(null, launchError, launchError == null ? flowMillis : 0);
    }
}
