/*
 * Acts as the game-facing entry point of the SDK: a lazily created singleton reads configuration
 * during application attach and initializes the plugin singletons (data, tracking, user, pay,
 * analytics, share, review, ads, push) once per process. It then forwards login, payment, role and
 * float-ball calls to those plugins. The expected order is onAppAttachBaseContext, so developInfo
 * holds the channel and game ID, then init with an Activity, then the user-facing calls. Before
 * init, most calls return an empty value, return silently or show a tips dialog. Login and pay are
 * posted to the main thread through a shared handler, and failures reach the game through SDKAgent
 * listeners.
 */
package com.sytavel.hzplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZPush;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * hz sdk主类
 */
public class HZPlatform {

    /**
     * Set on the first getInstance call; the static helpers here and SDKAgent reach the platform
     * through it.
     */
    public static HZPlatform instance;
    /**
     * Key-value configuration loaded in onAppAttachBaseContext; while it is null, getChannel
     * returns 1, getGameID returns 0 and getCpsAdminId returns an empty string.
     */
    public SDKParams developInfo;
    /**
     * Last Activity passed to init, login or pay; runOnMainThread falls back to it only when
     * mainThreadHandler is null.
     */
    public Activity context;
    public Application application;
    public Handler mainThreadHandler;
    /**
     * Becomes true once init has run the plugin initializations; init checks it so the plugins are
     * initialized only once, and most public methods return early while it is false.
     */
    public Boolean isInitSdk = false;
    public boolean isTest = false;

