/*
 * Reports login and purchase events to the AppsFlyer SDK as one tracking module. init reads the
 * dev key from the params map, registers a conversion listener, then initialises and starts the
 * shared AppsFlyerLib instance. The purchase and login methods build an AppsFlyer parameter map
 * and pass it to trackEvent. trackEvent forwards only a fixed set of event names and drops every
 * other name without a trace.
 */
package com.sytavel.track;

import android.app.Activity;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer extends BaseTrackModule {
    /**
     * Holds the key read in init; it stays empty until init runs.
     */
    private String devKey = "";

    public AppsFlyer(Activity activity, Map<String, Object> sdkParamsMap) {
        super(activity, sdkParamsMap);
    }

    protected void init(Map<String, Object> sdkParamsMap) {
        // The map must contain "devKey": a missing key makes get return null and toString throw a
        // NullPointerException. Track only builds this module when AppsFlyerDevKey is non-empty.
        devKey = sdkParamsMap.get("devKey").toString();
        Log.d("HZ-AppsFlyer init: " + devKey);

        // Every callback body is empty, so attribution results arrive but are ignored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }


            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };


        // init has to run before start, and both are given application-level objects rather than
        // the Activity.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplication());
    }

    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        // Exact matches pass for purchase, QZF success and login. Any name that contains the
        // PAY_SUCCESS constant also passes, which covers the per-amount names Track.payRecord
        // builds, such as PAY_SUCCESS followed by "50". A null name fails the three equals checks
        // and then throws at indexOf.
        if (AFInAppEventType.PURCHASE.equals(eventName)
                || HZConstants.SYTAVEL_SDK_EVENT_QZF_SUCCESS.equals(eventName)
                || AFInAppEventType.LOGIN.equals(eventName)
                || eventName.indexOf(HZConstants.SYTAVEL_SDK_EVENT_PAY_SUCCESS)>-1) {
            Log.d("HZ-AppsFlyer trackEvent：eventName=" + eventName + "，eventValue=" + new Gson().toJson(eventValue));
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue);
        }
    }

    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        Log.e("HZ-AppsFlyer", "sku=" + paymentSuccess.getProductId());
        Map<String, Object> eventValue = new HashMap();
        // Revenue is the raw amount, and the currency is fixed to CNY without any conversion.
        eventValue.put(AFInAppEventParameterName.REVENUE, paymentSuccess.getAmount());
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
        trackEvent(AFInAppEventType.PURCHASE, eventValue);
    }

    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Log.e("HZ-AppsFlyer", "other sku=" + paymentSuccess.getProductId());
        Map<String, Object> eventValue = new HashMap();
        eventValue.put(AFInAppEventParameterName.REVENUE, paymentSuccess.getAmount());
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
        // This adds PRICE to the same fields trackPurchase sends and logs them under the QZF
        // success name, which the filter in trackEvent lets through.
        eventValue.put(AFInAppEventParameterName.PRICE, paymentSuccess.getAmount());
        trackEvent(HZConstants.SYTAVEL_SDK_EVENT_QZF_SUCCESS, eventValue);
    }

    protected void trackLogin(Map<String, Object> eventValue) {
        // AppsFlyer's LOGIN type is on the whitelist, so login values are always forwarded.
        trackEvent(AFInAppEventType.LOGIN, eventValue);
    }
}
