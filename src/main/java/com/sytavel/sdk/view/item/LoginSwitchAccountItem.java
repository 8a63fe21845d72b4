/*
 * Builds one row of the saved-account switch list. It inflates its layout into itself and shows
 * the account's user name, a login-type icon and, on the first row only, a hint. Row taps and
 * delete taps go to the onItemListener together with the account.
 */
package com.sytavel.sdk.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.R;

/**
 * @Class: LoginSwitchAccountItem
 * @Description: 已登录账号列表Item
 *
 */
public class LoginSwitchAccountItem extends FrameLayout {
    public UserAccount account;
    public int index;
    /**
     * Must be non-null, since both click handlers call it without a check.
     */
    public onItemListener listener;

    public LoginSwitchAccountItem(Context context, UserAccount account, int index, onItemListener listener) {
        super(context);
        this.account = account;
        this.listener = listener;
        this.index = index;
        initView(context);
        initListener();
    }

    private void initView(final Context context) {
        // The layout id is looked up by name and attached to this FrameLayout, so the findViewById
        // calls below search its children.
        LayoutInflater.from(context).inflate(ResourceHelper.getIdByName(context,"layout", "handzonesdk_login_switch_account_item"),this);
        TextView accountName = findViewById(R.id.sytavel_tv_account_name);
        TextView hint = findViewById(R.id.sytavel_tv_hint);

        accountName.setText(account.getUserName());
        // Only the row at index 0 shows the hint; INVISIBLE keeps its space so the rows line up.
        hint.setVisibility(index == 0 ? VISIBLE : INVISIBLE);

        UserAccount.UserAccountType type = account.getAccountType();
        // FACEBOOK and GOOGLE get their own icons; every other type, including null, falls back to
        // icon_sytavel.
        int resId = type == UserAccount.UserAccountType.FACEBOOK ? ResourceHelper.getIdByName(context,"drawable", "icon_facebook") : (type == UserAccount.UserAccountType.GOOGLE ? ResourceHelper.getIdByName(context,"drawable", "icon_google") : ResourceHelper.getIdByName(context,"drawable", "icon_sytavel"));
        ((ImageView) findViewById(R.id.sytavel_iv_login_type)).setImageResource(resId);
    }

    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClickListener(account);
            }
        });

        // The delete icon has its own listener, so tapping it calls OnItemDeleteListener instead
        // of the row click.
        findViewById(R.id.sytavel_iv_account_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemDeleteListener(account);
            }
        });
    }

    public interface onItemListener{
        void OnItemClickListener(UserAccount account);
        void OnItemDeleteListener(UserAccount account);
    }
}
