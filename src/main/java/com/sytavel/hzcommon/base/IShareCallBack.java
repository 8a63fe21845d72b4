/*
 * Reports, as a single boolean, whether a share succeeded.
 */
package com.sytavel.hzcommon.base;

/**
 * 分享结果回调
 */
public interface IShareCallBack {

    void onShareResult(boolean isSuccess);
}
