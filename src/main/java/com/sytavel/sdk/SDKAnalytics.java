/*
 * Reports the player's game role and a one-time device registration to the SDK backend. Both role
 * entry points go through updateRole(GameRole, int), which first attempts device registration. It
 * then drops a call that arrives within two seconds of the last accepted one, or that carries a
 * role equal to the one held in HZData. Otherwise it stores the role and posts it with the user
 * info fields.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.controller.BaseController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKAnalytics extends BaseController implements IAnalytics {

    public Activity activity;
    /**
     * Time in milliseconds of the last accepted role update; zero lets the first call through.
     */
    public long preUpdateRoleTime = 0;

    public SDKAnalytics(Activity activity){
        this.activity=activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void loginRole(GameRole gameRole) {
        this.updateRole(gameRole,1);
    }

    @Override
    public void updateRole(GameRole gameRole) {
        this.updateRole(gameRole, 0);
    }

    @Override
    public void regisDevice() {

        // The key includes the game id, so each game on the device registers on its own.
        boolean isRegisDevice = UserDefaultsUtil.getInstance().getBoolean(HZData.HZ_USER_DEFAULTS_KEY_DEVICE + getUserInfo().gameId, false);
        if (!isRegisDevice) {
            Map<String, Object> param = new HashMap<>();

            param.put("gameId", this.getUserInfo().gameId);
            param.put("deviceId", this.getUserInfo().deviceId);
            param.put("channel", this.getUserInfo().channel);
            param.put("ssid", DeviceUtil.getLang(this.activity));
            httpPost(SDKApi.getApiUrl() + "device", param, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject result) throws Exception {
                    // A null result leaves the flag unset, so the next role update tries the
                    // registration again.
                    if (null == result) return;

                    // The flag is saved for any non-null response whatever its code; a non-zero
                    // code is only logged with the server message.
                    UserDefaultsUtil.getInstance().savaBoolean(HZData.HZ_USER_DEFAULTS_KEY_DEVICE + getUserInfo().gameId, true);
                    Log.d(result.getInt("code") == 0 ? "注册设备成功" : result.getString("msg"));
                }
            });
        }
    }

    public Boolean updateRole(GameRole gameRole, int isLogin) {
        this.regisDevice();

        long now = new Date().getTime();
        // ignore updates arriving within 2 seconds of the previous one
        if (now < preUpdateRoleTime + 2000) return false;


        if (gameRole.equals(HZData.getInstance().getGameRole())) {
            Log.d("更新信息跟上次信息一样 不需要更新");
            return false;
        }

        // Set only after both checks pass, so rejected calls do not extend the two-second window.
        preUpdateRoleTime = now;
        Map<String, Object> param = gameRole.getParams();

        param.put("gameId", this.getUserInfo().gameId);
        param.put("isLogin", isLogin);
        param.put("model", this.getUserInfo().model);
        param.put("gameVersion", this.getUserInfo().gameVersion);
        param.put("channel", this.getUserInfo().channel);
        // The role is stored before the post finishes, so a repeat of this role is skipped even if
        // this post fails.
        HZData.getInstance().setGameRole(gameRole);

        httpPost(SDKApi.getApiUrl() + "role", param, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                if (null == result) return;

                if (result.getInt("code") == 0) {
                    Log.d("更新角色成功");
                }
            }
        });

        return true;
    }
}
