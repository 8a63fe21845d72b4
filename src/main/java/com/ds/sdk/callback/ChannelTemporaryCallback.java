/*
 * Channel callback whose success, error and cancel each carry a string-to-string map.
 */
package com.ds.sdk.callback;

import java.util.Map;

public interface ChannelTemporaryCallback extends ChannelBaseCallback<Map<String, String>, Map<String, String>, Map<String, String>> {
}
