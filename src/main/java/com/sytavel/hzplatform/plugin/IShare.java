/*
 * The contract a share plugin implements: a support check by method name, and share, which
 * receives the parameters and callback from HZShare.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;

/**
 * 分享插件接口
 */
public interface IShare {

    boolean isSupportMethod(String methodName);

    void share(ShareParams shareParams, IShareCallBack shareCallBack);
}
