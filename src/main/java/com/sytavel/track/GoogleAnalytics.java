/*
 * Sends events to Firebase Analytics as one tracking module. init fetches the FirebaseAnalytics
 * instance that trackEvent and trackOtherPurchase log through, so init must run before either of
 * them. trackPurchase sends nothing, so regular purchases reach Firebase only through the
 * per-amount events Track routes into trackEvent.
 */
package com.sytavel.track;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

public class GoogleAnalytics extends BaseTrackModule {

    /**
     * Stays null until init has run.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    public GoogleAnalytics(Activity activity, Map<String, Object> sdkParamsMap) {
        super(activity, sdkParamsMap);
    }

    protected void init(Map<String, Object> sdkParamsMap) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        Log.d("HZTrack-GoogleAnalytics trackEvent：eventName=" + eventName + "，eventValue=" + new Gson().toJson(eventValue));
        Bundle bundle = new Bundle();
        // Every value is flattened to a String: an Integer 50 becomes "50". A null value throws at
        // toString.
        for(Map.Entry<String, Object> entry:eventValue.entrySet()){
            bundle.putString(entry.getKey(),entry.getValue().toString());
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * The body is empty on purpose of the shared interface, so Firebase gets no event for a
     * regular purchase from this call.
     */
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
    }

    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // amount is in CNY; converted to USD at a fixed rate of 7
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, paymentSuccess.getAmount() / 7.0);
        mFirebaseAnalytics.logEvent(HZConstants.SYTAVEL_SDK_EVENT_QZF_SUCCESS, bundle);
    }


    protected void trackLogin(Map<String, Object> eventValue) {
        // Login is logged under the HZ login-success name, with its values stringified by
        // trackEvent.
        trackEvent(HZConstants.SYTAVEL_SDK_EVENT_LOGIN_SUCCESS, eventValue);
    }
}
