// Stand-in for MobSDK's context holder. The share stand-in needs no context, so nothing sets it
// here unless a run does.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
