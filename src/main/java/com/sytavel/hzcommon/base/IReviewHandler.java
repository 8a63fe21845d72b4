package com.sytavel.hzcommon.base;

/**
 * 应用内评价回调
 */
public interface IReviewHandler {

    // 无法应用内评价, 跳转商店
    void onGotoStore();

    // 评价窗口已显示, 需确认
    void onReviewCheck();

    void onReviewSuccess();
}
