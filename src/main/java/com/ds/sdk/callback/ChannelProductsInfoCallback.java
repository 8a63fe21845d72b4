package com.ds.sdk.callback;

import java.util.Map;

/**
 * @description: 渠道产品信息回调
 */
public interface ChannelProductsInfoCallback extends ChannelBaseCallback<Map<String, String>, String, String> {
}
