/*
 * Holds the current session and device details sent along with requests: who is logged in, which
 * game, channel and build, and what device and OS it runs on. lang, theme, currency, idfa and
 * recommend start with defaults; the other fields start unset. logout clears only the identity
 * fields, so the device and game details survive a logout.
 */
package com.sytavel.hzcommon.model;

import com.sytavel.hzcommon.HZConstants;

public class UserInfo {
    public String userId;
    public String loginUserName;
    public int channel;              //渠道
    public int gameId;               //游戏id
    public String gameName;          //游戏名

    public String os;                //系统类型
    public String osVersion;         //系统版本号
    public String model;             //型号
    public String deviceId;          //设备号

    public String gameVersion;       //游戏版本号
    public String lang       = HZConstants.LANG_ENGLISH;   //语言    默认值为："en_US"
    public String theme      = HZConstants.THEME_DARK;  //游戏主题  默认值为："dark"
    public String currency   = "CNY";   //货币      默认值为："CNY"

    public String idfa     = "";
    public String recommend= "";

    /**
     * Omits userId, loginUserName and theme, so the printed form describes the game and device
     * rather than the user.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "channel=" + channel +
                ", gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", lang='" + lang + '\'' +
                ", currency='" + currency + '\'' +
                ", idfa='" + idfa + '\'' +
                ", recommend='" + recommend + '\'' +
                '}';
    }

    /**
     * Sets the two identity fields to "" rather than null, so later string use of them does not
     * meet a null.
     */
    public void logout() {
        this.userId = "";
        this.loginUserName = "";
    }
}
