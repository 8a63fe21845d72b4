/*
 * Builds the account login overlay: it inflates the layout into the window manager, lists saved
 * accounts that have a password so one can be picked into the fields, and wires sign-in by user
 * name and password or through the Facebook, Google and Twitter controllers. All four login paths
 * share one callback that closes the overlay on success and only hides the loading indicator on
 * failure, so the user can try again. Register, the add-account list entry and forgot-password
 * lead to RegisterView or an SdkWebView. The constructor must call initView before initData and
 * initListener, because both read the widget fields that initView assigns.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.view.item.LoginSwitchAccountItem;
import com.sytavel.sdk.view.item.LoginSwitchAccountItemAdd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginView extends BaseView{
    public Button loginBtn;
    public TextView registerBtn;
    public EditText userNameText;
    public EditText passWordText;
    public ImageView showPassword;
    public TextView titleText;
    public ImageView returnBtn;
    public ImageView aclistBtn;
    public TextView forgetPassword;

    public Button facebookBtn;
    public Button googleBtn;
    public Button twitterBtn;

    public RelativeLayout otherLayout;
    public RelativeLayout account_list;
    public LinearLayout ll_account_list;


    /**
     * Filled by initData from the saved list; entries with an empty password are kept here but
     * never shown.
     */
    public UserAccounts accounts;

    public LoginView(Activity mActivity) {
        super(mActivity);
        initView();
        initData();
        initListener();
    }

    private void initData(){
        titleText.setText(ResourceHelper.getStringById(mActivity,"login_usern"));
        ll_account_list.removeAllViews();
        accounts =  UserAccountUtil.getUserAccountList(mActivity);
        // aclistBtn shows whenever any account is saved, even if none has a password and the list
        // then holds only the add entry.
        if (accounts.size() > 0){
            // showindex numbers the shown rows, not list positions: for saved accounts A without a
            // password, then B and C with one, B gets 0 and fills the fields and C gets 1.
            int showindex = 0;   //有密码
            aclistBtn.setVisibility(View.VISIBLE);
            for (UserAccount account: accounts.getAccounts()) {
                if(TextUtils.isEmpty(account.getPassWord())){
                    continue;
                }
                if(showindex == 0){
                    userNameText.setText(account.getUserName());
                    passWordText.setText(account.getPassWord());
                }

                // Picking a row copies that account into both fields and hides the list; the
                // delete callback does nothing here.
                LoginSwitchAccountItem item = new LoginSwitchAccountItem(mActivity, account, showindex, new LoginSwitchAccountItem.onItemListener() {
                    @Override
                    public void OnItemClickListener(UserAccount account) {
                        userNameText.setText(account.getUserName());
                        passWordText.setText(account.getPassWord());
                        account_list.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void OnItemDeleteListener(UserAccount account) {

                    }
                });

                ll_account_list.addView(item);
                showindex++;
            }
            // The add entry goes last, after every shown account, and leaves this overlay for the
            // register view.
            LoginSwitchAccountItemAdd itemAdd = new LoginSwitchAccountItemAdd(mActivity, new LoginSwitchAccountItem.onItemListener() {
                @Override
                public void OnItemClickListener(UserAccount account) {
                    removeAllWindow();
                    new RegisterView(mActivity);
                }

                @Override
                public void OnItemDeleteListener(UserAccount account) {

                }
            });
            ll_account_list.addView(itemAdd);

        }else{
            aclistBtn.setVisibility(View.GONE);
        }
    }

    private void initListener(){
        // Shared by the password login and all three provider logins; it is final so the anonymous
        // click listeners can capture it.
        final BaseController.RequestCallback loginCallBack = new BaseController.RequestCallback() {
            @Override
            public void onSuccess() {
                removeAllWindow();
            }

            @Override
            public void onFaild() {
                dismissLoadingDialog();
            }
        };

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HZTrack.getInstance().trackEvent("hz_click_button_login");
                String userName = userNameText.getText().toString().trim();
                String passWord = passWordText.getText().toString();
                // The user name is trimmed but the password is taken as typed, so spaces in a
                // password are sent unchanged; if either is empty, a toast is shown and no request
                // is made.
                if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)){
                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,"length_empty"));
                    return;
                }

                // The loading indicator is shown before the request; on failure the shared
                // callback removes it through dismissLoadingDialog.
                showLoadingDialog();
                LoginController.getInstance().requestLogin(mActivity, userName, passWord, loginCallBack);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllWindow();
                new RegisterView(mActivity);
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               clickShowPassword();
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url;
                    // isTest selects the test or the production host; the query that follows is
                    // the same for both.
                    if(HZPlatform.getInstance().isTest){
                        url = "http://test.gamesdk.example:8083/hzsdk/userCenter/user/forgot";
                    }else {
                        url = "https://sdk.gamesdk.example/hzsdk/userCenter/user/forgot";
                    }
                    // Only gameName is URL-encoded; v is a fresh Math.random() value, so every
                    // opening produces a different URL, for example one ending in &v=0.42.
                    url = url + "?lang=" + getUserInfo().lang + "&theme=" + getUserInfo().theme + "&gameName="
                            + URLEncoder.encode(getUserInfo().gameName,"UTF-8") + "&gameId=" + getUserInfo().gameId + "&v="+ Math.random();

                    new SdkWebView(mActivity).loadUrl(url, ResourceHelper.getStringById(mActivity, "foget_password"));
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        aclistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE rather than GONE keeps the list's space in the layout while it is
                // hidden.
                if(account_list.getVisibility() == View.VISIBLE){
                    account_list.setVisibility(View.INVISIBLE);
                }else{
                    account_list.setVisibility(View.VISIBLE);
                }
            }
        });

        // When Facebook login is unsupported the button is only dimmed; the click handler below
        // does not check isSupport.
        if(FaceBookController.getInstance().isSupport()){
            facebookBtn.setAlpha(1f);
        }else{
            facebookBtn.setAlpha(0.3f);
        }

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While WheelLoading.isShow is true a provider click is ignored, so repeated taps
                // do not start a second login.
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                FaceBookController.getInstance().login(mActivity, loginCallBack);
            }
        });

        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                GoogleController.getInstance().login(mActivity, loginCallBack);
            }
        });

        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                TwitterController.getInstance().login(mActivity, loginCallBack);
            }
        });
    }

    private void initView(){
        if(baseView != null){
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_login"), null);

        // Set before addView, since the window manager takes the parameters when the view is
        // added.
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView!= null) {
                wManager.addView(baseView, wmParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_login"));
        registerBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_register"));
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "et_username"));
        passWordText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "et_password"));
        showPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_show"));
        titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "text_name"));
        returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_close"));
        returnBtn.setVisibility(View.GONE);
        aclistBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_aclist"));
        forgetPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_forget"));
        facebookBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "fb_btn"));
        googleBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "google_btn"));
        twitterBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "tw_btn"));
        otherLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "otherLayout"));
        account_list = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "account_list"));
        // The saved-account list starts hidden and is toggled by aclistBtn.
        account_list.setVisibility(View.INVISIBLE);
        ll_account_list = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "ll_account_list"));

        // The provider row shows if at least one of the three providers reports support; each
        // unsupported button stays visible at 0.3 alpha rather than being hidden.
        boolean showotherLayout = false;

        if(FaceBookController.getInstance().isSupport()){
            showotherLayout = true;
            facebookBtn.setAlpha(1f);
        }else{
            facebookBtn.setAlpha(0.3f);
        }
        if(GoogleController.getInstance().isSupport()){
            showotherLayout = true;
            googleBtn.setAlpha(1f);
        }else{
            googleBtn.setAlpha(0.3f);
        }
        if(TwitterController.getInstance().isSupport()){
            showotherLayout = true;
            twitterBtn.setAlpha(1f);
        }else{
            twitterBtn.setAlpha(0.3f);
        }
        if(showotherLayout){
            otherLayout.setVisibility(View.VISIBLE);
        }else{
            otherLayout.setVisibility(View.GONE);
        }

    }

    public void clickShowPassword(){
        // The button's selected state is the only record of whether the password is visible; each
        // click flips it.
        boolean selected = !showPassword.isSelected();
        showPassword.setSelected(selected);
        if(selected){
            showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_open"));
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            passWordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_close"));
            passWordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
