/*
 * Keeps SDK settings as key-value pairs in one private SharedPreferences file, opened on the
 * application context. init must run first, because it builds the instance that getInstance
 * returns. Before that, getInstance returns null and getDataList fails when it reads instance.
 * Every save uses commit, so the write finishes before the method returns.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK持久化存储, 需先init
 */
public class UserDefaultsUtil {
    private static final String NAME = "sytavel_sdk_user_defaults";
    private static UserDefaultsUtil instance;
    private SharedPreferences sp;

    private UserDefaultsUtil(Context context) {
        // Using the application context means the preferences do not hold on to the Activity
        // passed to init.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the held instance with a new one over the same file name.
        instance = new UserDefaultsUtil(context);
    }

    public static UserDefaultsUtil getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void savaString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void savaBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void savaLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    /**
     * 读取以json数组保存的列表, 没有时为空列表
     */
    public static <T> List<T> getDataList(String key, Class<T> cls) {
        // The list is stored as one JSON array string. A missing key reads as null and yields a
        // new empty list, and so does an empty string.
        String json = instance.getString(key, null);
        if (SdkUtil.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }
        // The type is built at runtime from cls. For example, with String.class the text ["a","b"]
        // becomes a two-item List<String>.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
