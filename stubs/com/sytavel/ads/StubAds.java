// Stand-in for an ad network's rewarded video: no ad network is in the app, so the video counts
// as watched at once and the reward is granted.
package com.sytavel.ads;

import android.app.Activity;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.plugin.IAds;

/**
 * Ads plugin named in hz_plugin_config.xml.
 */
public class StubAds implements IAds {
    public Activity activity;

    public StubAds(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showRewardVideo(IAdsCallBack callBack) {
        if (callBack != null) callBack.onRewarded();
    }
}
