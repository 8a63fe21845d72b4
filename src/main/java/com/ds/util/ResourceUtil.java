/*
 * Looks up resource ids by name at run time. Each method calls Resources.getIdentifier with a
 * fixed type (layout, string, drawable, style, id, color or array) in the Context's own package.
 * This lets code reach resources without compiled R constants. A name with no match yields 0, so
 * callers should check for 0 before using the id.
 */
package com.ds.util;

import android.content.Context;

public class ResourceUtil {
    public static int getLayoutId(Context mContext, String layoutName) {
        return mContext.getResources().getIdentifier(layoutName, "layout", mContext.getPackageName());
    }

    public static int getStringId(Context mContext, String strName) {
        return mContext.getResources().getIdentifier(strName, "string", mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext, String drwName) {
        return mContext.getResources().getIdentifier(drwName, "drawable", mContext.getPackageName());
    }

    public static int getStyleId(Context mContext, String styleName) {
        return mContext.getResources().getIdentifier(styleName, "style", mContext.getPackageName());
    }

    public static int getId(Context mContext, String xmlId) {
        return mContext.getResources().getIdentifier(xmlId, "id", mContext.getPackageName());
    }

    public static int getColorId(Context mContext, String colorName) {
        return mContext.getResources().getIdentifier(colorName, "color", mContext.getPackageName());
    }

    public static int getArrayId(Context mContext, String arrayName) {
        return mContext.getResources().getIdentifier(arrayName, "array", mContext.getPackageName());
    }
}
