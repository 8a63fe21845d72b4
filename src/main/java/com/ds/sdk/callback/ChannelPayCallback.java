/*
 * Channel payment callback: success, error and cancel each deliver a JSONObject.
 */
package com.ds.sdk.callback;

import org.json.JSONObject;

public interface ChannelPayCallback extends ChannelBaseCallback<JSONObject, JSONObject, JSONObject> {
}
