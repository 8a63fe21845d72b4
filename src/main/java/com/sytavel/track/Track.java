/*
 * Passes each tracking call on to every analytics module found at runtime. The constructor adds
 * AppsFlyer when its SDK exists and a dev key is configured, then Firebase when its SDK exists,
 * and each public method loops over that list in the same order. Both purchase methods also call
 * payRecord, which sends a per-amount event back through trackEvent.
 */
package com.sytavel.track;

import android.app.Activity;

import com.appsflyer.AFInAppEventParameterName;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.hzplatform.plugin.ITrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Track implements ITrack {
    protected Activity activity;
    /**
     * Filled only in the constructor. If neither SDK is present the list is empty, and every call
     * does nothing.
     */
    private List<BaseTrackModule> trackModuleList = new ArrayList<BaseTrackModule>();

    public Track(Activity activity) {
        this.activity = activity;

        // getParamVal returns "" for a missing key, so an unset key skips the AppsFlyer module
        // entirely.
        if (ClassHelper.AppsFlyerIsSupport() && !"".equals(getParamVal("AppsFlyerDevKey"))) {
            Map<String, Object> sdkParamsMap = new HashMap<String, Object>();
            sdkParamsMap.put("devKey", getParamVal("AppsFlyerDevKey"));
            trackModuleList.add(new AppsFlyer(activity, sdkParamsMap));
        }

        if (ClassHelper.GoogleAnalyticsIsSupport()) {
            Map<String, Object> sdkParamsMap = new HashMap<String, Object>();
            // Firebase init reads nothing from the map, so it is left empty.
            trackModuleList.add(new GoogleAnalytics(activity, sdkParamsMap));
        }

    }

    /**
     * Returns "" instead of null when the develop info is missing or lacks the key, so callers
     * test against "".
     */
    public static String getParamVal(String key) {
        SDKParams params = HZPlatform.getInstance().getDevelopInfo();
        if (params != null && params.contains(key)) {
            return params.getString(key);
        }

        return "";
    }

    /**
     * Accepts every message.
     */
    public boolean isSupportMethod(String message) {
        return true;
    }

    public void trackEvent(String type, Map<String, Object> eventValue) {
        for (int i = 0; i < trackModuleList.size(); i++) {
            trackModuleList.get(i).trackEvent(type, eventValue);
        }
    }


    public void trackPurchase(PaymentSuccess paymentSuccess) {
        for (int i = 0; i < trackModuleList.size(); i++) {
            trackModuleList.get(i).trackPurchase(paymentSuccess);
        }
        // payRecord runs after all modules have handled the purchase, so its tier event follows
        // theirs.
        payRecord(paymentSuccess);
    }

    public void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        for (int i = 0; i < trackModuleList.size(); i++) {
            trackModuleList.get(i).trackOtherPurchase(paymentSuccess);
        }
        payRecord(paymentSuccess);
    }

    public void trackLogin(Map<String, Object> eventValue) {
        for (int i = 0; i < trackModuleList.size(); i++) {
            trackModuleList.get(i).trackLogin(eventValue);
        }
    }

    // Sends an extra per-amount event for the fixed price tiers only
    private void payRecord(PaymentSuccess paymentSuccess) {
        // For example, an amount of 50 goes on to build an event, while 30 returns here and sends
        // nothing extra.
        int amount = paymentSuccess.getAmount();
        if (amount != 10 && amount != 50 && amount != 100 && amount != 200) {
            return;
        }
        Map eventValue = new HashMap();
        eventValue.put(AFInAppEventParameterName.REVENUE, amount);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
        eventValue.put(AFInAppEventParameterName.PRICE, amount);
        // With amount 100 the name is PAY_SUCCESS followed by "100". AppsFlyer forwards it because
        // the name contains PAY_SUCCESS, and Firebase logs it with the values stringified.
        trackEvent(HZConstants.SYTAVEL_SDK_EVENT_PAY_SUCCESS+amount, eventValue);
    }

}
