/*
 * A single callback run when the web page window closes, carrying no result.
 */
package com.sytavel.hzcommon.base;

/**
 * 网页窗口关闭回调
 */
public interface IWebViewCallback {

    void onClose();
}
