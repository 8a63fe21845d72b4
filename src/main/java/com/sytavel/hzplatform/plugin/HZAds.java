/*
 * Holds the configured ads plugin and passes reward-video requests to it. init asks PluginFactory
 * for the ads plugin type. If that gives null, adsPlugin stays null, and showRewardVideo then does
 * nothing and never calls the callback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 广告插件入口: 奖励视频
 */
public class HZAds {
    private static HZAds instance;
    private IAds adsPlugin;

    public static HZAds getInstance() {
        if (instance == null) {
            instance = new HZAds();
        }
        return instance;
    }

    public void init() {
        // The configured class must implement IAds, or this cast throws ClassCastException.
        adsPlugin = (IAds) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ADS);
    }

    public void showRewardVideo(IAdsCallBack callBack) {
        if (adsPlugin != null) adsPlugin.showRewardVideo(callBack);
    }
}
