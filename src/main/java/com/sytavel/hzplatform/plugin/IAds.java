/*
 * The contract an ads plugin implements so that HZAds can show reward videos.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IAdsCallBack;

/**
 * 广告插件接口
 */
public interface IAds {

    void showRewardVideo(IAdsCallBack callBack);
}
