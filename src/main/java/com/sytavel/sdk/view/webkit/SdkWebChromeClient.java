/*
 * Bridges SDK web pages shown in a WebView to native features. Page JavaScript calls
 * prompt(command, argument), and onJsPrompt checks the page origin against SDK_PAGES. It then
 * dispatches the command to account, share, review, ad, binding, language and link helpers and
 * answers through JsPromptResult; results that arrive later go back through callJS, which runs a
 * javascript: URL in mWebView. A file upload starts in onShowFileChooser or openFileChooser, which
 * store a callback, then passes a storage-permission check and the system image chooser. The
 * hosting Activity must forward onRequestPermissionResult, onActivityResult, onUserLeaveHint and
 * onResume here so pending callbacks are answered and the store-rating task can report the time
 * away.
 */
package com.sytavel.sdk.view.webkit;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.PermissionsUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.SysShareUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.SDKFee;
import com.sytavel.sdk.controller.AppController;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import org.json.JSONObject;

public class SdkWebChromeClient extends WebChromeClient {
    public Activity mActivity;
    public WebView mWebView;
    public ProgressBar mProgressBar;
    public OnWebListener onWebListener;

    /**
     * Request code for the storage permission prompt; onRequestPermissionResult acts only on this
     * code.
     */
    public static final int REQUEST_CODE_ADDRESS = 101;
    /**
     * Request code of the chooser Activity; any other code reaching onActivityResult cancels the
     * pending upload.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending upload callbacks: uploadMessage comes from the openFileChooser overloads and takes
     * one Uri, uploadMessageAboveL comes from onShowFileChooser and takes an array. Each is
     * answered once and then set to null.
     */
    public ValueCallback<Uri> uploadMessage = null;
    public ValueCallback<Uri[]> uploadMessageAboveL = null;

    /**
     * isLeave is set when the user leaves the Activity and isTaskLeave when the store-rating page
     * was opened; onResume needs both to report the rating task.
     */
    public Boolean isLeave = false;
    public Boolean isTaskLeave = false;
    /**
     * Store link from the last rating command, read by giftTaskRate.
     */
    public String rateUrl;
    /**
     * Order number pushed by the page with the zfOrderNo command; here it is only stored and
     * logged.
     */
    public String zfOrderNo = "";

    // 只有SDK自己的页面(用户中心、支付中心、忘记密码)所在的源才能调用下面的功能
    private static final String[] SDK_PAGES = {BuildConfig.USER_CENTER_URL, BuildConfig.TEST_USER_CENTER_URL,
            "https://sdk.gamesdk.example/", "http://test.gamesdk.example:8083/"};

