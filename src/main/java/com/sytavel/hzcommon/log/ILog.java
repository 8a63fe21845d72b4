/*
 * Logging back end with d, i, w and e levels that take a tag and a message, optional throwables
 * for warnings and errors, and destory to release it before it is replaced.
 */
package com.sytavel.hzcommon.log;

/**
 * 日志输出接口
 */
public interface ILog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void destory();
}
