/*
 * Sets the language and theme on the shared user info and saves them through UserDefaultsUtil, so
 * UserDefaultsUtil.init must already have run. Each setter also records the calling activity on
 * the controller.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

/**
 * App-wide settings the account pages change: language and theme.
 */
public class AppController extends BaseController {

    public static AppController mInstance = null;

    public static synchronized AppController getInstance() {
        if (mInstance == null) {
            mInstance = new AppController();
        }
        return mInstance;
    }

    /**
     * The language is kept, so HZData.init starts with it next time.
     */
    public void setAppLanguage(Activity mActivity, String lang) {
        this.mActivity = mActivity;
        getUserInfo().lang = lang;
        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL, lang);
    }

    public void setAppTheme(Activity mActivity, String theme, boolean save) {
        this.mActivity = mActivity;
        getUserInfo().theme = theme;
        // When save is false, only the in-memory theme changes. The stored value stays as it was,
        // so a later start reads the old theme.
        if (save) {
            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_THEME, theme);
        }
    }
}
