/*
 * Sets up shared window parameters over the given activity and registers the view with SDKAgent as
 * soon as it is built. Subclasses inflate and add their own layout using these parameters. The
 * loading wheel helpers share one WheelLoading instance, and getUserInfo reads the user info
 * shared through HZData.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.IActivityCallback;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzplatform.base.SDKAgent;

/**
 * Base of the SDK views: a window over the game's activity. Subclasses inflate baseView and add it
 * with wManager and wmParams; the view hears the activity callbacks until removeAllWindow().
 */
public class BaseView implements IActivityCallback {
    public Activity mActivity;
    public View baseView;
    public WindowManager wManager;
    public WindowManager.LayoutParams wmParams;

    public BaseView(Activity mActivity) {
        this.mActivity = mActivity;
        wManager = mActivity.getWindowManager();

        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION attaches the window to the activity's own window, so no overlay
        // permission is needed.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // TRANSLUCENT lets the parts of the layout that are not drawn show the game underneath.
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // ADJUST_PAN moves the window up when the keyboard opens instead of resizing it, which
        // keeps the focused input field visible.
        wmParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

        // Every view built is registered, whether or not its window is ever added, and it stays
        // registered until removeAllWindow runs.
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }

    public void showLoadingDialog() {
        WheelLoading.getInstance().show(mActivity);
    }

    public void dismissLoadingDialog() {
        WheelLoading.getInstance().dismiss();
    }

    /**
     * 移除窗口, 不再接收Activity回调. 可重复调用.
     */
    public void removeAllWindow() {
        // Unregistering happens first, and it runs even when baseView is already null.
        SDKAgent.getInstance().removeActivityCallback(this);
        if (baseView != null) {
            try {
                // removeView throws if the view was never attached, for example after a failed
                // addView. The catch lets the cleanup still finish.
                wManager.removeView(baseView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting baseView to null makes any later call skip the removal step.
            baseView = null;
        }
    }
}
