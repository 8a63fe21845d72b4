/*
 * Holds the uid, user name, token and time stamp of a logged-in account as plain strings, set one
 * by one through the setters.
 */
package com.ds.login;

/**
 * The account the game server confirmed at login: handed to the game's LoginCallback.
 */
public class LoginResult {

    private String uid;
    private String uname;
    private String token;
    private String timeStamp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Prints every field, the token included, and shows any field that was never set as
        // "null".
        return "LoginResult{uid=" + uid + ", uname=" + uname + ", token=" + token + ", timeStamp=" + timeStamp + "}";
    }
}
