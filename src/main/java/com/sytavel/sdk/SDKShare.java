/*
 * Shares content through ShareSDK's OnekeyShare panel and reports the outcome through
 * IShareCallBack. share fills the panel from ShareParams and rewrites Facebook's parameters just
 * before that platform posts. It maps the panel's complete, error and cancel events to true, false
 * and false. The OnekeyShare class is checked for by name before anything is built.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IShare;
import com.mob.MobSDK;

import java.util.HashMap;

public class SDKShare implements IShare {

    public Activity activity;

    public SDKShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        // The answer does not depend on methodName.
        return ClassUtil.classIsExist("cn.sharesdk.onekeyshare.OnekeyShare");
    }

    @Override
    public void share(final ShareParams shareParams, final IShareCallBack shareCallBack) {
        // Without ShareSDK the user sees a not-supported toast and the callback gets false at
        // once.
        if (!ClassUtil.classIsExist("cn.sharesdk.onekeyshare.OnekeyShare")) {
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "not_supported"));
            if (null != shareCallBack) shareCallBack.onShareResult(false);
            return;
        }
        try {

            OnekeyShare onekeyShare = new OnekeyShare();
            onekeyShare.setTitle(shareParams.getTitle());
            onekeyShare.setText(shareParams.getText());
            // The title doubles as hashtag only when an image is shared.
            if (!TextUtils.isEmpty(shareParams.getImgUrl())) {
                onekeyShare.setHashtag(shareParams.getTitle());
                onekeyShare.setImagePath(shareParams.getImgUrl());
            }
            onekeyShare.setUrl(shareParams.getUrl());

            onekeyShare.setCallback(new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    Log.d("onComplete ----> " + " 分享成功");
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "sdkshare_success"));

                    if (null != shareCallBack) shareCallBack.onShareResult(true);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {


                    Log.d("onError ----> " + " 分享失败" + throwable.getStackTrace() + " msg:" + throwable.getMessage());
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "sdkshare_fail"));

                    if (null != shareCallBack) shareCallBack.onShareResult(false);
                }

                // Cancelling reports false without a toast, unlike onError.
                @Override
                public void onCancel(Platform platform, int i) {
                    if (null != shareCallBack) shareCallBack.onShareResult(false);
                }
            });

            onekeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams platformParams) {
                    // Only Facebook is adjusted: with an image it posts type 2 with the text as
                    // hashtag instead of the title, otherwise type 4 with the text as a quote.
                    if (Facebook.NAME.equals(platform.getName())) {
                        int shareType;
                        platformParams.setUrl(shareParams.getUrl());
                        if (!TextUtils.isEmpty(shareParams.getImgUrl())) {
                            platformParams.setHashtag(shareParams.getText());
                            platformParams.setImagePath(shareParams.getImgUrl());
                            // image share
                            shareType = 2;
                        } else {
                            platformParams.setQuote(shareParams.getText());
                            // link share
                            shareType = 4;
                        }

                        platformParams.setShareType(shareType);
                    }
                }
            });

            // The panel is shown with ShareSDK's own context rather than the stored activity.
            onekeyShare.show(MobSDK.getContext());
        } catch (NoClassDefFoundError e) {
            // When a ShareSDK class is missing while building, only this log line is written and
            // the callback is not called.
            Log.d("分享失败 未集成ShareSDK:" + e.getMessage());
        }

    }
}
