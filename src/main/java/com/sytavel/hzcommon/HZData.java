/*
 * Holds the SDK's process-wide session state behind a lazily created singleton: token, login
 * modes, the user and device record, and the current game role. init must be called with an
 * Activity before other code relies on userInfo. It first initialises UserDefaultsUtil storage,
 * then fills the device and app fields and moves accounts kept under older storage keys into
 * UserAccountUtil, blanking those keys afterwards. logout clears the session values but keeps the
 * device and app fields. Other modules write into the same userInfo, for example the billing
 * listener storing a currency code.
 */
package com.sytavel.hzcommon;

import android.app.Activity;

import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.HZUserAccount;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HZData {
    public String tokenData = null;
    public int[] loginModes;
    public UserInfo userInfo = new UserInfo();
    public static HZData instance;
    public GameRole _gameRole;

    public static final String HZ_USER_DEFAULTS_KEY_ACCOUNTS = "sytavel_sdk_accounts";
    public static final String HZ_USER_DEFAULTS_KEY_USERNAME = "sytavel_sdk_user_username";
    public static final String HZ_USER_DEFAULTS_KEY_PASSWORD = "sytavel_sdk_user_password";
    public static final String HZ_USER_DEFAULTS_KEY_LOCAL = "sytavel_sdk_local";
    public static final String HZ_USER_DEFAULTS_KEY_THEME = "sytavel_sdk_theme";
    public static final String HZ_USER_DEFAULTS_KEY_RECOMMEND = "sytavel_sdk_recommend";
    public static final String HZ_USER_DEFAULTS_KEY_DEVICE = "sytavel_sdk_user_register_device";
    public static final String HZ_USER_DEFAULTS_KEY_IDFA = "sytavel_sdk_idfa";


    /**
     * Creates the instance on first use without any locking.
     */
    public static HZData getInstance() {
        if (instance == null) {
            instance = new HZData();
        }
        return instance;
    }

    public GameRole getGameRole() {
        return _gameRole;
    }

    public void setGameRole(GameRole gameRole) {
        _gameRole = gameRole;
    }

    /**
     * Never returns null: a missing array is replaced by an empty one, which is stored so later
     * calls return the same array.
     */
    public int[] getLoginModes() {
        if (loginModes == null) {
            loginModes = new int[]{};
        }
        return loginModes;
    }

    public void setLoginModes(int[] loginModes) {
        this.loginModes = loginModes;
    }

    public String getTokenData() {
        return tokenData;
    }

    public void setTokenData(String tokenData) {
        this.tokenData = tokenData;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void init(Activity context, int channel, int gameId) {
        // Must come first, because every later UserDefaultsUtil.getInstance() read in this method
        // depends on it.
        UserDefaultsUtil.init(context);  // 持久化存储初始化
        userInfo.channel = channel;
        userInfo.gameId = gameId;
        userInfo.os = "android";
        userInfo.deviceId = DeviceUtil.getDeviceId(context);
        userInfo.gameName = SdkUtil.getAppName(context);
        userInfo.model = DeviceUtil.getModel();
        userInfo.osVersion = DeviceUtil.getOSVersion();
        userInfo.gameVersion = SdkUtil.getAppVersionCode(context);
        // A language saved under the local key wins; the SDK's default language is used only when
        // nothing has been saved.
        String lang = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_LOCAL, SdkUtil.getSdkLang(context));
        userInfo.lang = lang;

        List<HZUserAccount> oldAccountList = UserDefaultsUtil.getDataList(HZ_USER_DEFAULTS_KEY_ACCOUNTS, HZUserAccount.class);
        if (oldAccountList.size() > 0) { // 老版本账号统一
            // Sorts oldest first by time, e.g. times 300, 100, 200 are added in the order 100,
            // 200, 300.
            Collections.sort(oldAccountList, new Comparator<HZUserAccount>() {
                @Override
                public int compare(HZUserAccount hzUserAccount1, HZUserAccount hzUserAccount2) {
                    if (hzUserAccount1.getTime() < hzUserAccount2.getTime()) {
                        return -1;
                    } else if (hzUserAccount1.getTime() > hzUserAccount2.getTime()) {
                        return 1;
                    }
                    return 0;
                }
            });

            for (HZUserAccount oldAccount : oldAccountList) {
                UserAccount newAccount = null;
                // Account types other than sytavel, fb and google are skipped.
                if ("sytavel".equals(oldAccount.getAccountType())) {
                    newAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, oldAccount.getUserName(), oldAccount.getUserPassword(),
                            oldAccount.getUserName(), "");
                } else if ("fb".equals(oldAccount.getAccountType())) {
                    newAccount = new UserAccount(UserAccount.UserAccountType.FACEBOOK, oldAccount.getUserName(), oldAccount.getUserPassword(),
                            oldAccount.getFbName(), oldAccount.getFbToken());
                } else if ("google".equals(oldAccount.getAccountType())) {
                    newAccount = new UserAccount(UserAccount.UserAccountType.GOOGLE, oldAccount.getUserName(), oldAccount.getUserPassword(),
                            oldAccount.getGoogleName(), oldAccount.getGoogleToken());
                }
                if (newAccount != null) {
                    UserAccountUtil.addUserAccountList(context, newAccount);
                }
            }

            // Runs only when the old list had entries, after each one has been handled, skipped
            // types included.
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_ACCOUNTS, "");
        }

        String accountUsername = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_USERNAME, null);
        String accountPassword = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_PASSWORD, null);
        // Migrated only when both username and password are stored. Both keys are overwritten
        // with "" afterwards, which later launches pass over.
        if (!SdkUtil.isNullOrEmpty(accountUsername) && !SdkUtil.isNullOrEmpty(accountPassword)) { // 老版本账号统一
            UserAccount newAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, accountUsername, accountPassword, accountUsername, "");
            UserAccountUtil.addUserAccountList(context, newAccount);
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_USERNAME, "");
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_PASSWORD, "");
        }

        // Always light here; the stored theme key is not read by this method.
        userInfo.theme = HZConstants.THEME_LIGHT;
        userInfo.idfa = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_IDFA, "");
        Log.d(userInfo.toString());
    }

    /**
     * Leaves the token as "" rather than the initial null, and clears the role to null.
     */
    public void logout(){
        userInfo.logout();
        setTokenData("");
        setGameRole(null);
    }
}
