package com.sytavel.hzplatform.base;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.HZPlatform;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 插件工厂: 读取assets里的hz_plugin_config.xml, 按插件类型创建配置的插件类
 */
public class PluginFactory {

    private static final String CONFIG_FILE = "hz_plugin_config.xml";

    private static PluginFactory instance;

    // plugin type (HZConstants.PLUGIN_TYPE_*) -> class name
    private Map<Integer, String> supportedPlugins = new HashMap<>();
    private SDKParams sdkParams;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Reads the plugins and the developer params from the asset. A missing or broken file leaves
     * no plugins and empty params, so HZPlatform falls back to its defaults.
     */
    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        sdkParams = new SDKParams();
        String xml = SdkUtil.getAssetConfigs(context, CONFIG_FILE);
        if (null == xml) {
            android.util.Log.e("HZSDK", "fail to load " + CONFIG_FILE);
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("plugin".equals(parser.getName())) {
                        int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                        supportedPlugins.put(type, parser.getAttributeValue(null, "name"));
                    } else if ("param".equals(parser.getName())) {
                        sdkParams.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            android.util.Log.e("HZSDK", "fail to parse " + CONFIG_FILE + ": " + e.getMessage());
        }
    }

    public SDKParams getSDKParams(Context context) {
        if (sdkParams == null) {
            loadPluginInfo(context);
        }
        return sdkParams;
    }

    /**
     * Creates the plugin configured for the type with the current Activity (HZPlatform.context).
     * Returns null when no plugin is configured for the type or it cannot be created.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            return cls.getConstructor(Activity.class).newInstance(HZPlatform.getInstance().context);
        } catch (Exception e) {
            android.util.Log.e("HZSDK", "fail to create plugin " + className, e);
            return null;
        }
    }
}
