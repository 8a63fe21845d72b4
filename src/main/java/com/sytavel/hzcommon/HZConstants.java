/*
 * Holds the fixed strings and numbers the SDK modules share: theme names, locale codes, analytics
 * event names, login mode ids, negative error codes and plugin type ids. They are used only as
 * values here; nothing in the class computes or checks them. HZData uses THEME_LIGHT as the
 * default theme, and GooglePayController reports billing failures with
 * SYTAVEL_SDK_ERROR_RECHARGE_FAILED.
 */
package com.sytavel.hzcommon;

public class HZConstants {
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    /**
     * Locale codes in language_REGION form with an underscore, not a hyphen.
     */
    public static final String LANG_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String LANG_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LANG_ENGLISH = "en_US";
    public static final String LANG_RUSSIAN = "ru_RU";
    public static final String LANG_KOREAN = "ko_KR";
    public static final String SYTAVEL_SDK_EVENT_LOGIN_START = "hz_login_start";
    public static final String SYTAVEL_SDK_EVENT_LOGIN_SUCCESS = "hz_login_success";
    public static final String SYTAVEL_SDK_EVENT_LOGIN_FAIL = "hz_login_fail";
    public static final String SYTAVEL_SDK_EVENT_REGIS_SUCCESS = "hz_regis_success";
    public static final String SYTAVEL_SDK_EVENT_REGIS_FAIL = "hz_regis_fail";
    public static final String SYTAVEL_SDK_EVENT_QZF_SUCCESS = "hz_qzf_success";
    public static final String SYTAVEL_SDK_EVENT_PAY_START = "hz_pay_start";
    public static final String SYTAVEL_SDK_EVENT_PAY_SUCCESS = "hz_pay_success";
    public static final String SYTAVEL_SDK_EVENT_PAY_FAIL = "hz_pay_fail";
    /**
     * These three end with an underscore, unlike the complete event names above.
     */
    public static final String SYTAVEL_SDK_EVENT_OPEN_VIEW = "hz_open_view_";
    public static final String SYTAVEL_SDK_EVENT_CLICK_BUTTON = "hz_click_button_";
    public static final String SYTAVEL_SDK_EVENT_REQUEST = "hz_network_request_";

    public static final int LOGIN_MODE_FACEBOOK = 1;
    public static final int LOGIN_MODE_GOOGLE = 2;

    /**
     * Error codes are negative and grouped by range: -1 to -3 general, -10 parameters, -20s
     * initialisation, -200s registration, -300s login and -400s recharge.
     */
    public static final int SYTAVEL_SDK_ERROR_UNKNOWN = -1;//未知错误
    public static final int SYTAVEL_SDK_ERROR_NETWORK = -2;//网络错误
    public static final int SYTAVEL_SDK_ERROR_CHECKFAILED = -3;//认证失败
    public static final int SYTAVEL_SDK_ERROR_PARAM = -10;//参数错误
    public static final int SYTAVEL_SDK_ERROR_NOT_INIT = -20; //未初始化
    public static final int SYTAVEL_SDK_ERROR_INIT_FAILED = -21;
    public static final int SYTAVEL_SDK_ERROR_REGISTER_FAIL = -201; //注册失败
    public static final int SYTAVEL_SDK_ERROR_NOT_LOGIN = -301;//未登陆
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_FAILED = -400;//充值失败
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED = -401;//充值认证失败

    /**
     * Plugin types are numbered 1 to 8 without gaps.
     */
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_REVIEW = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_ADS = 6;
    public static final int PLUGIN_TYPE_TRACK = 7;
    public static final int PLUGIN_TYPE_PUSH = 8;

}
