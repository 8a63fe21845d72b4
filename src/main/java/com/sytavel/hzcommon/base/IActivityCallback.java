package com.sytavel.hzcommon.base;

import android.content.Intent;

/**
 * 游戏Activity生命周期回调, 由SDKAgent转发
 */
public interface IActivityCallback {

    void onCreate();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onUserLeaveHint();
}
