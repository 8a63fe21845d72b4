/*
 * Reports only a successful login, as a user id and an access token.
 */
package com.ds.sdk.callback;

public interface FacebookLoginCallback {

    void onSuccess(String userId,String accessToken);
}
