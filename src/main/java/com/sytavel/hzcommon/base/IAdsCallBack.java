/*
 * A single callback run when a rewarded video grants its reward; it has no failure method.
 */
package com.sytavel.hzcommon.base;

/**
 * 激励视频回调
 */
public interface IAdsCallBack {

    void onRewarded();
}
