package com.sytavel.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;

import org.egret.android_template.MainActivity;
import org.egret.android_template.Start;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The platform's own calls: role report, trackers, referral. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {

    @After
    public void clear() {
        // The fake referrer is static; reset it so later tests start without one.
        InstallReferrerClient.referrer = null;
        AppsFlyerLib.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
    }

    @Test
    public void reportRoleReachesFeedback() throws Exception {
        StandInServer server = Start.fresh();
        Start.login(Start.game());
        ReportRole report = new ReportRole();
        report.serverId = "3";
        report.gameRoleId = 77;
        report.rolename = "Hero";
        report.content = "cheating";
        report.reportRoleName = "Villain";
        HZPlatform.getInstance().reportRole(report);
        Start.idleUntil(() -> "Feedback sent".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject in = server.received("sdk/api/feedback").get(0);
        // The report goes out as feedback type 2 with the logged-in user player1, server 3, role
        // id 77 and role name Hero.
        assertEquals("2 player1 3 77 Hero", in.get("type") + " " + in.get("username") + " " + in.get("server") + " " + in.get("roleId") + " " + in.get("rolename"));
        JSONObject content = new JSONObject(in.getString("content"));
        // The report text and the reported role's name travel together as a JSON string in the
        // content field.
        assertEquals("cheating Villain", content.get("content") + " " + content.get("report"));
    }

    @Test
    public void loginReachesBothTrackersAndAppsFlyerTakesOnlyItsEvents() throws Exception {
        Start.fresh();
        Start.login(Start.game());
        Start.idleUntil(() -> names(FirebaseAnalytics.EVENTS).contains("hz_login_success"));

        assertEquals(Arrays.asList("af_login"), names(AppsFlyerLib.EVENTS));
        assertEquals("10000 sytavel", AppsFlyerLib.EVENTS.get(0).second.get("user_id") + " " + AppsFlyerLib.EVENTS.get(0).second.get("login_type"));
        // the register view's own event goes to Firebase only
        assertEquals(Arrays.asList("hz_regis_success", "hz_login_success"), names(FirebaseAnalytics.EVENTS));
    }

    @Test
    public void purchasesAddAPerTierEventFor10_50_100_200Only() throws Exception {
        Start.fresh();
        Start.game();
        // Drops the events sent while the game started, so only the purchases below are counted.
        clear();
        // 30 is not one of the tiers, so that purchase adds only af_purchase.
        for (int amount : new int[]{10, 50, 100, 200, 30}) {
            HZTrack.getInstance().trackPurchase(payment(amount));
        }
        HZTrack.getInstance().trackOtherPurchase(payment(70));

        // Each purchase adds af_purchase followed by its tier event. trackOtherPurchase adds only
        // hz_qzf_success, with no af_purchase.
        assertEquals(Arrays.asList("af_purchase", "hz_pay_success10", "af_purchase", "hz_pay_success50", "af_purchase", "hz_pay_success100",
                "af_purchase", "hz_pay_success200", "af_purchase", "hz_qzf_success"), names(AppsFlyerLib.EVENTS));
        // Firebase receives the tier events and hz_qzf_success, but no plain purchase event.
        assertEquals(Arrays.asList("hz_pay_success10", "hz_pay_success50", "hz_pay_success100", "hz_pay_success200", "hz_qzf_success"),
                names(FirebaseAnalytics.EVENTS));
        // Index 5 is the tier event of the 100 purchase: af_purchase(10), tier 10,
        // af_purchase(50), tier 50, af_purchase(100), then tier 100.
        java.util.Map<String, Object> tier = AppsFlyerLib.EVENTS.get(5).second;
        // The tier event carries the amount as revenue and price, the product id as content id,
        // and CNY as the currency.
        assertEquals("100 gems 100 CNY", tier.get("af_revenue") + " " + tier.get("af_content_id") + " " + tier.get("af_price") + " " + tier.get("af_currency"));
        Bundle other = FirebaseAnalytics.EVENTS.get(4).second;
        // Index 4 in Firebase is hz_qzf_success, whose value is 10.0 in USD, not the 70 passed in.
        assertEquals("10.0 USD", other.getDouble("value") + " " + other.getString("currency"));
    }

    @Test
    public void recommendComesFromCpsIdElseInstallReferrerElseDynamicLink() throws Exception {
        // The referrer carries the recommend id Base64-encoded in its hzrecommend parameter, next
        // to other utm parameters.
        InstallReferrerClient.referrer = "utm_source=ads&hzrecommend=" + base64("u42");
        Start.fresh();
        // A CPS_AdminID in the develop info takes precedence over the referrer's id.
        HZPlatform.getInstance().getDevelopInfo().put("CPS_AdminID", "cps9");
        assertEquals("cps9", recommendAfterStart(null, "cps9"));

        // After a fresh start the CPS id is gone, so the referrer's u42 is used and also saved
        // under sytavel_sdk_recommend.
        Start.fresh();
        assertEquals("u42", recommendAfterStart(null, "u42"));
        assertEquals("u42", UserDefaultsUtil.getInstance().getString("sytavel_sdk_recommend", ""));

        // With no referrer either, the id comes from the Base64 recommend parameter of the link
        // the activity was opened with.
        InstallReferrerClient.referrer = null;
        Start.fresh();
        assertEquals("u7", recommendAfterStart(Uri.parse("https://game.example/open?recommend=" + base64("u7")), "u7"));
    }

    /** Starts the app (opened with the link, if any) and waits for the referral to settle. */
    private static String recommendAfterStart(Uri link, String expected) throws Exception {
        // Start.cdnFile serves an empty JSON object as filelist.json while the activity starts.
        Start.cdnFile("filelist.json", "{}");
        Intent intent = new Intent(Intent.ACTION_MAIN).setData(link);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits until the expected id is set, then idles once more so that a source answering
        // later could still overwrite it before the value is returned.
        Start.idleUntil(() -> expected.equals(HZData.getInstance().getUserInfo().recommend));
        Start.idleUntil(() -> true);
        return HZData.getInstance().getUserInfo().recommend;
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoded id free of line breaks inside the URL and the referrer.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static PaymentSuccess payment(int amount) {
        PaymentSuccess payment = new PaymentSuccess();
        payment.setProductId("gems");
        payment.setAmount(amount);
        return payment;
    }

    private static <T> List<String> names(List<Pair<String, T>> events) {
        List<String> out = new ArrayList<>();
        // Copies the names while holding the list's lock, so events added at the same time cannot
        // disturb the iteration.
        synchronized (events) {
            for (Pair<String, T> event : events) out.add(event.first);
        }
        return out;
    }
}
