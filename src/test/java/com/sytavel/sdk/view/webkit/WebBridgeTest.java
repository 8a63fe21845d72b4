package com.sytavel.sdk.view.webkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;

import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ds.sdk.SDKEntry;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.UserCenterWebView;
import com.sytavel.sdk.view.WheelLoading;

import org.egret.android_template.MainActivity;
import org.egret.android_template.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import standin.StandInServer;

/** Messages a page in an SdkWebView sends through prompt(message, value), after a login from the game page. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * The activity used for login; started() and answerStorage() read the intents it started.
     */
    private MainActivity a;
    /** The page each view opened with, whatever scripts it ran since. */
    private static final Map<SdkWebView, String> pages = new HashMap<>();

    /** Logs in from the game page (a new account "player1"/"pw1") and opens the user centre. */
    private UserCenterWebView open() throws Exception {
        a = Start.login(Start.game());
        HZPlatform.getInstance().showAccountCenter();
        // Returns the view that showAccountCenter opened, read from the static field of
        // UserCenterWebView.
        return UserCenterWebView.mUserCenterView;
    }

    /** The page's prompt(message, value); returns what the app confirms. */
    private static String prompt(SdkWebView v, String message, String value) {
        // The first URL seen for a view is cached as its page, so the javascript: loads that
        // follow, which change getUrl, do not change the page the prompt comes from.
        return prompt(v, pages.computeIfAbsent(v, view -> view.webView.getUrl()), message, value);
    }

    /** The prompt from a page at that URL in the view; null when the app refuses it. */
    private static String prompt(SdkWebView v, String url, String message, String value) {
        // The result's handler ignores the confirm; getStringResult then returns what the app
        // confirmed, or null.
        JsPromptResult result = new JsPromptResult(r -> { });
        v.mWebChromeClient.onJsPrompt(v.webView, url, message, value, result);
        return result.getStringResult();
    }

    /** The last script the app ran in the page. */
    private static String js(SdkWebView v) {
        // The shadow records every loadUrl, javascript: scripts included, so the last loaded URL
        // is the last script run.
        return shadowOf(v.webView).getLastLoadedUrl();
    }

    private static void waitJs(SdkWebView v, String script) throws Exception {
        // Runs the looper until that exact script is the last one loaded.
        Start.idleUntil(() -> script.equals(js(v)));
    }

    private static boolean shown(SdkWebView v, View root) {
        // Idles first so that pending removals take effect before the check.
        ShadowLooper.idleMainLooper();
        // Both must hold: the root is still in a window, and the view still receives activity
        // callbacks.
        return root.isAttachedToWindow() && SDKAgent.getInstance().activityCallbacks.contains(v);
    }

    /** What was started for the request code; what was started before it is passed over. */
    private Intent started(int requestCode) {
        // Consumes the started intents in order and drops those with other request codes, so a
        // later call sees only newer ones.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == requestCode) return next.intent;
        }
        return null;
    }

    /** The user answers the storage permission request, as the system's permission screen returns it. */
    private void answerStorage(int grant) {
        // Takes the request the chooser started and replies with a single grant result in the
        // extras the system's permission screen uses.
        Intent ask = started(SdkWebChromeClient.REQUEST_CODE_ADDRESS);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void pageTalksToTheAppAndCloseOrBackGameLeaveTheWindow() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        View root = v.baseView;
        // The version query is answered with 20 to a page from the user centre's own URL.
        assertEquals("20", prompt(v, "getSdkVersion", ""));
        prompt(v, "videoAds", "");
        // videoAds answers by running finishTask in the page, and the view stays open.
        waitJs(v, "javascript:finishTask()");
        assertTrue(shown(v, root));
        // close removes the window; the centre can then be opened again.
        prompt(v, "close", "");
        assertFalse(shown(v, root));
        HZPlatform.getInstance().showAccountCenter();
        v = UserCenterWebView.mUserCenterView;
        root = v.baseView;
        assertTrue(shown(v, root));
        prompt(v, "backGame", "");
        assertFalse(shown(v, root));
        // backGame also clears the static field, so the next open makes a new view.
        assertNull(UserCenterWebView.mUserCenterView);
    }

    @Test
    public void pagesOfOtherOriginsGetNoAnswerAndChangeNothing() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        // The cases are another host, a host that only begins with the SDK's host, another port,
        // plain http, and no URL at all.
        for (String page : new String[]{"https://game.example/kf", "https://sdk.vendor.example.evil.example/",
                "https://sdk.vendor.example:8443/", "http://sdk.vendor.example/", null}) {
            assertNull(page, prompt(v, page, "getSdkVersion", ""));
            assertNull(page, prompt(v, page, "switchAccount", ""));
            // A refused switchAccount or version query must neither close the view nor change the
            // login.
            assertTrue(page, shown(v, v.baseView));
        }
        // The login is intact after switchAccount came from all those pages.
        assertTrue(SDKEntry.getInstance(a).isLogined);
        // The view's own page is still answered after the refused ones.
        assertEquals("20", prompt(v, "getSdkVersion", ""));
    }

    @Test
    public void changPasswordKeepsTheNewPassword() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        // An empty password is ignored, and pw1 is kept.
        prompt(v, "changPassword", "");
        assertEquals("pw1", UserAccountUtil.getLastUserAccount(a).getPassWord());
        prompt(v, "changPassword", "pw2");
        assertEquals("pw2", UserAccountUtil.getLastUserAccount(a).getPassWord());
        List<UserAccount> saved = UserAccountUtil.getUserAccountList(a).accounts;
        // The saved list still holds one entry, now with pw2, rather than a second account.
        assertEquals("1 player1 pw2", saved.size() + " " + saved.get(0).getUserName() + " " + saved.get(0).getPassWord());
    }

    @Test
    public void openUrlAndGiftTaskRateOpenTheLinkOnlyTheRateTaskIsCheckedOnReturn() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        prompt(v, "openUrl", "https://game.example/news");
        // openUrl starts a VIEW intent for the given link.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://game.example/news", view.getAction() + " " + view.getData());
        // Coming back after openUrl must not run the rate check.
        Start.controller.userLeaving().pause().resume();
        assertFalse(js(v).contains("giftRateTaskCheck"));
        prompt(v, "giftTaskRate", "market://details?id=game");
        assertEquals(Uri.parse("market://details?id=game"), shadowOf(a).getNextStartedActivity().getData());
        Start.controller.userLeaving().pause().resume();
        // Coming back after giftTaskRate runs giftRateTaskCheck with a number in quotes.
        assertTrue(js(v), js(v).matches("javascript:giftRateTaskCheck\\('\\d+'\\)"));
        // A page load replaces the last script, so the unchanged about:blank after a second resume
        // shows the check ran only once.
        v.webView.loadUrl("about:blank");
        Start.controller.pause().resume();
        assertEquals("about:blank", js(v));
    }

    @Test
    public void giftTaskRateViewGoesToTheStoreOrTellsThePageTheReviewWasShown() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        // The fake review manager's error and delay settings are static, so they are reset before
        // use.
        ReviewManager.requestError = ReviewManager.launchError = null;
        ReviewManager.flowMillis = 0;
        // With no delay in the fake flow, the answer is success and the store link is opened
        // afterwards.
        assertEquals("success", prompt(v, "giftTaskRateView", "market://details?id=game"));
        Start.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=game"), shadowOf(a).getNextStartedActivity().getData());
        // A flow lasting 600 ms makes the app tell the page the review was shown and show the
        // review_tips toast.
        ReviewManager.flowMillis = 600;
        prompt(v, "giftTaskRateView", "market://details?id=game");
        // Sleeps and advances the looper by the same 600 ms, so both real time and looper time
        // pass the flow's length.
        ShadowLooper.idleMainLooper(); // the flow is launched
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitJs(v, "javascript:giftRateTaskReViewShowGet()");
        assertEquals(ResourceHelper.getStringById(a, "review_tips"), ShadowToast.getTextOfLatestToast());
        ReviewManager.flowMillis = 0;
        // This time a flow with no delay ends in callShowGiftCode rather than the store.
        prompt(v, "giftTaskRateView", "market://details?id=game");
        waitJs(v, "javascript:callShowGiftCode()");
        // a failed review request opens the store once
        ReviewManager.requestError = new Exception("no review");
        try {
            prompt(v, "giftTaskRateView", "market://details?id=game");
            Start.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            shadowOf(a).getNextStartedActivity();
            // After another second, no second store intent may have started.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertNull(shadowOf(a).peekNextStartedActivity());
        } finally {
            // Restored in finally, so a failed assertion does not leave the fake failing for later
            // tests.
            ReviewManager.requestError = null;
        }
    }

    @Test
    public void goShareTaskSharesAndFinishesTheTask() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        OnekeyShare.lastShare = null;
        // A value that is not JSON is answered with fail, and nothing is shared.
        assertEquals("fail", prompt(v, "goShareTask", "not json"));
        assertNull(OnekeyShare.lastShare);
        prompt(v, "goShareTask", "{\"name\":\"Gift\",\"text\":\"Join\",\"icon\":\"\",\"url\":\"https://game.example/i\"}");
        // A share from JSON runs finishTask when done; the title comes from name and the link from
        // url.
        waitJs(v, "javascript:finishTask()");
        assertEquals("Gift https://game.example/i", OnekeyShare.lastShare.title + " " + OnekeyShare.lastShare.url);
    }

    @Test
    public void bindsSignInThenBindOnTheServerAndRefreshThePage() throws Exception {
        StandInServer server = Start.fresh();
        UserCenterWebView v = open();
        // With no account on any provider, a bind shows the spinner, hides it again and sends
        // nothing.
        LoginManager.account = GoogleSignIn.account = TwitterAuthClient.account = null;
        assertEquals("success", prompt(v, "bindgoogle", ""));
        Start.idleUntil(() -> true);
        assertFalse(WheelLoading.isShow);
        assertTrue(server.received("sdk/api/bindgoogle").isEmpty());
        LoginManager.account = "fbuser";
        GoogleSignIn.account = "guser";
        TwitterAuthClient.account = "tuser";
        // Each row holds the message, the expected answer, the token field on the server, and the
        // token the fake sign-in yields. bindfb answers with its own name.
        String[][] binds = {{"bindfb", "bindfb", "fbToken", "fb-fbuser"}, {"bindgoogle", "success", "googleToken", "google-guser"},
                {"bindtwitter", "success", "twitterToken", "twitter-tuser"}};
        for (String[] bind : binds) {
            // Clears the last script so that waitJs waits for a new refresh.
            v.webView.loadUrl("about:blank");
            assertEquals(bind[1], prompt(v, bind[0], ""));
            waitJs(v, "javascript:refresh()");
            // The token sent joins the provider to the fake account, for example fb-fbuser.
            assertEquals(bind[3], server.received("sdk/api/" + bind[0]).get(0).getString(bind[2]));
            assertFalse(WheelLoading.isShow);
        }
        // The fake accounts are static, so they are reset for other tests.
        LoginManager.account = GoogleSignIn.account = TwitterAuthClient.account = null;
    }

    @Test
    public void updateLangAndThemeAreKeptAndTheGameIsTold() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        List<Object> told = new ArrayList<>();
        // Records the argument of every onUpdateLanguage call the game receives.
        Start.listen((m, args) -> {
            if (m.equals("onUpdateLanguage")) told.add(args[0]);
        });
        prompt(v, "updateLang", "");
        prompt(v, "updateTheme", "");
        // An empty language and an empty theme are ignored: the game is told nothing and nothing
        // is stored.
        assertTrue(told.isEmpty());
        assertNull(UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_THEME, null));
        prompt(v, "updateLang", "ko");
        prompt(v, "updateTheme", "dark");
        // The language is stored and passed to the game; the theme is only stored.
        assertEquals("[ko]", told.toString());
        assertEquals("ko", UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL, null));
        assertEquals("dark", UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_THEME, null));
    }

    @Test
    public void createFeeLinkAnswersTheLinkOrNothing() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        // domainUri is filled in for each case below.
        String link = "{\"link\":\"https://game.example/gift\",\"domainUri\":\"%s\",\"androidPackageName\":\"org.game\",\"iosPackageName\":\"\"}";
        // The prompt answers fail at once. The link arrives later through createFeeLinkCallBack,
        // with the deep link URL-encoded and the Android package given as apn.
        assertEquals("fail", prompt(v, "createFeeLink", String.format(link, "https://game.page.link")));
        waitJs(v, "javascript:createFeeLinkCallBack('https://game.page.link/?link=https%3A%2F%2Fgame.example%2Fgift&apn=org.game')");
        prompt(v, "createFeeLink", String.format(link, ""));
        // An empty domain still calls back, with an empty link.
        waitJs(v, "javascript:createFeeLinkCallBack('')");
        v.webView.loadUrl("about:blank");
        // With no fields at all, no callback runs, so about:blank stays the last load.
        prompt(v, "createFeeLink", "{}");
        Start.idleUntil(() -> true);
        assertEquals("about:blank", js(v));
    }

    @Test
    public void systemShareAndAnalyticsReachTheSystemAndTheTracker() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        prompt(v, "systemShare", "Come play");
        // systemShare starts a chooser wrapped around a SEND intent that carries the text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND + " Come play", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        prompt(v, "analytics", "gift_open");
        // analytics sends its value as the name of a Firebase event.
        assertEquals("gift_open", FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1).first);
    }

    @Test
    public void openWebViewOpensASecondViewWhoseCloseCallsTheFunction() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        // openWebView opens a second view at url and remembers func, to be run in this view when
        // the second one closes.
        prompt(v, "openWebView", "{\"url\":\"https://game.example/kf\",\"func\":\"kfClosed\"}");
        SdkWebView second = (SdkWebView) Start.top();
        assertEquals("https://game.example/kf", js(second));
        // The second view's title is the online_kf string.
        assertEquals(ResourceHelper.getStringById(a, "online_kf"), second.nameText.getText().toString());
        View root = second.baseView;
        second.closeBtn.performClick();
        assertFalse(shown(second, root));
        // Closing the second view runs kfClosed() in the first view, which stays open.
        assertEquals("javascript:kfClosed()", js(v));
        assertTrue(shown(v, v.baseView));
    }

    @Test
    public void zfOrderNoIsCheckedWhenThePayCentreCloses() throws Exception {
        StandInServer server = Start.fresh();
        UserCenterWebView v = open();
        // Sets order number 5 in the user centre, which is closed right after.
        prompt(v, "zfOrderNo", "5");
        prompt(v, "close", "");
        server.official = "1";
        Start.pay(a, "99", "gem6");
        Start.idleUntil(() -> Start.top() instanceof SdkWebView);
        SdkWebView pay = (SdkWebView) Start.top();
        assertTrue(js(pay), js(pay).contains("payCenter/pay?") && js(pay).contains("productId=gem6"));
        prompt(pay, "zfOrderNo", "8");
        pay.closeBtn.performClick();
        // Closing the pay centre checks order 8 only; the 5 left from the closed user centre is
        // never requested.
        Start.idleUntil(() -> server.requests.contains("sdk/api/order/8"));
        assertFalse(server.requests.contains("sdk/api/order/5"));
    }

    @Test
    public void imageChooserAsksForStorageAndAnswersWhatWasChosen() throws Exception {
        Start.fresh();
        UserCenterWebView v = open();
        List<Object> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = uris -> answers.add(uris == null ? null : uris[0]);
        // without the permission: asked; refused answers nothing and tells why
        assertTrue(v.mWebChromeClient.onShowFileChooser(v.webView, page, null));
        // Without the permission, the chooser first asks for storage access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        answerStorage(PackageManager.PERMISSION_DENIED);
        assertEquals(ResourceHelper.getStringById(a, "photo_fail_tips"), ShadowToast.getTextOfLatestToast());
        // After the refusal, no chooser starts and the page's callback receives null.
        assertNull(started(SdkWebChromeClient.FILE_CHOOSER_RESULT_CODE));
        // asked again, granted: the chooser opens and its pick reaches the page
        v.mWebChromeClient.onShowFileChooser(v.webView, page, null);
        answerStorage(PackageManager.PERMISSION_GRANTED);
        // Once the permission is granted, the chooser opens, wrapping an image GET_CONTENT intent.
        Intent chooser = started(SdkWebChromeClient.FILE_CHOOSER_RESULT_CODE);
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        // The picked content URI is passed to the page.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // already granted: the chooser opens at once; cancelled answers nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already held, the chooser opens without asking again.
        v.mWebChromeClient.onShowFileChooser(v.webView, page, null);
        // Cancelling the chooser passes null to the page.
        shadowOf(a).receiveResult(started(SdkWebChromeClient.FILE_CHOOSER_RESULT_CODE), Activity.RESULT_CANCELED, null);
        // One answer per chooser call: refused, picked, cancelled.
        assertEquals("[null, content://media/1, null]", answers.toString());
    }
}
