/*
 * Checks at runtime whether the AppsFlyer and Firebase Analytics SDK classes can be found, so
 * Track builds only the modules whose library is present.
 */
package com.sytavel.track;

import com.sytavel.hzcommon.utils.ClassUtil;

class ClassHelper {

    protected static boolean AppsFlyerIsSupport() {
        return ClassUtil.classIsExist("com.appsflyer.AppsFlyerLib");
    }

    protected static boolean GoogleAnalyticsIsSupport() {
        return ClassUtil.classIsExist("com.google.firebase.analytics.FirebaseAnalytics");
    }
}
