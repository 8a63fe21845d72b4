/*
 * Reports whether a class with the given name can be loaded, catching only ClassNotFoundException.
 */
package com.sytavel.hzcommon.utils;

/**
 * 判断可选的第三方SDK是否已集成
 */
public class ClassUtil {

    public static boolean classIsExist(String className) {
        try {
            // Loading also initializes the class, which runs its static initializer.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
