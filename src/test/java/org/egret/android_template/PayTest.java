/*
 * Payment tests run end to end against StandInServer. Each test starts a fresh process with
 * Start.fresh(), registers and logs in a player through login(), and then calls the page's pay or
 * initPayments. Billing results, server replies and UI posts arrive through the main looper, so
 * every check first waits with Start.idleUntil for a toast, an SDK event, a shown view or a server
 * request. BillingClient's static products and paid flags decide whether the Google purchase
 * succeeds, and the server's official and receiptFailures fields steer the route and the receipt
 * outcome the tests expect.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;

import com.android.billingclient.api.BillingClient;
import com.ds.channel.fun.SDKAdapter;
import com.ds.sdk.callback.ChannelPayCallback;
import com.ds.util.SDKSettings;
import com.sytavel.googlesdk.GooglePayOtherSelectView;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.view.SdkWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What MainActivity's PayCallback toasts on onPaySuccess(0, "success"). */
    private static final String SUCCESS = "code=0,msg=success";

    @Test
    public void initPaymentsFromThePageMakesThePricesQueryable() throws Exception {
        Start.fresh();
        MainActivity a = login();
        Start.runtime(a).callFromPage("initPayments", "[\"gems_6\",\"gems_30\"]");
        // The price query completes asynchronously, so prices read before this wait would still be
        // empty. login() registered gems_30 at 4990000 and gems_6 at 990000, and the expected
        // texts are those amounts divided by 1,000,000 (4.99 and 0.99) after the currency code.
        Start.idleUntil(() -> !HZPlatform.getInstance().getPaymentPrice("gems_30").isEmpty());
        assertEquals("USD 4.99", HZPlatform.getInstance().getPaymentPrice("gems_30"));
        assertEquals("USD 0.99", HZPlatform.getInstance().getPaymentPrice("gems_6"));
        // gems_99 was never added to BillingClient, so its price is the empty string, not null.
        assertEquals("", HZPlatform.getInstance().getPaymentPrice("gems_99"));
    }

    @Test
    public void paidGooglePurchaseIsCheckedConsumedAndReachesThePayCallback() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // login() reset gems_30 to unpaid, and only this flag lets the Google purchase succeed.
        BillingClient.setPaid("gems_30", true);
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        // pay_money 499 is 30 in the channel's amounts; the order the SDK server keeps carries it
        assertEquals(30, server.received("sdk/api/pay").get(0).getInt("amount"));
        // The receipt goes to sdk/api/googlepay for checking after the order is created at
        // sdk/api/pay.
        JSONObject receipt = server.received("sdk/api/googlepay").get(0);
        assertEquals("gems_30", receipt.getString("productId"));
        // Consumption is asynchronous, so this waits until the receipt's token is no longer owned;
        // a purchase left owned times out after 20 s.
        Start.idleUntil(() -> BillingClient.ownedSku(receipt.optString("productToken")) == null);
    }

    @Test
    public void unpaidPurchaseFailsWithoutSuccess() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // The listener must be attached before pay, because sdkEvents records only calls made
        // after it is added.
        List<String> sdk = sdkEvents();
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> sdk.contains("fail -400"));
        // Exactly one event is expected: one failure and no pay success.
        assertEquals(Arrays.asList("fail -400"), sdk);
        assertNotEquals(SUCCESS, ShadowToast.getTextOfLatestToast());
        // A purchase that failed never sends a receipt to be checked.
        assertFalse(server.requests.contains("sdk/api/googlepay"));
    }

    @Test
    public void failedReceiptCheckOffersARetryThatCompletesThePay() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        List<String> sdk = sdkEvents();
        BillingClient.setPaid("gems_30", true);
        // One receipt failure makes the first googlepay check fail with -401 and show the retry
        // dialog, and the second check then passes.
        server.receiptFailures = 1;
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> sdk.contains("fail -401"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title, message and button are compared with resource strings looked up by name, not
        // with literal texts.
        assertEquals(text(a, "receipt1"), shadowOf(dialog).getTitle().toString());
        assertEquals(text(a, "receipt2"), shadowOf(dialog).getMessage().toString());
        assertEquals(text(a, "receipt3"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idleUntil(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
        // Two googlepay requests are expected: the failed check and the retry sent from the
        // dialog's positive button.
        assertEquals(2, server.received("sdk/api/googlepay").size());
    }

    @Test
    public void webPayCentreOpensWithThePaymentAndItsOrderIsQueriedOnClose() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // With official set to "1", the test expects the web pay centre instead of Google Play.
        server.official = "1";
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> view(SdkWebView.class) != null);
        SdkWebView web = view(SdkWebView.class);
        String url = web.webView.getUrl();
        // The price 499 must arrive as amount 30, and outOrderNo is compared URL-encoded because
        // it is a query value built on SDKSettings.gameId.
        assertTrue(url, url.contains("amount=30") && url.contains("productId=gems_30")
                && url.contains("outOrderNo=" + URLEncoder.encode(SDKSettings.gameId + "-GO1", "UTF-8")));
        // The web route creates no order at sdk/api/pay.
        assertFalse(server.requests.contains("sdk/api/pay"));
        // This answers the page's zfOrderNo prompt with W7, so closing the view afterwards must
        // query that order at sdk/api/order/W7.
        web.mWebChromeClient.onJsPrompt(web.webView, url, "zfOrderNo", "W7", new JsPromptResult(r -> { }));
        web.closeBtn.performClick();
        Start.idleUntil(() -> server.requests.contains("sdk/api/order/W7"));
    }

    @Test
    public void choiceViewOffersGooglePlayAndTheWebPayCentre() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // With official set to "2", a choice view offers both routes before any purchase starts.
        server.official = "2";
        BillingClient.setPaid("gems_30", true);
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> view(GooglePayOtherSelectView.class) != null);
        view(GooglePayOtherSelectView.class).webBtn.performClick();
        assertTrue(view(SdkWebView.class).webView.getUrl().contains("productId=gems_30"));
        view(SdkWebView.class).closeBtn.performClick();
        // The second pay takes the Google Play button, which succeeds because gems_30 is marked
        // paid.
        Start.pay(a, "499", "gems_30");
        Start.idleUntil(() -> view(GooglePayOtherSelectView.class) != null);
        view(GooglePayOtherSelectView.class).googleBtn.performClick();
        Start.idleUntil(() -> SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payIsRefusedAfterLogoutAndForWhatGooglePlayCannotSell() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // gems_99 is not among BillingClient's products, so the pay stops with the gpay_tips1
        // toast.
        Start.pay(a, "499", "gems_99");
        Start.idleUntil(() -> text(a, "gpay_tips1").equals(ShadowToast.getTextOfLatestToast()));
        // 999900 is 9999 in the channel's amounts, above Google Play's 2500
        Start.pay(a, "999900", "gems_30");
        Start.idleUntil(() -> text(a, "gpay_tips2").equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused pay created an order at the SDK server.
        assertFalse(server.requests.contains("sdk/api/pay"));
        // a switch of account logs the game out
        SDKAgent.getInstance().onSwitchAccount();
        // The count is taken before the pay, so it can show afterwards that no new game order was
        // started.
        int orders = server.received("game/api/pay_ini.php").size();
        Start.pay(a, "499", "gems_30");
        // The toast is checked without idling, so the refusal after logout happens synchronously
        // inside the pay call.
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
        // A condition that is true at once still runs one idle pass of the main looper, which
        // flushes anything the refused pay posted before the count is compared.
        Start.idleUntil(() -> true);
        assertEquals(orders, server.received("game/api/pay_ini.php").size());
    }

    @Test
    public void payOutsideThePriceTableOrMissingAFieldIsReportedAsAnError() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = login();
        // 12345 matches no entry in the price table, so the pay ends with the msg=failed toast and
        // no order is created.
        Start.pay(a, "12345", "gems_30");
        Start.idleUntil(() -> "msg=failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.requests.contains("sdk/api/pay"));
        // the channel's pay without an order number
        List<JSONObject> errors = new ArrayList<>();
        // The channel adapter is called directly, without the page, and gets only product_id and
        // pay_money.
        SDKAdapter.getInstance().pay(new JSONObject("{\"product_id\":\"gems_30\",\"pay_money\":\"499\"}"), new ChannelPayCallback() {
            public void onSuccess(JSONObject info) { }
            public void onError(JSONObject info) { errors.add(info); }
            public void onCancel(JSONObject info) { }
        });
        // No idle runs before this read, so onError must be called synchronously; a missing order
        // number gives the parameter error code.
        assertEquals(HZConstants.SYTAVEL_SDK_ERROR_PARAM, errors.get(0).getInt("code"));
    }

    /** What the SDK tells its listeners from now on: "fail <code>" and "pay <productId>" (both pay successes). */
    private static List<String> sdkEvents() {
        // The returned list keeps filling after it is returned, so tests read it inside idleUntil
        // conditions.
        List<String> events = new ArrayList<>();
        Start.listen((m, args) -> {
            if (m.equals("onSdkFail")) events.add("fail " + args[0]);
            if (m.startsWith("onPaySuccess")) events.add("pay " + args[0]);
        });
        return events;
    }

    /** The start, then a new account registered and logged in from the page. */
    private static MainActivity login() throws Exception {
        // BillingClient holds products and paid flags in statics set before the game starts, so
        // gems_30 is reset to unpaid here and each test that needs a successful purchase calls
        // setPaid afterwards.
        BillingClient.addProduct("gems_6", 990000, "USD");
        BillingClient.addProduct("gems_30", 4990000, "USD");
        BillingClient.setPaid("gems_30", false);
        return Start.login(Start.game());
    }

    private static <T> T view(Class<T> type) {
        // Returns the first matching callback, or null while no such view is registered, which
        // lets idleUntil wait for the view to appear.
        for (Object view : SDKAgent.getInstance().activityCallbacks) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    private static String text(MainActivity a, String name) {
        // Looks up a string resource by its name through ResourceHelper.
        return ResourceHelper.getStringById(a, name);
    }
}
