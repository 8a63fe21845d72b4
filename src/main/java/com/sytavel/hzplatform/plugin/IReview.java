/*
 * The contract a review plugin implements: a support check by name, and review, which takes the
 * handler from HZReview.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IReviewHandler;

/**
 * 评价插件接口
 */
public interface IReview {

    boolean isSupportMethod(String method);

    void review(IReviewHandler reviewHandler);
}
