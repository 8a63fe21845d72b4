/*
 * Works out who referred this install and builds Firebase short links. init picks the referrer
 * once: a CPS_AdminID from the platform's developer parameters wins outright. Otherwise it asks
 * the Play install referrer service for an hzrecommend value and Firebase Dynamic Links for a
 * recommend query parameter. Each value is Base64-decoded into the user info's recommend field and
 * saved under the recommend key. Both lookups answer asynchronously, so when both yield a value
 * the later callback's value is kept. Each optional library is checked by class name before use,
 * and parse turns a referrer string into key-value pairs.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SDKFee {

    /**
     * Single shared instance, created lazily by getInstance and not replaced afterwards.
     */
    public static SDKFee instance;

    public static boolean IsSupport() {
        // True only when the Firebase Dynamic Links class is on the classpath.
        return ClassUtil.classIsExist("com.google.firebase.dynamiclinks.FirebaseDynamicLinks");
    }

    public static SDKFee getInstance() {
        if (null == instance) {
            instance = new SDKFee();
        }
        return instance;
    }

    public boolean isInit = false;

    /**
     * The short link arrives through callBack.onSuccess as a string; when Firebase is absent or
     * building the request throws, neither callback method runs.
     */
    public void createLink(String link, String uriPrefix, String packageName, String iBundle, final ICallBack callBack) {

        if (!IsSupport()) return;

        try {
            DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            builder.setLink(Uri.parse(link));
            builder.setDomainUriPrefix(uriPrefix);
            builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(packageName).build());

            // iOS parameters are added only when a bundle id is given, so an empty value yields an
            // Android-only link.
            if (!TextUtils.isEmpty(iBundle)) {
                builder.setIosParameters(new DynamicLink.IosParameters.Builder(iBundle).build());
            }

            builder.buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                @Override
                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                    if (null != callBack) callBack.onSuccess(shortDynamicLink.getShortLink().toString());
                    Log.d("shortDynamicLink.getShortLink():" + shortDynamicLink.getShortLink());

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (null != callBack) callBack.onFailure(e.getMessage());
                    Log.d("OnFailureListener:" + e.getMessage());

                }
            });
        } catch (Exception e) {

        }
    }

    public String getCpsAdminId() {
        SDKParams params = HZPlatform.getInstance().getDevelopInfo();

        // Returns an empty string when the developer parameters are missing or lack the key.
        if (params != null && params.contains("CPS_AdminID")) {
            return params.getString("CPS_AdminID");
        }
        return "";
    }

    public void init(Activity activity) {

        // The flag is set before any lookup, so a second call does nothing even if the first found
        // no referrer.
        if (this.isInit) return;
        this.isInit = true;

        String cpsAdminId = this.getCpsAdminId();
        // A configured CPS id skips both the install referrer and the dynamic link lookups.
        if (!TextUtils.isEmpty(cpsAdminId)) {
            HZData.getInstance().getUserInfo().recommend = cpsAdminId;
            return;
        }

        // The referrer client is created only when the Install Referrer library is present; a
        // failure while starting it is logged and the dynamic link lookup still runs.
        if (ClassUtil.classIsExist("com.android.installreferrer.api.InstallReferrerClient")) {
            try {
                final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
                installReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        String s = "";
                        // Each case ends the connection: OK ends it itself, the two error codes
                        // and a caught exception break to the shared endConnection and log, and
                        // any other code ends it without logging.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                s = "InstallReferrerHelper FEATURE_NOT_SUPPORTED";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                s = "InstallReferrerHelper SERVICE_UNAVAILABLE";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                if (null == installReferrerClient) return;

                                try {
                                    ReferrerDetails response = installReferrerClient.getInstallReferrer();
                                    String referrer = response.getInstallReferrer();

                                    if (!TextUtils.isEmpty(referrer)) {

                                        // Example: "a=1&hzrecommend=v1" yields hzrecommend "v1",
                                        // which is Base64-decoded before being stored and saved.
                                        Map<String, String> m = parse(referrer);
                                        if (null != m.get("hzrecommend")) {
                                            String encodedReferringLink = m.get("hzrecommend");
                                            String recommend = new String(Base64.decode(encodedReferringLink.getBytes(), Base64.DEFAULT));
                                            HZData.getInstance().getUserInfo().recommend = recommend;

                                            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, recommend);
                                            Log.d("InstallReferrerHelper referrer invitedbyUid " + recommend);
                                        }

                                    }
                                    Log.d("InstallReferrerHelper referrer " + referrer);

                                    installReferrerClient.endConnection();
                                    return;
                                } catch (Exception e) {
                                    s = "InstallReferrerHelper " + e.toString();
                                }
                                break;
                            default:
                                installReferrerClient.endConnection();
                                return;
                        }
                        installReferrerClient.endConnection();
                        Log.d(s);
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            } catch (Exception e) {
                Log.e("InstallReferrerHelper", e.toString());
            }
        }

        try {
            // Runs whether or not the install referrer lookup was started.
            if (this.IsSupport()) {
                // The listeners are bound to the activity, so they are removed when it stops.
                FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent()).addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        Uri deepLink = null;
                        if (data != null) deepLink = data.getLink();
                        // getBooleanQueryParameter is true when the parameter is present and its
                        // value is not "false" or "0", so those values count as absent.
                        if (deepLink != null && deepLink.getBooleanQueryParameter("recommend", false)) {
                            String encodedReferringLink = deepLink.getQueryParameter("recommend");
                            String recommend = new String(Base64.decode(encodedReferringLink.getBytes(), Base64.DEFAULT));

                            Log.d("getDynamicLink:onSuccess invitedbyUid:" + recommend);

                            HZData.getInstance().getUserInfo().recommend = recommend;
                            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, recommend);
                        }
                        Log.d("getDynamicLink:onSuccess:" + deepLink);
                    }
                }).addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("getDynamicLink:onFailure:" + e);
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * Splits on "&" and then "=", keeping only pieces with exactly two parts; later duplicates
     * overwrite earlier ones and values are not URL-decoded. Example: "a=1&&b=&c=x=y" gives {a=1},
     * since "b=" splits to one part and "c=x=y" to three. Empty input or a thrown exception
     * returns an empty immutable map.
     */
    public static Map<String, String> parse(String referrer) {
        if (TextUtils.isEmpty(referrer)) return Collections.emptyMap();
        try {
            String[] splits = referrer.split("&");
            String[] item;
            HashMap<String, String> m = new HashMap<>();
            for (int i = 0; i < splits.length; i++) {
                if (TextUtils.isEmpty(splits[i]))
                    continue;
                item = splits[i].split("=");
                if (item != null && item.length == 2) {
                    m.put(item[0], item[1]);
                }
            }

            return m;

        } catch (final Exception e) {

        }

        return Collections.emptyMap();
    }
}
