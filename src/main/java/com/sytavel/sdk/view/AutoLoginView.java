/*
 * Shows an overlay with the last-used account's name and, after a three-second delay, logs in with
 * that account's stored user name and password through LoginController. The constructor builds it
 * in a fixed order: initView adds the layout to the window manager and finds the button and text,
 * initData fills in the name, and initListener wires the switch button and posts the delayed
 * login. Success closes the overlay. Failure, no saved account, or a tap on the switch button
 * closes it and opens LoginView instead. Closing cancels the pending delayed login.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

public class AutoLoginView extends BaseView{
    public Button changeBtn;
    public TextView userNameText;
    /**
     * Created in initListener and used to post the delayed login; removeAllWindow clears it so the
     * login cannot fire after this overlay is gone.
     */
    public Handler handler;

    public AutoLoginView(Activity mActivity) {
        super(mActivity);
        initView();
        initData();
        initListener();
    }

    private void initData(){
        UserAccount userAccount = UserAccountUtil.getLastUserAccount(mActivity);
        if(userAccount != null){
            userNameText.setText(userAccount.getThirdName().toCharArray(),0,userAccount.getThirdName().length());
        }
    }

    private void initListener(){
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overridden removeAllWindow clears the pending delayed login first, so
                // switching accounts does not trigger the automatic login later.
                removeAllWindow();
                new LoginView(mActivity);
            }
        });

        //3s后自动登入
        handler = new Handler();
        // Runs 3000 ms after construction on the thread that created the handler; it reads the
        // last account again instead of reusing the one initData displayed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserAccount userAccount = UserAccountUtil.getLastUserAccount(mActivity);
                if(userAccount != null){
                    userNameText.setText(userAccount.getThirdName().toCharArray(),0,userAccount.getThirdName().length());

                    LoginController.getInstance().requestLogin(mActivity, userAccount.getUserName(), userAccount.getPassWord(), new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            removeAllWindow();
                        }

                        @Override
                        public void onFaild() {
                            removeAllWindow();
                            new LoginView(mActivity);
                        }
                    });
                }else{
                    removeAllWindow();
                    new LoginView(mActivity);
                }
            }
        }, 3000);
    }
    private void initView(){
        if(baseView != null){
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_autologin"), null);

        try {
            if (wManager != null && wmParams != null && baseView!= null) {
                wManager.addView(baseView, wmParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        changeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_login"));
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "text_username"));
    }

    @Override
    public void removeAllWindow() {
        super.removeAllWindow();
        // handler is still null when initView calls this before initListener has run, hence the
        // check.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
