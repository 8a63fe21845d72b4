/*
 * Read-only holder of an earlier saved account. It has a save time, one of three login kinds named
 * in accountType, and name and credential fields for each kind. It has getters only, so its public
 * fields are set by direct assignment.
 */
package com.sytavel.hzcommon.model;

/**
 * 老版本保存的账号, 仅用于迁移到UserAccount
 */
public class HZUserAccount {
    public long time;                  //保存时间
    public String accountType;         //"sytavel", "fb", "google"
    public String userName;
    public String userPassword;
    public String fbName;
    public String fbToken;
    public String googleName;
    public String googleToken;

    public long getTime() {
        return time;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getFbName() {
        return fbName;
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getGoogleName() {
        return googleName;
    }

    public String getGoogleToken() {
        return googleToken;
    }
}
