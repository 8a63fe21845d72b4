/*
 * Shows the Play in-app review dialog and tells the handler which outcome occurred, guessing from
 * timing whether a dialog was really displayed. A review info request leads to a launch of the
 * flow; every request or launch failure goes to onGotoStore. A launch that takes at least 500 ms
 * counts as shown: it marks isShowReview, shows a toast and calls onReviewCheck. A faster launch
 * reports onReviewSuccess once a slow launch has been seen on this instance, and otherwise
 * onGotoStore after an 800 ms delay. The manager, timer and flag persist across review calls on
 * the same instance.
 */
package com.sytavel.googlesdk;

import android.app.Activity;
import android.view.Gravity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IReview;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleReview implements IReview {

    public ReviewManager manager;
    public Activity activity;

    public GoogleReview(Activity act) {
        this.activity = act;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }


    @Override
    public void review(final IReviewHandler reviewHandler) {
        // The manager is created on the first call and reused for later calls on this instance.
        if (manager == null) {
            manager = ReviewManagerFactory.create(activity);
        }

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(
                new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // Taken after the info request succeeds and just before
                            // launchReviewFlow, so the difference below measures only the launch.
                            final long firstTime = System.currentTimeMillis();
                            ReviewInfo reviewInfo = task.getResult();
                            Log.d("========== review info isSuccessful");
                            manager.launchReviewFlow(activity, reviewInfo)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> launch) {
                                    // A failed launch is left to the failure listener below.
                                    if (!launch.isSuccessful()) return;
                                    // A flow that finishes almost immediately means no review dialog was shown
                                    if(System.currentTimeMillis()-firstTime < 500){
                                        // For example, if an earlier launch took 3 s, this flag is
                                        // true, and a later launch finishing in 100 ms is reported
                                        // as success rather than sent to the store.
                                        if (isShowReview) {
                                            if (reviewHandler != null)
                                                reviewHandler.onReviewSuccess();
                                        } else {
                                            // Each fast launch before any slow one creates a new
                                            // Timer and overwrites this field.
                                            timer = new Timer();
                                            TimerTask task = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // Cancelling ends the Timer's thread after this one
                                                    // run; onGotoStore is then called on that background
                                                    // thread, not on the UI thread.
                                                    timer.cancel();
                                                    if(reviewHandler!=null) reviewHandler.onGotoStore();
                                                }
                                            };
                                            timer.schedule(task,800);
                                        }
                                    }else{
                                        // Set only here and never reset in this class, so once one
                                        // launch has taken 500 ms or more, later fast launches
                                        // report success.
                                        isShowReview = true;
                                        ToastUtil.showToast(activity, ResourceHelper.getStringById(activity,"review_tips"),Gravity.CENTER,0,80);
                                        if(reviewHandler!=null)reviewHandler.onReviewCheck();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d("========== review " + e.getMessage());
                                    if (reviewHandler != null) reviewHandler.onGotoStore();
                                }
                            });
                        } else {
                            Log.d("========== review reviewInfo There was some problem, continue regardless of the result.");
                            // A failed info request also goes to the store path, so the handler
                            // receives a result either way.
                            if (reviewHandler != null) reviewHandler.onGotoStore();
                        }
                    }
                });
        request.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The complete listener above already sends a failed request to the store.
                Log.d("========== review onFailure:"+e.getMessage());
            }
        });
    }

    public Timer timer;
    /**
     * Starts false, so on a fresh instance a fast launch leads to onGotoStore.
     */
    public boolean isShowReview = false;
}
