package com.ds.util;

import android.util.Log;

/**
 * Log
 */
public class SHLog {
    /**
     * TAG
     */
    protected static final String TAG = "SHLog";

    private SHLog() {
    }

    /**
     * debug log
     *
     * @param msg
     *            String
     */
    public static void d(String msg) {
        // Every method here logs only while SDKSettings.isDebug is true; with it false, every call
        // does nothing.
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    /**
     * debug log
     *
     * @param msg
     *            String
     * @param thr
     *            Throwable
     */
    public static void d(String msg, Throwable thr) {
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(msg), thr);
        }
    }

    /**
     * verbose log
     *
     * @param msg
     *            String
     */
    public static void v(String msg) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    /**
     * verbose log
     *
     * @param msg
     *            String
     * @param thr
     *            Throwable
     */
    public static void v(String msg, Throwable thr) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(msg), thr);
        }
    }

    /**
     * warn log
     *
     * @param msg
     *            String
     */
    public static void w(String msg) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    /**
     * warn log
     *
     * @param thr
     *            Throwable
     */
    public static void w(Throwable thr) {
        if (SDKSettings.isDebug) {
            // Logs the throwable alone without buildMessage, so no caller prefix is added.
            Log.w(TAG, thr);
        }
    }

    /**
     * warn log
     *
     * @param msg Msg
     * @param thr Thr
     */
    public static void w(String msg, Throwable thr) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(msg), thr);
        }
    }

    /**
     * info log
     *
     * @param msg Msg
     */
    public static void i(String msg) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    /**
     * info log
     *
     * @param msg Msg
     * @param thr Thr
     */
    public static void i(String msg, Throwable thr) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(msg), thr);
        }
    }

    /**
     * error log
     *
     * @param msg Msg
     */
    public static void e(String msg) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    /**
     * error log
     *
     * @param msg Msg
     * @param thr Thr
     */
    public static void e(String msg, Throwable thr) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(msg), thr);
        }
    }

    /**
     * @param msg String
     * @return String
     */
    protected static String buildMessage(String msg) {
        // Index 2 skips buildMessage itself and the public log method, so the frame named is the
        // code that called SHLog. Calling buildMessage from any other call depth would name the
        // wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];

        // NON-NLS
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }
}