    public SdkWebChromeClient(Activity mActivity, WebView mWebView, ProgressBar mProgressBar , OnWebListener onWebListener) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
        this.onWebListener = onWebListener;
        this.mProgressBar = mProgressBar;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==FILE_CHOOSER_RESULT_CODE){
            Uri[] results = null;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data == null ? null : data.getData();
            }
            // The array callback wins when both are pending; a cancelled pick still answers with
            // null so the page can ask again.
            if (uploadMessageAboveL != null) {
                if(resultCode == Activity.RESULT_OK){
                    if(data!=null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();
                                results[i] = uri;
                            }
                        }
                        // A non-null dataString replaces the ClipData array with a single entry,
                        // so a multi-select list is kept only when getDataString is null; for
                        // example two picked images with no data string give a two-element array.
                        if (dataString != null){
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else {
                if(uploadMessage!=null){
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }

        }else{
            // Any other request code cancels whichever upload is pending.
            openImageFaild();
        }
    }

    /**
     * Only the first grant result is checked. The chooser opens when that result is granted and
     * the request named WRITE_EXTERNAL_STORAGE; a denial shows a toast and answers the pending
     * upload with null.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions,final int[] grantResults) {
        if(requestCode == REQUEST_CODE_ADDRESS){
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                        openImageChooserActivityIntent();
                        return;
                    }
                }
            } else {
                ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "photo_fail_tips"));
              openImageFaild();
            }
        }
    }

    /**
     * When permission is missing, the chooser opens later from onRequestPermissionResult instead
     * of here.
     */
    private void openImageChooserActivity() {
        if (!PermissionsUtil.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtil.requestPermissions(mActivity, REQUEST_CODE_ADDRESS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            openImageChooserActivityIntent();
        }
    }

    private void openImageChooserActivityIntent(){
        // Images only, from sources that can be opened as streams; the pick comes back through
        // onActivityResult with FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i,"Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * Answering with null lets WebView start a new file request later. uploadMessage is checked
     * first, so one call clears at most one of the two callbacks.
     */
    private void openImageFaild(){
        if(uploadMessage!=null){
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }else if(uploadMessageAboveL!=null){
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Each openFileChooser overload stores the single-Uri callback; acceptType and capture are
     * ignored and every request asks for images.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,String acceptType, String capture) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView this client will call filePathCallback, which happens in
        // onActivityResult or openImageFaild.
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; any lower value shows it again and sets its progress.
        if (newProgress == 100) {//加载完毕
            mProgressBar.setVisibility(View.GONE);
        } else {//加载中
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Builds javascript:name('a','b') with each argument turned into a string and single-quoted,
     * then runs it in mWebView. For example callJS("f", "it's", 5) loads
     * javascript:f('it\'s','5'). Backslashes are doubled before quotes are escaped, so the
     * backslashes added for quotes are not doubled again. Arguments must be non-null, since
     * toString is called on each.
     */
    public void callJS(String methodName, Object... args) {
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append(methodName);
        builder.append("(");
        for(int i = 0;i<args.length;i++){
            // 转义参数，避免破坏JS字符串
            String value = args[i].toString().replace("\\", "\\\\").replace("'", "\\'");
            builder.append("'" + value + "'");
            if(i<args.length-1){ //最后一条数据不需要加逗号
                builder.append(",");
            }
        }
        builder.append(")");
        String script = builder.toString();
        mWebView.loadUrl(script);
    }

    /**
     * message names the command and defaultValue carries its argument, either a plain string or a
     * JSON object. Prompts from pages whose origin is not in SDK_PAGES are cancelled. Every other
     * prompt is confirmed with answer, which stays empty for unknown commands and for most
     * commands whose work finishes later.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (!isSdkPage(url)) {
            result.cancel();
            return true;
        }
        String answer = "";
        switch (message){
            // 修改密码
            case "changPassword":
                // Empty input is ignored. Otherwise a copy of the last saved account with
                // defaultValue as the new password is passed, together with the old account, to
                // updatePWD.
                if(SdkUtil.isNullOrEmpty(defaultValue)){
                    break;
                }
                UserAccount account = UserAccountUtil.getLastUserAccount(mActivity);
                UserAccount newAccount = new UserAccount(account.getAccountType(), account.getUserName(), defaultValue, account.getThirdName(), account.getToken());
                UserAccountUtil.updatePWD(mActivity, account, newAccount);
                break;

            // 关闭
            case "close":
               onWebListener.OnClose();
                break;
           // 切换账号
            case "switchAccount":
               // Closes this page before the agent switches account.
               onWebListener.OnClose();
                SDKAgent.getInstance().onSwitchAccount();
                break;
            // 查询sdk版本号
            case "getSdkVersion":
                // Fixed version string returned straight to the page.
                answer = "20";
                break;
            // 完成商店评价任务
            case "giftTaskRate":
                // rateUrl is stored because giftTaskRate reads it, now or later from the review
                // handler.
                rateUrl = defaultValue;
                giftTaskRate();
                break;
            // 完成应用内评价任务
            case "giftTaskRateView":
                rateUrl = defaultValue;
                // Each review outcome is mapped to a page function: going to the store starts the
                // rating task, a check calls giftRateTaskReViewShowGet and success calls
                // callShowGiftCode.
                HZReview.getInstance().review(new IReviewHandler() {
                    @Override
                    public void onGotoStore() {
                       giftTaskRate();
                    }
                    @Override
                    public void onReviewCheck() {
                        callJS("giftRateTaskReViewShowGet");
                    }
                    @Override
                    public void onReviewSuccess() {
                       callJS("callShowGiftCode");
                    }
                });
                answer = "success";
                break;
            // 分享链接任务
            case "goShareTask":
                try {
                    ShareParams params = new ShareParams();
                    // Expects JSON with name, text, icon and url; a parse error or a missing key
                    // lands in the catch. The page learns of a successful share only through
                    // finishTask, because the prompt answer is fail on both paths.
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    params.setTitle(jsonObject.getString("name"));
                    params.setText(jsonObject.getString("text"));
                    params.setImgUrl(jsonObject.getString("icon"));
                    params.setUrl(jsonObject.getString("url"));
                    HZShare.getInstance().share(params, new IShareCallBack() {
                        @Override
                        public void onShareResult(boolean isSuccess) {
                           if(isSuccess){
                               SdkWebChromeClient.this.callJS("finishTask");
                           }
                        }
                    });

                    answer = "fail";

                } catch (Exception e){
                    answer = "fail";
                } finally {
                    break;
                }
            // 打开链接
            case "openUrl":
                SdkUtil.openUrl(mActivity, defaultValue);
                break;
            // bind facebook
            case "bindfb":
                // Each bind command shows the wheel loader and dismisses it on either outcome. The
                // page is asked to refresh only after success; bindfb answers bindfb while the
                // other two answer success.
                WheelLoading.getInstance().show(mActivity);
                FaceBookController.getInstance().bind(mActivity, new BaseController.RequestCallback() {

                    @Override
                    public void onSuccess() {
                        WheelLoading.getInstance().dismiss();
                        SdkWebChromeClient.this.callJS("refresh");
                    }

                    @Override
                    public void onFaild() {
                        WheelLoading.getInstance().dismiss();
                    }
                });
                answer = "bindfb";
                break;
            // bind google
            case "bindgoogle":
                WheelLoading.getInstance().show(mActivity);
                GoogleController.getInstance().bind(mActivity, new BaseController.RequestCallback() {

                    @Override
                    public void onSuccess() {
                        WheelLoading.getInstance().dismiss();
                        SdkWebChromeClient.this.callJS("refresh");
                    }

                    @Override
                    public void onFaild() {
                        WheelLoading.getInstance().dismiss();
                    }
                });
                answer = "success";
                break;
            // bind twitter
            case "bindtwitter":
                WheelLoading.getInstance().show(mActivity);
                TwitterController.getInstance().bind(mActivity, new BaseController.RequestCallback() {

                    @Override
                    public void onSuccess() {
                        WheelLoading.getInstance().dismiss();
                        SdkWebChromeClient.this.callJS("refresh");
                    }

                    @Override
                    public void onFaild() {
                        WheelLoading.getInstance().dismiss();
                    }
                });
                answer = "success";
                break;
             // 语言修改
            case "updateLang":
                // Empty values are ignored; otherwise the app language is saved and the agent is
                // notified with the same value.
                if(SdkUtil.isNullOrEmpty(defaultValue)){
                    break;
                }
                AppController.getInstance().setAppLanguage(mActivity, defaultValue);
                SDKAgent.getInstance().onUpdateLanguage(defaultValue);
                break;
             // 主题修改
            case "updateTheme":
                if(SdkUtil.isNullOrEmpty(defaultValue)){
                    break;
                }
                AppController.getInstance().setAppTheme(mActivity, defaultValue, true);
                break;
            // 奖励视频
            case "videoAds":
                // The page is told to finish its task only when the reward callback fires.
                HZAds.getInstance().showRewardVideo(new IAdsCallBack() {
                    @Override
                    public void onRewarded() {
                       SdkWebChromeClient.this.callJS("finishTask");
                    }
                });
                break;

            // 创建短链接
            case "createFeeLink":
                try {
                    // Expects JSON with link, domainUri, androidPackageName and iosPackageName.
                    // The created link, or an empty string on failure, is passed to
                    // createFeeLinkCallBack.
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    String deepLink = jsonObject.getString("link");
                    String domainUri = jsonObject.getString("domainUri");
                    String androidPackageName = jsonObject.getString("androidPackageName");
                    String iosPackageName = jsonObject.getString("iosPackageName");
                    SDKFee.getInstance().createLink(deepLink, domainUri, androidPackageName, iosPackageName,
                            new ICallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    SdkWebChromeClient.this.callJS("createFeeLinkCallBack", result);
                                }

                                @Override
                                public void onFailure(String error) {
                                    SdkWebChromeClient.this.callJS("createFeeLinkCallBack", "");
                                }
                            });

                    answer = "fail";
                }catch (Exception e){
                    answer = "fail";
                }finally {
                    break;
                }

            // 调起系统分享
            case "systemShare":
                SysShareUtil.shareText(mActivity, defaultValue, "");
                break;

            // 支付订单号
            case "zfOrderNo":
                zfOrderNo = defaultValue;
                Log.d("支付订单号:" + zfOrderNo);
                break;

            // 返回游戏
            case "backGame":
                // Same effect as close.
                onWebListener.OnClose();
                break;

            // 上报统计事件
            case"analytics":
                HZTrack.getInstance().trackEvent(defaultValue);
                break;

            //打开webview
            case"openWebView":
                openWebView( defaultValue);
                break;
        }

        result.confirm(answer);
        return true;
    }

    /**
     * Matches on scheme, host and port only, so any path on a listed origin passes. getPort is -1
     * when no port is written, so a URL that spells out :443 does not match an entry without a
     * port. A null url parses as an empty Uri whose scheme is null, which never equals a listed
     * scheme.
     */
    private static boolean isSdkPage(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        for (String sdkPage : SDK_PAGES) {
            Uri sdk = Uri.parse(sdkPage);
            if (sdk.getScheme().equals(page.getScheme()) && sdk.getHost().equals(page.getHost()) && sdk.getPort() == page.getPort()) {
                return true;
            }
        }
        return false;
    }

    //跳转商店
    private void giftTaskRate(){
        // Marks the departure as the rating task so onResume reports the time away.
        isTaskLeave = true;
        SdkUtil.openUrl(mActivity, rateUrl);
    }

    //打开二级webview
    private void openWebView(String json){
        // Reads url and func from the JSON and opens a secondary SdkWebView; when it closes, func
        // is called in this page if it is not empty. Malformed JSON or a missing key is caught and
        // nothing opens.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.getString("url");
            String func  = jsonObject.getString("func");

            SdkWebView webView = new SdkWebView(mActivity, new IWebViewCallback() {
                @Override
                public void onClose() {
                   if(!TextUtils.isEmpty(func)) SdkWebChromeClient.this.callJS(func);
                }
            });
            webView.loadUrl(url, ResourceHelper.getStringById(mActivity,"online_kf"));
        } catch (Exception e){

        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A new window gets a fresh WebView whose navigations are loaded into mWebView instead, so
        // the window's content shows in the main view.
        WebView newView = new WebView(mActivity);
        newView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                mWebView.loadUrl(url);
                return true;//返回true;不往系统映射URL;
            }
        });
        // Handing the view back through the transport message and returning true completes the
        // window request.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * Called by the Activity when the user leaves; the timestamp is persisted under leaveTime.
     */
    public void onUserLeaveHint(){
        isLeave = true;
        UserDefaultsUtil.getInstance().savaLong("leaveTime", System.currentTimeMillis());
    }


    public void onResume() {

        // Reports only when both flags are set, sending the elapsed milliseconds to
        // giftRateTaskCheck; for example leaving at 1000 and resuming at 6000 sends '5000'. A
        // leave without the rating task keeps isLeave true.
        if(isLeave){
            long lastTime = UserDefaultsUtil.getInstance().getLong("leaveTime", 0);
            long resumeTime = System.currentTimeMillis();
            Log.d("leaveTime "+" == " + UserDefaultsUtil.getInstance().getLong("leaveTime", 0));
            Log.d("resumeTime "+" == " + resumeTime);

            if(isTaskLeave){
                // 商店评价页
                isTaskLeave = false;
                isLeave = false;
                callJS("giftRateTaskCheck", resumeTime - lastTime);
            }
        }
    }


    /**
     * Implemented by the host; called for the close, switchAccount and backGame commands.
     */
    public interface OnWebListener{
        void OnClose();
    }

}
