/*
 * The contract a user plugin implements. It has a support check by name, login with or without
 * modes, showing and hiding the floating ball, the account center and role reports.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.ReportRole;

/**
 * 用户插件接口
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void login(int[] loginMode);

    void showFloatBall(int gravity, int top);

    void hideFloatBall();

    void showAccountCenter();

    void reportRole(ReportRole reportRole);
}
