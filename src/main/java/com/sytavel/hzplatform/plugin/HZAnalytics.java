/*
 * Holds the analytics plugin from PluginFactory and forwards role login, role update and device
 * registration to it. Until init runs, or when no analytics plugin is configured, every call does
 * nothing. PluginFactory builds the plugin only from types it has already read from its config, so
 * init has to come after that load.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 统计插件入口: 设备注册, 角色登录和更新
 */
public class HZAnalytics {
    private static HZAnalytics instance;
    private IAnalytics analyticsPlugin;

    public static HZAnalytics getInstance() {
        if (instance == null) {
            instance = new HZAnalytics();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ANALYTICS);
    }

    public void loginRole(GameRole role) {
        if (analyticsPlugin != null) analyticsPlugin.loginRole(role);
    }

    public void updateRole(GameRole role) {
        if (analyticsPlugin != null) analyticsPlugin.updateRole(role);
    }

    public void regisDevice() {
        if (analyticsPlugin != null) analyticsPlugin.regisDevice();
    }
}
