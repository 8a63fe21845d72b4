/*
 * Entry point for reviews. init loads the configured IReview plugin through PluginFactory, and
 * review hands the handler to it. With no plugin loaded, review does nothing and the handler is
 * never called.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 五星好评插件入口
 */
public class HZReview {
    private static HZReview instance;
    private IReview reviewPlugin;

    public static HZReview getInstance() {
        if (instance == null) {
            instance = new HZReview();
        }
        return instance;
    }

    public void init() {
        reviewPlugin = (IReview) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_REVIEW);
    }

    public void review(IReviewHandler handler) {
        if (reviewPlugin != null) reviewPlugin.review(handler);
    }
}
