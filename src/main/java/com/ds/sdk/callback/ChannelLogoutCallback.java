/*
 * Channel logout callback: success gets a string map, while error and cancel get object maps.
 */
package com.ds.sdk.callback;

import java.util.Map;

public interface ChannelLogoutCallback extends ChannelBaseCallback<Map<String, String>, Map<String, Object>, Map<String, Object>> {
}
