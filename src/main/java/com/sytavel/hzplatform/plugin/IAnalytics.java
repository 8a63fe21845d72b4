/*
 * The contract an analytics plugin implements. It has a support check by method name, plus the
 * role and device calls that HZAnalytics forwards.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.GameRole;

/**
 * 统计插件接口
 */
public interface IAnalytics {

    boolean isSupportMethod(String methodName);

    void loginRole(GameRole gameRole);

    void updateRole(GameRole gameRole);

    void regisDevice();
}
