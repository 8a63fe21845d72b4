package com.sytavel.sdk;

import com.sytavel.hzplatform.HZPlatform;

/**
 * Root of the SDK server's API; every request path is appended to it.
 */
public class SDKApi {

    /**
     * When set, requests go to this root instead of the build's host (ends with "/").
     */
    public static String apiUrl;

    public static String getApiUrl() {
        if (apiUrl != null) return apiUrl;
        return HZPlatform.getInstance().isTest ? BuildConfig.TEST_HOST_URL : BuildConfig.HOST_URL;
    }
}
