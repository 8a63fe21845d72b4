/*
 * Describes one saved login: an account type plus user name, password, third-party name and token,
 * with the fields not given to a constructor set to empty strings. equals and hashCode cover all
 * five fields, so two accounts match only when everything agrees. getAccountName turns the type
 * into the short name string used elsewhere, and toString renders the whole object as JSON through
 * Gson.
 */
package com.sytavel.hzcommon.model;

import com.google.gson.Gson;

import java.util.Objects;

public class UserAccount {
    public enum UserAccountType {
        SYTAVEL,
        GOOGLE,
        FACEBOOK,
        TWITTER,
    }

    public UserAccountType accountType;
    public String userName;
    public String passWord;
    public String thirdName;
    public String token;

    /**
     * Every convenience constructor passes "" for the strings it does not take, so the string
     * fields start non-null and equals can call equals on them directly.
     */
    public UserAccount() {
        this(UserAccountType.SYTAVEL, "", "", "", "");
    }

    public UserAccount(UserAccountType accountType, String userName, String passWord) {
        this(accountType, userName, passWord, "", "");
    }

    /**
     * Token-only form for third-party logins: user name, password and third-party name are all "".
     */
    public UserAccount(UserAccountType accountType, String token) {
        this(accountType, "", "", "", token);
    }

    public UserAccount(UserAccountType accountType, String userName, String passWord, String thirdName, String token) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
        this.token = token;
        this.thirdName = thirdName;
    }

    public UserAccountType getAccountType() {
        return accountType;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccountType(UserAccountType accountType) {
        this.accountType = accountType;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Only FACEBOOK and GOOGLE get their own names; SYTAVEL and TWITTER both fall through to
     * "sytavel".
     */
    public String getAccountName() {
        if (accountType == UserAccountType.FACEBOOK) {
            return "facebook";
        } else if (accountType == UserAccountType.GOOGLE) {
            return "google";
        }
        return "sytavel";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UserAccount) {
            UserAccount account = (UserAccount)o;
            // The enum is compared with ==, which is exact for enum constants; the strings are
            // compared by value, field by field.
            if (accountType == account.getAccountType()
                    && userName.equals(account.getUserName())
                    && passWord.equals(account.getPassWord())
                    && thirdName.equals(account.getThirdName())
                    && token.equals(account.getToken())
                    ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal accounts land in the same
        // hash bucket.
        return Objects.hash(accountType, userName, passWord, thirdName, token);
    }

    @Override
    public String toString() {
        // Gson writes every field, including passWord and token, and writes the enum by its
        // constant name, e.g. "accountType":"GOOGLE".
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
