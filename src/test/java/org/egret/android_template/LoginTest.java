/*
 * Drives the platform's login flows from end to end under Robolectric. Each test begins with
 * Start.fresh(), which returns the StandInServer whose recorded requests the test later inspects.
 * The test then opens the game activity, calls sdkLogin, and types into and clicks the platform
 * views by resource name through Start's static helpers. Outcomes are read from three places: the
 * view on top, the request bodies the server received, and the page messages that awaitPage polls
 * for. The saved helper seeds an account on both the server and the device before the game starts,
 * so sdkLogin shows the auto-login view instead of the register view.
 */
package org.egret.android_template;

import static org.egret.android_template.Start.click;
import static org.egret.android_template.Start.find;
import static org.egret.android_template.Start.sdkLogin;
import static org.egret.android_template.Start.top;
import static org.egret.android_template.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.sdk.SDKEntry;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.view.AutoLoginView;
import com.sytavel.sdk.view.BaseView;
import com.sytavel.sdk.view.LoginView;
import com.sytavel.sdk.view.RegisterView;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.UserCenterWebView;
import com.sytavel.sdk.view.WheelLoading;
import com.sytavel.sdk.view.floatBall.FloatBall;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Jobs 5-7: login from the game page through the platform's views, the SDK server and the game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * With nothing saved on the device, sdkLogin lands on the register view. A successful
     * registration must send the typed password to sdk/api/register and deliver a loginSdkSuccess
     * message with a non-empty uid, tokenid and timestamp. Afterwards the SDK is marked logged in,
     * the float ball exists and no platform view is left on top.
     */
    @Test
    public void firstLoginRegistersTheAccountAndThePageHearsLoginSdkSuccess() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = Start.game();
        sdkLogin(a);
        assertTrue(top() instanceof RegisterView);
        type("et_username", "player1");
        type("et_password", "pw1");
        click("btn_register");
        // awaitPage idles until at least one loginSdkSuccess message has arrived, and the first
        // one is parsed as JSON.
        JSONObject login = new JSONObject(awaitPage(a, "loginSdkSuccess", 1).get(0));
        assertEquals("player1", login.getString("uname"));
        assertEquals("pw1", server.received("sdk/api/register").get(0).getString("password"));
        for (String key : new String[]{"uid", "tokenid", "timestamp"}) assertFalse(login.getString(key).isEmpty());
        assertTrue(SDKEntry.getInstance(a).isLogined);
        assertNotNull(FloatBall.mFloatView);
        assertNull(top());
    }

    /**
     * The auto-login view waits a fixed delay before it logs in. At 2900 ms the spinner is still
     * off, and only after 100 ms more, 3000 ms in all, does the login run and reach the page.
     */
    @Test
    public void savedAccountLogsInByItselfAfterThreeSeconds() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        MainActivity a = Start.game();
        sdkLogin(a);
        assertTrue(top() instanceof AutoLoginView);
        assertEquals("player1", ((TextView) find("text_username")).getText().toString());
        // Idling 2900 ms stops just short of the delay, so WheelLoading must not be showing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(WheelLoading.isShow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("player1", new JSONObject(awaitPage(a, "loginSdkSuccess", 1).get(0)).getString("uname"));
    }

    /**
     * Covers two ways out of the auto-login view: pressing its change button, and a saved password
     * that the server refuses.
     */
    @Test
    public void autoLoginFallsBackToTheLoginViewOnChangeOrRefusal() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        MainActivity a = Start.game();
        sdkLogin(a);
        click("btn_login");
        assertTrue(top() instanceof LoginView);
        // Idling past the 3-second delay checks that leaving the auto-login view also dropped its
        // pending login, so no spinner appears and the login view stays on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(WheelLoading.isShow);
        assertTrue(top() instanceof LoginView);

        // a saved password the server no longer takes
        Start.fresh();
        MainActivity b = Start.game();
        sdkLogin(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the auto-login delay the login is refused, so idleUntil waits for the login view,
        // and the page must have heard no loginSdkSuccess.
        Start.idleUntil(() -> top() instanceof LoginView);
        assertTrue(Start.runtime(b).getPageMessages("loginSdkSuccess").isEmpty());
    }

    /**
     * An empty password shows the length_empty toast without sending anything. As a result,
     * sdk/api/login records exactly one body, the one carrying "bad", and no game-server login
     * follows the refusal.
     */
    @Test
    public void loginViewRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        MainActivity a = loginView();
        BaseView view = top();
        type("et_password", "");
        click("btn_login");
        assertEquals(ResourceHelper.getStringById(a, "length_empty"), ShadowToast.getTextOfLatestToast());
        type("et_password", "bad");
        click("btn_login");
        Start.idleUntil(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(WheelLoading.isShow);
        // The same LoginView instance stays on top, so a refused login neither replaces nor closes
        // it.
        assertEquals(view, top());
        List<JSONObject> sent = server.received("sdk/api/login");
        assertEquals(1, sent.size());
        assertEquals("bad", sent.get(0).getString("password"));
        assertFalse(server.requests.contains("game/api/zhangyu/login.php"));
        assertTrue(Start.runtime(a).getPageMessages("loginSdkSuccess").isEmpty());
        // a refusal with an alert mark shows the rest of the message in an alert
        for (String mark : new String[]{"100:", "#{"}) {
            // server.loginRefusal sets the refusal text, and with either prefix the alert shows
            // only the text after it. ShadowAlertDialog.reset() clears the latest dialog, so the
            // next round's idleUntil waits for a new one.
            server.loginRefusal = mark + "Account locked";
            click("btn_login");
            Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Account locked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.reset();
        }
    }

    /**
     * Simulates an account kept under UserDefaultsUtil's single username and password keys. Across
     * two launches the account must end up in the account list exactly once, as old1 with pw0, so
     * repeating the launch adds no duplicate.
     */
    @Test
    public void anOldVersionsSavedAccountIsAddedOnce() throws Exception {
        Start.fresh();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        UserDefaultsUtil.init(app);
        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_USERNAME, "old1");
        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_PASSWORD, "pw0");
        Start.launch();
        Start.fresh();
        Start.launch();
        List<UserAccount> saved = UserAccountUtil.getUserAccountList(app).accounts;
        assertEquals(1, saved.size());
        assertEquals("old1 pw0", saved.get(0).getUserName() + " " + saved.get(0).getPassWord());
    }

    /**
     * With two saved accounts, player2 was set last as the last-used account and fills the fields.
     * The dropdown holds three rows, where child 1 selects player1 and child 2 opens the register
     * view.
     */
    @Test
    public void loginViewListsSavedAccountsAndTogglesThePassword() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        saved(server, "player2", "pw2");
        loginView();
        EditText name = (EditText) find("et_username"), password = (EditText) find("et_password");
        assertEquals("player2", name.getText().toString());
        click("btn_aclist");
        assertEquals(View.VISIBLE, find("account_list").getVisibility());
        ViewGroup list = (ViewGroup) find("ll_account_list");
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        assertEquals("player1", name.getText().toString());
        assertEquals("pw1", password.getText().toString());
        // Picking an account fills both fields and hides the list as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, find("account_list").getVisibility());

        // Each click on btn_show switches the password field between masked and plain text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click("btn_show");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("btn_show");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        list.getChildAt(2).performClick();
        assertTrue(top() instanceof RegisterView);
    }

    /**
     * The forgot-password page loads with a lang query, and its close button returns to the same
     * LoginView. Going on to register removes that LoginView from SDKAgent's activity callbacks.
     */
    @Test
    public void loginViewOpensForgotPasswordAndRegister() throws Exception {
        Start.fresh();
        MainActivity a = Start.game();
        sdkLogin(a);
        click("btn_login");
        LoginView login = (LoginView) top();
        click("btn_forget");
        SdkWebView page = (SdkWebView) top();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/userCenter/user/forgot?lang="));
        page.closeBtn.performClick();
        assertEquals(login, top());
        click("btn_register");
        assertTrue(top() instanceof RegisterView);
        assertFalse(SDKAgent.getInstance().activityCallbacks.contains(login));
    }

    /**
     * The static account fields on LoginManager, GoogleSignIn and TwitterAuthClient set the name
     * each sign-in yields. The server must get provider-account under the provider's Token key at
     * sdk/api/<provider>login; for example, fb-alice arrives as fbToken at sdk/api/fblogin. The
     * page must receive that account as uname.
     */
    @Test
    public void facebookGoogleAndTwitterSignInLogTheirAccountIn() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        LoginManager.account = "alice";
        GoogleSignIn.account = "bob";
        TwitterAuthClient.account = "carol";
        MainActivity a = loginView();
        // Each row holds the button id, the provider prefix and the expected account.
        String[][] kinds = {{"fb_btn", "fb", "alice"}, {"google_btn", "google", "bob"}, {"tw_btn", "twitter", "carol"}};
        for (int i = 0; i < kinds.length; i++) {
            // A successful login closes the platform views, as the first test asserts, so each
            // later round calls sdkLogin again before pressing its button.
            if (i > 0) sdkLogin(a);
            click(kinds[i][0]);
            // Page messages accumulate, so round i waits for i + 1 of them and reads the one at
            // index i.
            assertEquals(kinds[i][2], new JSONObject(awaitPage(a, "loginSdkSuccess", i + 1).get(i)).getString("uname"));
            assertEquals(kinds[i][1] + "-" + kinds[i][2],
                    server.received("sdk/api/" + kinds[i][1] + "login").get(0).getString(kinds[i][1] + "Token"));
        }
    }

    /**
     * With every account field null, each sign-in ends without an account. After every click the
     * spinner must already be off, the login view must still be on top, and no loginSdkSuccess may
     * reach the page.
     */
    @Test
    public void aCancelledSignInEndsTheSpinner() throws Exception {
        StandInServer server = Start.fresh();
        saved(server, "player1", "pw1");
        LoginManager.account = null;
        GoogleSignIn.account = null;
        TwitterAuthClient.account = null;
        MainActivity a = loginView();
        for (String button : new String[]{"fb_btn", "google_btn", "tw_btn"}) {
            click(button);
            assertFalse(button, WheelLoading.isShow);
        }
        assertTrue(top() instanceof LoginView);
        assertTrue(Start.runtime(a).getPageMessages("loginSdkSuccess").isEmpty());
    }

    /**
     * Start.login completes a login, so the float ball exists. Its click opens the account centre
     * at the test or live user-centre base, chosen by HZPlatform.isTest. The query must carry the
     * uid from loginSdkSuccess, the user name, the current token and the game id, but not the
     * password.
     */
    @Test
    public void floatBallOpensTheAccountCentreWhoseSwitchAccountLogsTheGameOut() throws Exception {
        Start.fresh();
        MainActivity a = Start.login(Start.game());
        String uid = new JSONObject(Start.runtime(a).getPageMessages("loginSdkSuccess").get(0)).getString("uid");
        assertTrue(SDKEntry.getInstance(a).isLogined);
        FloatBall.mFloatView.performClick();
        UserCenterWebView centre = UserCenterWebView.mUserCenterView;
        String url = shadowOf(centre.webView).getLastLoadedUrl();
        String base = HZPlatform.getInstance().isTest ? BuildConfig.TEST_USER_CENTER_URL : BuildConfig.USER_CENTER_URL;
        assertTrue(url, url.startsWith(base + "?"));
        for (String param : new String[]{"userId=" + uid, "userName=player1",
                "token=" + HZData.getInstance().getTokenData(), "gameId=" + HZData.getInstance().getUserInfo().gameId}) {
            assertTrue(param, url.contains(param));
        }
        assertFalse(url, url.contains("pw1"));

        // A switchAccount prompt from the centre's page logs the game out. The SDK flag clears,
        // the centre and float ball statics become null and the stored token becomes empty. The
        // no-op lambda only gives JsPromptResult a receiver.
        centre.mWebChromeClient.onJsPrompt(centre.webView, url, "switchAccount", "", new JsPromptResult(r -> { }));
        assertFalse(SDKEntry.getInstance(a).isLogined);
        assertNull(UserCenterWebView.mUserCenterView);
        assertNull(FloatBall.mFloatView);
        assertEquals("", HZData.getInstance().getTokenData());
    }

    /** Starts the game and reaches the login view through the auto-login's change button. */
    private static MainActivity loginView() throws Exception {
        MainActivity a = Start.game();
        sdkLogin(a);
        click("btn_login");
        assertTrue(top() instanceof LoginView);
        return a;
    }

    /** An account registered on the server and saved on the device by an earlier login. */
    private static void saved(StandInServer server, String name, String password) throws Exception {
        // The account is registered directly over HTTP with a JSON body of username, password and
        // passwordConfirmation, and a reply code of 0 means it was accepted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("sdk/api/register")).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("username", name).put("password", password)
                    .put("passwordConfirmation", password).toString().getBytes("UTF-8"));
        }
        assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("code"));
        // The same account is then stored on the device as the last-used account and added to the
        // saved list. That makes it both the preselected account and one row of the login view's
        // dropdown.
        UserAccount account = new UserAccount(UserAccount.UserAccountType.SYTAVEL, name, password, name, "");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        UserAccountUtil.setLastUserAccount(app, account);
        UserAccountUtil.addUserAccountList(app, account);
    }

    /**
     * Polls the page messages under name until at least count have arrived, then returns the whole
     * list. Checked exceptions from Start.runtime are rethrown unchecked so the lambda can pass
     * them to idleUntil.
     */
    private static List<String> awaitPage(MainActivity a, String name, int count) throws Exception {
        Start.idleUntil(() -> { try { return Start.runtime(a).getPageMessages(name).size() >= count; } catch (Exception e) { throw new RuntimeException(e); } });
        return Start.runtime(a).getPageMessages(name);
    }
}
