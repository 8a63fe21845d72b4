/*
 * Entry point for event tracking. init loads the configured ITrack plugin through PluginFactory,
 * and each method forwards events, purchases or login info to it. With no plugin, each call is
 * dropped without any error.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzplatform.base.PluginFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件追踪插件入口
 */
public class HZTrack {
    private static HZTrack instance;
    private ITrack trackPlugin;

    public static HZTrack getInstance() {
        if (instance == null) {
            instance = new HZTrack();
        }
        return instance;
    }

    public void init() {
        trackPlugin = (ITrack) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_TRACK);
    }

    /**
     * An event without values is sent with an empty map.
     */
    public void trackEvent(String name) {
        // Each call gets a new HashMap, so a plugin that writes into the map cannot affect later
        // events.
        trackEvent(name, new HashMap<String, Object>());
    }

    public void trackEvent(String name, Map<String, Object> eventValue) {
        if (trackPlugin != null) trackPlugin.trackEvent(name, eventValue);
    }

    /**
     * trackPurchase and trackOtherPurchase take the same PaymentSuccess. They differ only in which
     * plugin method receives it.
     */
    public void trackPurchase(PaymentSuccess paymentSuccess) {
        if (trackPlugin != null) trackPlugin.trackPurchase(paymentSuccess);
    }

    public void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        if (trackPlugin != null) trackPlugin.trackOtherPurchase(paymentSuccess);
    }

    public void trackLogin(Map<String, Object> loginInfo) {
        if (trackPlugin != null) trackPlugin.trackLogin(loginInfo);
    }
}
