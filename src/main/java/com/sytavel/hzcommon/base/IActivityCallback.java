/*
 * Hooks for the game Activity's lifecycle, activity results, permission results and the user-leave
 * hint. Every method has an empty default body, so an implementer overrides only the events it
 * needs, and the others are ignored.
 */
package com.sytavel.hzcommon.base;

import android.content.Intent;

/**
 * 游戏Activity生命周期回调, 由SDKAgent转发; 默认什么都不做
 */
public interface IActivityCallback {

    default void onCreate() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onRestart() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onUserLeaveHint() {
    }
}
