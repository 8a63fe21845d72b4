/*
 * Reports an operation's outcome as a result string on success or an error string on failure.
 */
package com.sytavel.hzcommon.base;

/**
 * 通用结果回调
 */
public interface ICallBack {

    void onSuccess(String result);

    void onFailure(String error);
}
