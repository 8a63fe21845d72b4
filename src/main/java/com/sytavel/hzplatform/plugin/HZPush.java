/*
 * Asks PluginFactory for the configured push plugin and keeps the reference. No method calls the
 * plugin afterward, so its constructor does all its work.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 推送插件入口: 推送插件在创建时自行注册, 没有配置时不做任何事
 */
public class HZPush {
    private static HZPush instance;
    private Object pushPlugin;

    public static HZPush getInstance() {
        if (instance == null) {
            instance = new HZPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PUSH);
    }
}
