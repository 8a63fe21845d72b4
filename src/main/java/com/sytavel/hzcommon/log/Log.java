/*
 * Static logging front that forwards each call to the current ILog, using the fixed TAG for d and
 * the caller's tag for e.
 */
package com.sytavel.hzcommon.log;

import android.content.Context;

/**
 * SDK日志入口, 输出到init时设置的ILog (本地日志)
 */
public class Log {
    public static final String TAG = "HZSDK";

    // init之前的日志也输出到本地日志
    private static ILog log = new HZLocalLog();

    public static void init(Context context) {
        // Each init releases the current logger before installing a new HZLocalLog, so repeated
        // calls don't leave earlier loggers open.
        log.destory();
        log = new HZLocalLog();
    }

    public static void d(String msg) {
        log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log.e(tag, msg);
    }
}
