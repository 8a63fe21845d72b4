/*
 * Shows a window with three buttons that let the player choose Google Play billing, a web payment
 * page, or closing. The constructor must run initView before initListener, because the listeners
 * attach to buttons found in the layout that initView inflates. Each button first removes the
 * window and then starts its own path.
 */
package com.sytavel.googlesdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.view.BaseView;
import com.sytavel.sdk.view.SdkWebView;

/**
 * 支付方式选择: Google Play 或 网页支付中心
 */
public class GooglePayOtherSelectView extends BaseView {
    public Button googleBtn;
    public Button webBtn;
    public Button closeBtn;

    public Payment mPayment;
    public GooglePay mGooglePay;

    public GooglePayOtherSelectView(Activity mActivity, Payment payment, GooglePay googlePay) {
        super(mActivity);
        mPayment = payment;
        mGooglePay = googlePay;
        initView();
        initListener();
    }

    private void initView(){
        // removeAllWindow runs before baseView is replaced by the new layout, so the earlier view
        // is not left behind.
        if(baseView != null){
            removeAllWindow();
        }
        // The layout is found by name at runtime, so the app must ship a layout named
        // handzonesdk_pay_select; an unknown name yields id 0 and the inflate fails.
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_pay_select"), null);

        try {
            // Adding is skipped when the window manager or its params are unset, and a failure is
            // only printed, so the buttons are still looked up even when nothing is shown.
            if (wManager != null && wmParams != null && baseView!= null) {
                wManager.addView(baseView, wmParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The layout must contain btn_google, btn_web and btn_close, because initListener calls
        // setOnClickListener on each of them without a null check.
        googleBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_google"));
        webBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_web"));
        closeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id", "btn_close"));
    }

    private void initListener(){
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is removed before Play billing starts.
                removeAllWindow();
                mGooglePay.requestOfficialPay(mActivity, mPayment);
            }
        });

        webBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is removed before the web payment page opens.
                removeAllWindow();
                SdkWebView sdkWebView = new SdkWebView(mActivity);
                sdkWebView.loadPay(mPayment);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllWindow();
            }
        });
    }
}
