// Stand-in for Play's install referrer client: there is no store here. The connection always
// succeeds (on the main thread) and the referrer is what a run set in referrer (null by default).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    public static String referrer;

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("not connected");
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        connected = false;
    }
}
