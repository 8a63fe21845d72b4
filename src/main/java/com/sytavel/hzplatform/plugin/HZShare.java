/*
 * Entry point for sharing. init loads the configured IShare plugin through PluginFactory, and
 * share passes the parameters and callback to it. If init has not run or no plugin is configured,
 * share returns without calling the callback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 分享插件入口
 */
public class HZShare {
    private static HZShare instance;
    private IShare sharePlugin;

    public static HZShare getInstance() {
        if (instance == null) {
            instance = new HZShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_SHARE);
    }

    public void share(ShareParams params, IShareCallBack callBack) {
        if (sharePlugin != null) sharePlugin.share(params, callBack);
    }
}
