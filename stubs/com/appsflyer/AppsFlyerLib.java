// Stand-in for the AppsFlyer SDK: nothing is sent. It keeps the dev key and conversion listener
// it is given, whether it was started, and every logged event in order in EVENTS (name, values)
// so a run can read them.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<Pair<String, Map<String, Object>>> EVENTS = new ArrayList<>();
    private static AppsFlyerLib instance;

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public boolean started;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Application application) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (EVENTS) {
            EVENTS.add(new Pair<>(eventName, eventValues));
        }
    }
}
