/*
 * Looks up resource ids by type and name in the app's own package, so SDK code reaches resources
 * without compiled R references.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;

/**
 * 按名字查找资源
 */
public class ResourceHelper {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringById(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(getIdByName(context, "string", name));
    }
}
