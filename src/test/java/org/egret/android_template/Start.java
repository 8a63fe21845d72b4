package org.egret.android_template;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ds.constant.Constant;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdk.SDKApi;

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
import java.nio.file.Files;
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
                "com.sytavel.hzplatform.plugin.HZPush"}) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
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
        return Robolectric.buildActivity(MainActivity.class).setup();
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
        cdnFile("filelist.json", "{}");
        MainActivity activity = launch().get();
        System.out.println(screen(activity));
        System.out.println("SDK initialised: " + HZPlatform.getInstance().isInitSdk);
        idleUntil(() -> !server.requests.isEmpty());
        System.out.println("CDN asked for: " + server.requests);
        idleUntil(() -> {
            try {
                return runtime(activity).getUrl() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        System.out.println(screen(activity));
    }
}
