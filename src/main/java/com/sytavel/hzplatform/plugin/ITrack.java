/*
 * The contract a tracking plugin implements. It has a support check by name, named events with a
 * value map, two purchase events from PaymentSuccess and login info as a map, and HZTrack forwards
 * each of these.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

/**
 * 事件追踪插件接口
 */
public interface ITrack {

    boolean isSupportMethod(String message);

    void trackEvent(String type, Map<String, Object> eventValue);

    void trackPurchase(PaymentSuccess paymentSuccess);

    void trackOtherPurchase(PaymentSuccess paymentSuccess);

    void trackLogin(Map<String, Object> eventValue);
}
