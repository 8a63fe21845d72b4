/*
 * Static hooks for tracking events such as purchase, registration, login, role creation, level and
 * tutorial, each taking the current Activity and event fields as strings. Every method body is
 * empty, so a call returns at once without side effects, whatever its arguments.
 */
package com.ds.util;

import android.app.Activity;

public class UploadUtils {

    public static void init(Activity activity) {
    }

    public static void uploadPurchased(Activity activity, String price, String props_name, String trans_id) {
    }

    public static void uploadRegister(Activity activity, String user_id, String user_name, String type, String usid) {
    }

    public static void uploadSDKLoginSuccess(Activity activity, String user_id, String user_name, String usid) {
    }

    public static void uploadGameLoginSuccess(Activity activity) {
    }

    public static void uploadRole(Activity activity, String role_id, String role_name) {
    }

    public static void uploadLevel(Activity activity, String level) {
    }

    public static void uploadTutorial(Activity activity) {
    }

    public static void setAppsFlyerId(String id) {
    }

    private static void uploadAppsFlyer(Activity activity, String eventName, String src, String dest) {
    }
}
