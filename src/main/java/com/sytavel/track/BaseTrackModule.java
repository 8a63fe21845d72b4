package com.sytavel.track;

import android.app.Activity;

import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

/**
 * Base of the tracking modules Track builds: keeps the activity and lets each module set itself
 * up from its params before any event arrives.
 */
public abstract class BaseTrackModule {
    protected Activity activity;

    public BaseTrackModule(Activity activity, Map<String, Object> sdkParamsMap) {
        this.activity = activity;
        init(sdkParamsMap);
    }

    protected abstract void init(Map<String, Object> sdkParamsMap);

    protected abstract void trackEvent(String eventName, Map<String, Object> eventValue);

    protected abstract void trackPurchase(PaymentSuccess paymentSuccess);

    protected abstract void trackOtherPurchase(PaymentSuccess paymentSuccess);

    protected abstract void trackLogin(Map<String, Object> eventValue);
}
