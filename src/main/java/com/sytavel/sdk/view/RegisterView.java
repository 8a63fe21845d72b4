/*
 * Shows the register page as a window over the game activity. The page has username and password
 * fields, a show-password toggle and a switch to the login page. Tapping register checks the
 * fields, shows the loading wheel and asks LoginController to register. When registration
 * succeeds, the page tracks the registration event and logs in with the same credentials, and a
 * successful login removes the window. Any failure only hides the loading wheel, so the page stays
 * open with its input and the user can try again.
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
import android.widget.TextView;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

/**
 * 注册页面: registers a new account and then logs it in.
 */
public class RegisterView extends BaseView{
    public Button registerBtn;
    public TextView loginBtn;
    public EditText userNameText;
    public EditText passWordText;
    public ImageView showPassword;

    public RegisterView(Activity mActivity) {
        super(mActivity);
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    private void initListener(){
        // All register attempts on this page share one login callback. Success closes the page,
        // and failure only hides the wheel.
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

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the username is trimmed. An input of "  a  " is sent as "a" for the name,
                // but spaces typed in the password are kept as they are.
                final String userName = userNameText.getText().toString().trim();
                final String passWord = passWordText.getText().toString();
                // Empty fields stop here with the "length_empty" toast, before any loading wheel
                // or request is shown.
                if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)){
                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,"length_empty"));
                    return;
                }

                // The wheel stays up through both the register request and the login request; on
                // the paths shown, only a failure dismisses it.
                showLoadingDialog();
                LoginController.getInstance().requestRegister(mActivity, userName, passWord, new BaseController.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // The registration event is tracked before the login starts, so it is
                        // recorded even if the login that follows fails. The final userName and
                        // passWord let this callback log in with the exact values that were just
                        // registered.
                        HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_REGIS_SUCCESS);
                        //注册成功后直接登录
                        LoginController.getInstance().requestLogin(mActivity, userName, passWord, loginCallBack);
                    }

                    @Override
                    public void onFaild() {
                        dismissLoadingDialog();
                    }
                });
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This page's window is removed and its activity callback is dropped before a new
                // LoginView takes its place. No reference to this page is kept here.
                removeAllWindow();
                new LoginView(mActivity);
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle state is held in the ImageView's selected flag. Selected means the
                // text is visible and the open-eye icon shows. Unselected means the text is masked
                // and the closed-eye icon shows.
                boolean selected = !showPassword.isSelected();
                showPassword.setSelected(selected);
                showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", selected ? "eyes_open" : "eyes_close"));
                // Changing the transformation method affects only how the text is displayed; the
                // typed password stays the same.
                passWordText.setTransformationMethod(selected ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
    }

    private void initView(){
        // The layout is found by name at runtime, so a layout named handzonesdk_register must be
        // in the app's resources. Because the layout is inflated with no parent, the window size
        // comes from wmParams and not from the layout root.
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_register"), null);

        // The animation has to be set on wmParams before addView, because the window takes its
        // parameters when it is added.
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            // An addView failure is printed and then ignored, so the page can exist with no
            // visible window. The view lookups below still run on the inflated layout.
            if (wManager != null && wmParams != null && baseView!= null) {
                wManager.addView(baseView, wmParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // findViewById returns null for an id that is missing. initListener would then throw when
        // it sets a click listener on that view.
        registerBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_register"));
        loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_login"));
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "et_username"));
        passWordText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "et_password"));
        showPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_show"));
    }
}
