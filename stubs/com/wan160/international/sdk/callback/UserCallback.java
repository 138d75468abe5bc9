/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.callback;

import com.wan160.international.sdk.bean.UserInfo;

public interface UserCallback {
    void onLoginSuccess(UserInfo user);

    void onLoginError(String msg);

    void onLogout();
}
