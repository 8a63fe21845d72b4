package com.sytavel.hzplatform.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者参数(HZ_Channel, HZ_GameID, CPS_AdminID, AppsFlyerDevKey), 来自hz_plugin_config.xml
 */
public class SDKParams {

    private Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * The value must be a number; anything else throws NumberFormatException.
     */
    public int getInt(String key) {
        return Integer.parseInt(params.get(key));
    }
}
