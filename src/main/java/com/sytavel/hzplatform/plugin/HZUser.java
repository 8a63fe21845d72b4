/*
 * Entry point for user features. init loads the configured IUser plugin through PluginFactory. The
 * methods forward login, floating ball control, the account center and role reports to it. These
 * calls return nothing, so their results must come through other paths. Without a plugin, each
 * call does nothing.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 用户插件入口: 登录, 悬浮球, 账户中心, 角色举报
 */
public class HZUser {
    private static HZUser instance;
    private IUser userPlugin;

    public static HZUser getInstance() {
        if (instance == null) {
            instance = new HZUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_USER);
    }

    public void login() {
        if (userPlugin != null) userPlugin.login();
    }

    public void login(int[] loginModes) {
        // The mode array goes to the plugin unchanged, and the plugin decides what the modes mean.
        if (userPlugin != null) userPlugin.login(loginModes);
    }

    public void showFloatBall(int gravity, int top) {
        // gravity and top go to the plugin without any change or range check.
        if (userPlugin != null) userPlugin.showFloatBall(gravity, top);
    }

    public void hideFloatBall() {
        if (userPlugin != null) userPlugin.hideFloatBall();
    }

    public void showAccountCenter() {
        if (userPlugin != null) userPlugin.showAccountCenter();
    }

    public void reportRole(ReportRole role) {
        if (userPlugin != null) userPlugin.reportRole(role);
    }
}
