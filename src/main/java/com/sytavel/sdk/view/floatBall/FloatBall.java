/*
 * Adds a ball image as an application window over the activity and keeps it and the WindowManager
 * in static fields. A click on the ball opens the user centre, which ignores the click if the
 * centre is already open. showFloatBall does nothing while a ball is held. hideFloatBall removes
 * the ball and clears the field, so a later show adds a new one.
 */
package com.sytavel.sdk.view.floatBall;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.view.UserCenterWebView;

/**
 * 悬浮球: a small button over the game that opens the user centre. Only one is shown.
 */
public class FloatBall {
    public static View mFloatView;
    public static WindowManager mWindowManager;

    /**
     * @param gravity 位置, Gravity flags; 0 (or no horizontal/vertical part) means left/top
     * @param top     distance from the top in pixels
     */
    public static void showFloatBall(final Activity activity, int gravity, int top) {
        if (mFloatView != null) {
            return;
        }
        ImageView ball = new ImageView(activity);
        ball.setImageResource(ResourceHelper.getIdByName(activity, "drawable", "handzonesdk_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterWebView.checkOpenUserCenterView(activity);
            }
        });

        // A missing horizontal or vertical part falls back to LEFT or TOP. For example, gravity 0
        // becomes LEFT|TOP, and Gravity.RIGHT becomes RIGHT|TOP.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // With FLAG_NOT_FOCUSABLE, key input keeps going to the activity's own window beneath the
        // ball.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        // Only y is set, so x stays 0 at the horizontal edge. y is measured from the vertical edge
        // chosen by gravity: from the top with TOP, from the bottom with BOTTOM.
        params.y = top;

        try {
            mWindowManager = activity.getWindowManager();
            mWindowManager.addView(ball, params);
            // The field is set only after addView succeeds, so a failed add leaves showFloatBall
            // free to try again.
            mFloatView = ball;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatBall(Activity activity) {
        if (mFloatView == null) {
            return;
        }
        try {
            mWindowManager.removeView(mFloatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even when removeView throws, so the next showFloatBall adds a new
        // ball instead of returning early.
        mFloatView = null;
    }
}
