/*
 * Contract for a login provider: login takes a parameter map, a Context and a LoginCallback, and
 * the other methods relay activity results, stop and destroy events, and log out.
 */
package com.ds.login;

import android.content.Context;
import android.content.Intent;

import com.ds.sdk.callback.LoginCallback;

import java.util.HashMap;

public interface LoginMethod {

    void login(HashMap<String, Object> hashMaps,
            final Context context, final LoginCallback listener);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onStop();

    void logOut();
}
