/*
 * Builds the last row of the account list from the same layout as an account row. It is relabelled
 * with the add_account text and its own icon, and the hint and delete views are hidden. A click
 * calls the shared listener with null in place of an account.
 */
package com.sytavel.sdk.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.R;

/**
 * @Class: LoginSwitchAccountItemAdd
 * @Description: 账号列表最后一行"添加账号", 点击时回调OnItemClickListener(null)
 *
 */
public class LoginSwitchAccountItemAdd extends FrameLayout {
    public LoginSwitchAccountItem.onItemListener listener;

    public LoginSwitchAccountItemAdd(Context context, LoginSwitchAccountItem.onItemListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(ResourceHelper.getIdByName(context,"layout", "handzonesdk_login_switch_account_item"),this);
        ((TextView) findViewById(R.id.sytavel_tv_account_name)).setText(ResourceHelper.getStringById(context, "add_account"));
        // This row stands for no stored account, so it has no hint text and nothing to delete.
        findViewById(R.id.sytavel_tv_hint).setVisibility(GONE);
        findViewById(R.id.sytavel_iv_account_delete).setVisibility(GONE);
        ((ImageView) findViewById(R.id.sytavel_iv_login_type)).setImageResource(ResourceHelper.getIdByName(context,"drawable", "icon_add_account"));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives null here, not an account. A null listener passed to the
                // constructor would throw on the first click.
                listener.OnItemClickListener(null);
            }
        });
    }
}
