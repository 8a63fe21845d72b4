/*
 * An Application subclass that passes its two earliest hooks to HZPlatform. Each hook calls super
 * first, so the platform receives the base context before onCreate.
 */
package com.sytavel.hzplatform;

import android.app.Application;
import android.content.Context;

/**
 * SDK的Application, 在attachBaseContext时加载插件配置和开发者参数
 */
public class HZApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HZPlatform.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HZPlatform.getInstance().onAppCreate(this);
    }
}