    public HZPlatform() {
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static HZPlatform getInstance() {
        if (instance == null) {
            instance = new HZPlatform();
        }

        return instance;
    }

    public static String getCpsAdminId() {
        // Falls back to an empty string when configuration is not loaded or lacks the CPS_AdminID
        // key.
        String id = "";
        SDKParams params = getInstance().getDevelopInfo();
        if (params != null && params.contains("CPS_AdminID")) {
            id = params.getString("CPS_AdminID");
        }
        return id;
    }

    public SDKParams getDevelopInfo() {
        return developInfo;
    }
    public Context getContext() {
        return context;
    }

    /**
     * 获取游戏语言,比如en
     *
     * @return 语言
     */
    public String getAppLanguage() {
        if (!isInitSdk) {
            return "";
        }
        return HZData.getInstance().getUserInfo().lang;
    }
    /**
     * 获取游戏渠道
     *
     * @return 渠道ID
     */
    public int getChannel() {
        // Defaults to 1 when configuration is missing or has no HZ_Channel key; init passes this
        // value to HZData, so calling init before onAppAttachBaseContext initializes data with
        // channel 1 and game ID 0.
        int channel = 1;
        if (developInfo != null) {
            if (developInfo.contains("HZ_Channel")) {
                channel = developInfo.getInt("HZ_Channel");
            }
        }

        return channel;
    }

    /**
     * 获取游戏ID
     *
     * @return int 游戏ID
     */
    public int getGameID() {
        int gameID = 0;
        if (developInfo != null) {
            if (developInfo.contains("HZ_GameID")) {
                gameID = developInfo.getInt("HZ_GameID");
            }
        }
        return gameID;
    }

    /**
     * 获取商品本地化价格
     *
     * @return 商品本地化价格
     */
    public String getPaymentPrice(String paymentId) {
        if (!isInitSdk) {
            return "";
        }
        return HZPay.getInstance().getPaymentPrice(paymentId);
    }

    /**
     * 登出
     */
    public void logout() {
        // Clears the login data first, then hides the float ball; hideFloatBall does nothing
        // before init, so logout before init only clears data.
        HZData.getInstance().logout();
        hideFloatBall();
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall() {
        try {
            // Before init the method returns silently, and nothing is reported to listeners.
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {
            return;
        }
        HZUser.getInstance().hideFloatBall();
    }

    /**
     * 设置SDK监听器
     *
     * @param listener sdk监听器
     */
    public void setSDKListener(IHZSDKListener listener) {
        SDKAgent.getInstance().setSDKListener(listener);
    }

    /**
     * 显示悬浮球
     */
    public void showFloatBall() {
        // Uses gravity 0 and offset 0 for the default placement.
        showFloatBall(0, 0);
    }

    /**
     * 显示悬浮球，并设置悬浮球位置
     */
    public void showFloatBall(int gravity, int yOffset) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {
            return;
        }
        // The float ball needs a logged-in user: missing user info or an empty token reports
        // SYTAVEL_SDK_ERROR_NOT_LOGIN to the listeners instead of showing the ball.
        if (HZData.getInstance().getUserInfo() == null
                || TextUtils.isEmpty(HZData.getInstance().getTokenData())) {
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
            return;
        }
        HZUser.getInstance().showFloatBall(gravity, yOffset);
    }

    /****************
     * 自定义实现分割线
     ***************/

    /**
     * 初始化sdk
     */
    public void init(Activity act) {
        Log.d("初始化SDK");
        // The Activity is stored on every call, even when the SDK is already initialized, so a
        // later call can swap the context without re-running the plugins.
        context = act;
        if (!isInitSdk) {
            Log.init(act);
            // Channel and game ID come from developInfo, so onAppAttachBaseContext has to run
            // first for the configured values to be used.
            HZData.getInstance().init(act, getChannel(), getGameID());
            HZTrack.getInstance().init();
            HZUser.getInstance().init();
            HZPay.getInstance().init();
            HZAnalytics.getInstance().init();
            //分享
            HZShare.getInstance().init();
            //五星好评
            HZReview.getInstance().init();
            HZAds.getInstance().init();
            //push
            HZPush.getInstance().init();

            // Set before loadPayments, so an exception escaping the payment parsing still leaves
            // the SDK marked initialized.
            isInitSdk = true;

            loadPayments(act);
        }
        Log.d("初始化SDK 完成");
    }

    public void onAppCreate(Application app) {
        application = app;
    }

    /**
     * sdk登录
     */
    public void login(final Activity act) {
        if (!isInitSdk) {
            onSdkTips(act, "请先初始化sdk");
            return;
        }
        // The Activity is saved before posting, and the login itself runs later on the main thread
        // even when called from it, because the handler queues the runnable.
        this.context = act;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZUser.getInstance().login();
            }
        });
    }

    /**
     * sdk登录
     *
     * @param loginModes 使用登陆方式
     */
    public void login(final Activity act, final int[] loginModes) {
        if (!isInitSdk) {
            onSdkTips(act, "请先初始化sdk");
            return;
        }
        this.context = act;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZUser.getInstance().login(loginModes);
            }
        });
    }

    /**
     * 初始化内购商品ID和订阅ID
     *
     * @param productIds   内购商品ID
     * @param subscribeIds 订阅商品ID
     */
    public void initPayments(String[] productIds, String[] subscribeIds) {
        Log.d("初始化内购START");
        // productIds is iterated without a null check and must not be null; a null subscribeIds is
        // skipped in logging and passed on to HZPay as null.
        for (String pid : productIds) {
            Log.d("初始化内购ID:" + pid);
        }
        if (null != subscribeIds) {
            for (String sid : subscribeIds) {
                Log.d("初始化订阅IID:" + sid);
            }
        }
        HZPay.getInstance().initPayments(productIds, subscribeIds);
        Log.d("初始化内购END");
    }

    private void loadPayments(Context context) {
        Log.d("检查加载内购ID配置");
        // Reads the payment list from the asset file; a missing file logs an error and skips
        // initPayments entirely.
        String xml = SdkUtil.getAssetConfigs(context, "hz_payment_productIds.xml");
        if (null == xml) {
            android.util.Log.e("HZSDK", "fail to load hz_payment_productIds.xml");
            return;
        }

        // Keyed by product ID, so an ID listed twice is registered once; the resulting arrays
        // follow HashMap order, not the order in the file.
        Map<String, String> productIdsMap = new HashMap<>();
        Map<String, String> subscribeIdsMap = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            String pid;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("payment".equals(parser.getName())) {
                            // Attributes are read by position: the first is taken as the ID and
                            // the second as the numeric type, so their order in the XML matters; a
                            // non-numeric type throws NumberFormatException, which the catch
                            // blocks below do not handle.
                            pid = parser.getAttributeValue(0);
                            int type = Integer.parseInt(parser.getAttributeValue(1));
                            // type 2 marks a subscription
                            if (type == 2) {
                                // For example, type="2" goes to the subscription list, while
                                // type="1" or any other number goes to the in-app product list.
                                subscribeIdsMap.put(pid, pid);
                            } else {
                                productIdsMap.put(pid, pid);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }

            String[] productIds = productIdsMap.values().toArray(new String[0]);
            String[] subscribeIds = subscribeIdsMap.values().toArray(new String[0]);
            initPayments(productIds, subscribeIds);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 内购主方法
     */
    public void pay(final Activity act, final Payment data) {
        if (!isInitSdk) {
            onSdkTips(act, "请先初始化sdk");
            return;
        }
        this.context = act;
        // data is dereferenced here, so a null payment throws before anything is posted.
        Log.d("onPay:" + data.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZPay.getInstance().pay(data);
            }
        });
    }

    /**
     * 展现账户中心
     */
    public void showAccountCenter() {
        if (!isInitSdk) {
            return;
        }
        HZUser.getInstance().showAccountCenter();
    }

    /**
     * 角色登录游戏
     *
     * @param role 角色
     */
    public void loginRole(GameRole role) {
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().loginRole(role);
    }

    /**
     * 角色升级
     *
     * @param role 角色
     */
    public void updateRole(GameRole role) {
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().updateRole(role);
    }

    /**
     * 上报游戏角色信息
     *
     * @param role 角色
     */
    public void reportRole(ReportRole role) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {
            return;
        }
        HZUser.getInstance().reportRole(role);
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Runs during application attach, ahead of init, so that getChannel and getGameID see the
        // configured values when init reads them.
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {

    }

    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is set in the constructor, so the Activity fallback applies only if
        // the public field was cleared; with neither available the runnable is dropped.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public static void onSdkTips(Context context, String msg) {
        // Needs a context able to host a dialog, such as an Activity; the message is also logged
        // under the HZSDK tag.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("SDK接入提示");
        builder.setMessage(msg);
        builder.show();
        android.util.Log.e("HZSDK", msg);
    }

    /**
     * Thrown only inside the init guards of this class and caught right there, so it never reaches
     * callers.
     */
    public static class HZSDKException extends Exception {
        public HZSDKException(String msg) {
            super(msg);
        }
    }
}
