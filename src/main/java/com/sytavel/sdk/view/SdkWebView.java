/*
 * Hosts a WebView in a window-manager overlay with a title, close button and progress bar; it
 * serves pages such as forgot-password and the payment page. Construction inflates and adds the
 * layout, then configures the WebView with JavaScript, storage and caching and attaches the custom
 * view and chrome clients. loadPay builds the payment URL from the shared user and role
 * parameters, overlaid with the payment's own values. Activity results, permission results, resume
 * and leave-hint events are forwarded to the chrome client. Closing the overlay may request an
 * order's status before the WebView is destroyed.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.sdk.view.webkit.SdkWebChromeClient;
import com.sytavel.sdk.view.webkit.SdkWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SdkWebView extends BaseView{
    public TextView nameText;
    public ImageView closeBtn;
    public WebView webView;
    public ProgressBar mProgressBar;
    public SdkWebViewClient mWebViewClient;
    public SdkWebChromeClient mWebChromeClient;

    /**
     * Optional; set only by the two-argument constructor, before initView, and notified when the
     * overlay closes.
     */
    public IWebViewCallback mWebViewCallback;

    /**
     * Set by loadPay; when it is non-null, removeAllWindow treats this overlay as a payment page.
     */
    public Payment mPaymentData;

    public SdkWebView(Activity mActivity) {
        super(mActivity);
        initView();
        initWebView();
    }

    public SdkWebView(Activity mActivity, IWebViewCallback callback){
        super(mActivity);
        mWebViewCallback = callback;
        initView();
        initWebView();
    }

    private void initView(){
        if(baseView != null){
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_webview"), null);
        webView  = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "webView"));
        closeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_close"));
        nameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "text_name"));
        mProgressBar = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "progressBar"));
        // The close button, like the chrome client's OnClose, goes through the overridden
        // removeAllWindow, so the order check and WebView teardown run either way.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllWindow();
            }
        });

        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView!= null) {
                wManager.addView(baseView, wmParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initWebView(){
        WebSettings settings = webView.getSettings();

        // These two settings let page script open new windows through window.open; those requests
        // go to the chrome client.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);

        // The database and the app cache share one directory under the app's private files dir.
        String appCachePath = mActivity.getFilesDir().getAbsolutePath()+"/hzsdkwebcache";
        settings.setDatabasePath(appCachePath);
        /**
         * 开启H5的缓存的功能
         */
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);
        //dom storage
        settings.setDomStorageEnabled(true);

        mWebChromeClient = new SdkWebChromeClient(mActivity, webView, mProgressBar, new SdkWebChromeClient.OnWebListener() {
            @Override
            public void OnClose() {
                removeAllWindow();
            }
        });
        mWebViewClient = new SdkWebViewClient(mActivity, webView);

        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);

    }

    /**
     * Values come from getUserInfo and HZData; the token, game name, user name, server and role
     * name are URL-encoded and the numbers are left as they are. With no game role, a placeholder
     * with zero ids and empty names is used. Any exception stops the filling, and the map built so
     * far is returned. Role values appear under two keys each: roleLevel and level, roleName and
     * rolename.
     */
    public Map<String, Object> getUrlBaseParams(){
        Map<String, Object> params = new HashMap<>();
        try{
            params.put("channel", getUserInfo().channel);
            params.put("gameId", HZData.getInstance().getUserInfo().gameId);
            params.put("token", URLEncoder.encode(HZData.getInstance().getTokenData(), "UTF-8"));
            params.put("userId", getUserInfo().userId);
            params.put("currency", getUserInfo().currency);
            params.put("lang", getUserInfo().lang);
            params.put("gameName", URLEncoder.encode(getUserInfo().gameName, "UTF-8"));
            params.put("userName", URLEncoder.encode(getUserInfo().loginUserName, "UTF-8"));

            GameRole role = HZData.getInstance().getGameRole();
            if (role == null) {
                role = new GameRole();
                role.setLevel(0L);
                role.setRoleId(0L);
                role.setRolename("");
                role.setServer("");
                role.setVip(0);
            }
            params.put("serId", URLEncoder.encode(role.getServer(), "UTF-8"));
            params.put("roleId", role.getRoleId());
            params.put("roleName", URLEncoder.encode(role.getRolename(), "UTF-8"));
            params.put("roleLevel", role.getLevel());
            params.put("roleVip", role.getVip());
            params.put("level", role.getLevel());
            params.put("rolename", URLEncoder.encode(role.getRolename(), "UTF-8"));
        }catch (Exception e){
        }

        return params;
    }

    public void loadPay(Payment payment){
        mPaymentData = payment;
        String url;

        try{
            Map<String , Object> params = getUrlBaseParams();

            // These keys replace the base role values, so the page receives the payment's server
            // and role rather than the current game role.
            params.put("serId", URLEncoder.encode(payment.getServer(), "UTF-8"));
            params.put("roleId", payment.getRoleId());
            params.put("roleName", URLEncoder.encode(payment.getRolename(), "UTF-8"));
            params.put("roleLevel", payment.getLevel());

            //支付信息的url参数
            params.put("amount", payment.getAmount());
            params.put("mode", URLEncoder.encode(payment.getMode(), "UTF-8"));
            params.put("discount", URLEncoder.encode(payment.getDiscount(), "UTF-8"));
            params.put("productId", payment.getProductId());
            params.put("outOrderNo", URLEncoder.encode(payment.getOutOrderNo(), "UTF-8"));
            params.put("points", payment.getPoints());

            if(HZPlatform.getInstance().isTest){
                url = "http://test.gamesdk.example:8083/hzsdk/payCenter/pay";
            }else {
                url = "https://sdk.gamesdk.example/hzsdk/payCenter/pay";
            }
            url = HttpUtil.getGetUrl(url, params);

            // The pay-start event is tracked only when building the URL succeeded; an exception
            // above skips both the event and the page load.
            HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_PAY_START);
            loadUrl(url, ResourceHelper.getStringById(mActivity, "online_kf"));
        }catch (Exception e){
        }
    }

    /**
     * Sets the title and then starts the load; it relies on the WebView, so it cannot be used
     * after removeAllWindow has destroyed it.
     */
    public void loadUrl(String url, String name){
        // the query may carry the token, so only the part before it is logged
        Log.d(url == null ? null : url.split("\\?")[0]);
        nameText.setText(name);
        webView.loadUrl(url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after BaseView's own handling; the chrome client is created in the
        // constructor, so it exists by the time these callbacks run.
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        mWebChromeClient.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebChromeClient.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        mWebChromeClient.onUserLeaveHint();
    }

    @Override
    public void removeAllWindow(){
        // Only payment pages check an order: the chrome client's zfOrderNo is requested when it is
        // non-empty and is not the text "false".
        if(mPaymentData != null){
            String zfOrderNo = mWebChromeClient.zfOrderNo;
            if(!SdkUtil.isNullOrEmpty(zfOrderNo) && !"false".equals(zfOrderNo)){
                PayController.getInstance().requestGetOrder(mPaymentData.getProductId(), zfOrderNo);
            }
        }
        if(mWebViewCallback != null){
            mWebViewCallback.onClose();
        }
        //移除所有的view
        webView.removeAllViews();
        //销毁当前的webview
        webView.destroy();
        super.removeAllWindow();
    }
}
