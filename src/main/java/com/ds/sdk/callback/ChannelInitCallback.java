package com.ds.sdk.callback;

import java.util.Map;

/**
 * Channel init callback: success gets a string map, while error and cancel get object maps.
 */
public interface ChannelInitCallback extends ChannelBaseCallback<Map<String, String>, Map<String, Object>, Map<String, Object>> {
}
