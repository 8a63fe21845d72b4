/*
 * Forwards each ILog call unchanged to android.util.Log at the matching level, so tag, message and
 * throwable reach logcat exactly as given; the class keeps no state, so destory has nothing to
 * release.
 */
package com.sytavel.hzcommon.log;

/**
 * 本地日志
 *
 */

public class HZLocalLog implements ILog {


    @Override
    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    @Override
    public void destory() {

    }
}
