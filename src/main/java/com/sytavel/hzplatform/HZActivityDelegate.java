/*
 * Forwards the game Activity's lifecycle, result and permission callbacks to the shared SDKAgent,
 * one static method per callback. The game calls these from its own Activity overrides. Each
 * method looks up SDKAgent.getInstance() when it is called and passes its arguments through
 * unchanged.
 */
package com.sytavel.hzplatform;

import android.content.Intent;

import com.sytavel.hzplatform.base.SDKAgent;

/**
 * 游戏Activity生命周期转发给SDKAgent
 */
public class HZActivityDelegate {

    public static void onStart() {
        SDKAgent.getInstance().onStart();
    }

    public static void onResume() {
        SDKAgent.getInstance().onResume();
    }

    public static void onPause() {
        SDKAgent.getInstance().onPause();
    }

    public static void onStop() {
        SDKAgent.getInstance().onStop();
    }

    public static void onRestart() {
        SDKAgent.getInstance().onRestart();
    }

    public static void onDestroy() {
        SDKAgent.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKAgent.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The target method on SDKAgent is named onRequestPermissionResult, with the singular
        // form.
        SDKAgent.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void onUserLeaveHint() {
        SDKAgent.getInstance().onUserLeaveHint();
    }
}
