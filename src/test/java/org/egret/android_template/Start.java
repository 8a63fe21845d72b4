package org.egret.android_template;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.constant.Constant;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.BaseView;
import com.sytavel.sdk.view.UserCenterWebView;
import com.sytavel.sdk.view.WheelLoading;
import com.sytavel.sdk.view.floatBall.FloatBall;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The start, as the host runs it: Robolectric creates the manifest's application (com.ds.sdk.App)
 * and launcher (MainActivity), with the settings pointed at the local stand-in server. README's
 * start command runs main(); the tests use the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static StandInServer server;
    /** The last launch's controller, for lifecycle steps. */
    public static ActivityController<MainActivity> controller;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    /** A fresh process: the stand-in server with an empty CDN folder, singletons dropped, settings pointed at it. */
    public static StandInServer fresh() throws Exception {
        if (server != null) server.stop();
        server = new StandInServer(Files.createTempDirectory("cdn").toFile());
        for (String name : new String[]{"com.ds.sdk.SDKEntry", "com.ds.channel.fun.SDKAdapter",
                "com.sytavel.hzplatform.HZPlatform", "com.sytavel.hzplatform.base.SDKAgent",
                "com.sytavel.hzplatform.base.PluginFactory", "com.sytavel.hzcommon.HZData",
                "com.sytavel.sdk.SDKFee", "com.sytavel.sdk.controller.LoginController",
                "com.sytavel.sdk.controller.PayController", "com.sytavel.googlesdk.pay.GooglePayController",
                "com.sytavel.googlesdk.pay.GoogleBillingController", "com.sytavel.hzplatform.plugin.HZUser",
                "com.sytavel.hzplatform.plugin.HZPay", "com.sytavel.hzplatform.plugin.HZAnalytics",
                "com.sytavel.hzplatform.plugin.HZShare", "com.sytavel.hzplatform.plugin.HZReview",
                "com.sytavel.hzplatform.plugin.HZAds", "com.sytavel.hzplatform.plugin.HZTrack",
                "com.sytavel.hzplatform.plugin.HZPush", "com.sytavel.sdk.view.WheelLoading"}) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // the SDK views' statics: a new process has no float ball, account centre or spinner
        FloatBall.mFloatView = null;
        UserCenterWebView.mUserCenterView = null;
        WheelLoading.isShow = false;
        // what the host does when it creates the application
        android.app.Application app = RuntimeEnvironment.getApplication();
        HZPlatform.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        HZPlatform.getInstance().onAppCreate(app);
        org.egret.android_template.Constant.CDN_URL = server.url("cdn/");
        Constant.BaseUrl = server.url("game/");
        SDKApi.apiUrl = server.url("sdk/api/");
        return server;
    }

    /** Puts a file on the stand-in CDN. */
    public static void cdnFile(String path, String text) throws Exception {
        File file = new File(server.cdnDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    public static ActivityController<MainActivity> launch() {
        return controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The start up to the game page opened, with an empty file list on the CDN. */
    public static MainActivity game() throws Exception {
        cdnFile("filelist.json", "{}");
        MainActivity a = launch().get();
        idleUntil(() -> page(a, null));
        return a;
    }

    /** The page's sdkLogin. */
    public static void sdkLogin(MainActivity a) throws Exception {
        runtime(a).callFromPage("sdkLogin", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's sdkLogin, then a new account "player1"/"pw1" registered in the register view, until the page hears loginSdkSuccess. */
    public static MainActivity login(MainActivity a) throws Exception {
        sdkLogin(a);
        idleUntil(() -> top() != null);
        type("et_username", "player1");
        type("et_password", "pw1");
        click("btn_register");
        idleUntil(() -> page(a, "loginSdkSuccess"));
        return a;
    }

    /** Whether the page got the message (null: whether the page opened). */
    public static boolean page(MainActivity a, String message) {
        try {
            return message == null ? runtime(a).getUrl() != null : !runtime(a).getPageMessages(message).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The page's pay for that money and product. */
    public static void pay(MainActivity a, String money, String product) throws Exception {
        runtime(a).callFromPage("pay", "{\"role_id\":\"7\",\"role_name\":\"Hero\",\"role_level\":\"3\",\"server_id\":\"1\","
                + "\"server_name\":\"S1\",\"game_no\":\"G1\",\"pay_money\":\"" + money + "\",\"order_desc\":\"d\",\"order_name\":\"n\","
                + "\"product_name\":\"Gems\",\"product_id\":\"" + product + "\",\"ext\":\"x\"}");
    }

    /** The SDK view shown last (other activity callbacks passed over), or null. */
    public static BaseView top() {
        BaseView top = null;
        for (Object callback : SDKAgent.getInstance().activityCallbacks) {
            if (callback instanceof BaseView) top = (BaseView) callback;
        }
        return top;
    }

    /** The view of that id name in the top SDK view. */
    public static View find(String id) {
        BaseView view = top();
        return view.baseView.findViewById(ResourceHelper.getIdByName(view.mActivity, "id", id));
    }

    /** Sets the text of the view of that id name in the top SDK view. */
    public static void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Clicks the view of that id name in the top SDK view and runs what it posted. */
    public static void click(String id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an SDK listener that hands each call's method name and arguments to heard. */
    public static void listen(BiConsumer<String, Object[]> heard) {
        SDKAgent.getInstance().listeners.add((IHZSDKListener) Proxy.newProxyInstance(IHZSDKListener.class.getClassLoader(),
                new Class<?>[]{IHZSDKListener.class}, (p, m, args) -> {
                    heard.accept(m.getName(), args);
                    return null;
                }));
    }

    public static EgretNativeAndroid runtime(MainActivity activity) throws Exception {
        return (EgretNativeAndroid) field(activity, "nativeAndroid");
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }

    public static String screen(MainActivity activity) throws Exception {
        TextView label = (TextView) field(activity, "label");
        View button = (View) field(activity, "updateBtn");
        EgretNativeAndroid runtime = runtime(activity);
        return "update label: " + label.getText()
                + "\nprogress bar level: " + ((android.graphics.drawable.Drawable) field(activity, "clipDrawable")).getLevel()
                + "\nretry button visible: " + (button.getVisibility() == View.VISIBLE)
                + "\nruntime page: " + runtime.getUrl();
    }

    @Test
    public void start() throws Exception {
        fresh();
        // the CDN's list: two bundled files changed, one new file, a changed config.json (never fetched)
        cdnFile("filelist.json", "{\"android.html\":\"1.0.1\",\"resource/default.res.json\":\"1.0.0\","
                + "\"resource/config.json\":\"1.0.1\",\"js/main.min.js\":\"1.0.1\","
                + "\"resource/assets/loading.png\":\"1.0.0\",\"resource/assets/new.png\":\"1.0.0\"}");
        for (String path : new String[]{"android.html", "js/main.min.js", "resource/assets/new.png"}) {
            cdnFile(path, "patched " + path);
        }
        MainActivity activity = launch().get();
        System.out.println("SDK initialised: " + HZPlatform.getInstance().isInitSdk);
        idleUntil(() -> page(activity, null));
        System.out.println("CDN asked for: " + server.requests + "\n" + screen(activity));
    }
}
