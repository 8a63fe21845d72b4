/*
 * Application subclass that installs MultiDex in attachBaseContext before the superclass attaches,
 * so classes in secondary dex files can load; its other hooks defer to the superclass.
 */
package com.ds.sdk;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.sytavel.hzplatform.HZApplication;

public class App extends HZApplication {

    public App() {
        super();
    }

    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
