/*
 * Stores login data in the private SharedPreferences file named by ACCOUT_KEY. The data are the
 * saved account list under "accounts", the last used account under "lastAccount", both as Gson
 * JSON, and the autoLogin flag. Every change reads the current value, edits it in memory and
 * writes the whole value back with commit. addUserAccountList and updatePWD both put the given
 * account at the front of the list.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;

public class UserAccountUtil {
    /**
     * Name of the one preferences file that every method here reads and writes; changing it hides
     * all previously saved data.
     */
    public static String ACCOUT_KEY = "HZAccount";

    /**
     * Runs removeAccount first, which saves the list without any stored copy of this account, then
     * re-reads that list and puts the account at the front.
     */
    public static void addUserAccountList(Context context, UserAccount account) {
        removeAccount(context, account);
        UserAccounts accounts = getUserAccountList(context);

        if (accounts == null) {
            accounts = new UserAccounts();
        }

        accounts.addFirst(account);
        setUserAccountList(context, accounts);
    }

    /**
     * Returns a new empty UserAccounts when nothing has been saved yet, rather than null.
     */
    public static UserAccounts getUserAccountList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("accounts", null);

        if (json == null) {
            return new UserAccounts();
        }

        Gson gson = new Gson();
        return gson.fromJson(json, UserAccounts.class);
    }

    public static void setUserAccountList(Context context, UserAccounts accounts) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("accounts", gson.toJson(accounts));
        // commit writes synchronously, so a read that follows sees the new list.
        editor.commit();
    }

    public static void setLastUserAccount(Context context, UserAccount account) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String accountJson;
        // A null account writes a null string in place of JSON, which makes getLastUserAccount
        // return null afterwards.
        if (account == null) {
            accountJson = null;
        } else {
            accountJson = gson.toJson(account);
        }
        editor.putString("lastAccount", accountJson);
        editor.commit();
    }

    public static UserAccount getLastUserAccount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY,
                Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("lastAccount", null);
        if (SdkUtil.isNullOrEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, UserAccount.class);
        }
    }

    /**
     * The last account is matched by user name alone, while the list entry is found by isContain.
     * newXiuXiuAccount is added at the front even when the old account was not in the list.
     */
    public static void updatePWD(Context context, UserAccount oldXiuXiuAccount, UserAccount newXiuXiuAccount) {
        UserAccounts xiuXiuAccounts = getUserAccountList(context);
        UserAccount lastAccount = getLastUserAccount(context);

        if (lastAccount != null && TextUtils.equals(oldXiuXiuAccount.getUserName(), lastAccount.getUserName())) {
            setLastUserAccount(context, newXiuXiuAccount);
        }

        if (xiuXiuAccounts != null && xiuXiuAccounts.isContain(oldXiuXiuAccount)) {
            xiuXiuAccounts.remove(oldXiuXiuAccount);
        }

        xiuXiuAccounts.addFirst(newXiuXiuAccount);
        setUserAccountList(context, xiuXiuAccounts);
    }

    /**
     * True when no list has been saved or the saved list holds no entries.
     */
    public static boolean accountNull(Context context) {
        UserAccounts userList = getUserAccountList(context);
        if (userList == null || userList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes back only when an entry was actually removed, so a miss leaves storage untouched.
     */
    public static void removeAccount(Context context, UserAccount account) {
        UserAccounts accounts = getUserAccountList(context);
        if (accounts != null && accounts.isContain(account)) {
            accounts.remove(account);
            setUserAccountList(context, accounts);
        }
    }

    public static boolean isAutoLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        // Defaults to true, so auto-login stays on until saveLoginState stores false.
        return sharedPreferences.getBoolean("autoLogin", true);
    }

    public static void saveLoginState(Context context, boolean autoLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("autoLogin", autoLogin);
        editor.commit();
    }

}
