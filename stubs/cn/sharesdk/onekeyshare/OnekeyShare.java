// Stand-in for ShareSDK's share panel: no panel and no network here. show() shares to Facebook at
// once: the parameters set, then customized, are kept in lastShare for a run to read, and the
// callback hears the share complete on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    public static Platform.ShareParams lastShare;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.title = title;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setHashtag(String hashtag) {
        params.hashtag = hashtag;
    }

    public void setImagePath(String imagePath) {
        params.imagePath = imagePath;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        final Platform platform = new Facebook();
        if (customizeCallback != null) customizeCallback.onShare(platform, params);
        lastShare = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
