// Stand-in for Firebase Analytics: nothing is sent; every logged event is kept in order in
// EVENTS (name, params) so a run can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> EVENTS = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(new Pair<>(name, params));
        }
    }
}
