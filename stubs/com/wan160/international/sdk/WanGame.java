/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls. Each call is written to the log (tag WanGame)
 * with what it was given. init succeeds, login signs in a guest, logout logs the user out, pay
 * answers unpaid, exit confirms as a user who says yes; the other calls only log.
 */
package com.wan160.international.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.wan160.international.sdk.bean.PayInfo;
import com.wan160.international.sdk.bean.RoleInfo;
import com.wan160.international.sdk.bean.UserInfo;
import com.wan160.international.sdk.callback.ExitCallback;
import com.wan160.international.sdk.callback.InitCallback;
import com.wan160.international.sdk.callback.PayCallback;
import com.wan160.international.sdk.callback.UserCallback;

import java.util.Map;

public class WanGame {
    private static final String TAG = "WanGame";
    private static final WanGame instance = new WanGame();
    private UserCallback userCallback;

    public static WanGame getInstance() {
        return instance;
    }

    private static void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserCallback(UserCallback callback) {
        log("setUserCallback");
        userCallback = callback;
    }

    public void init(Activity activity, InitCallback callback) {
        log("init");
        callback.onSuccess();
    }

    public void login(Activity activity) {
        log("login");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        userCallback.onLoginSuccess(new UserInfo("guest", "", timeStamp));
    }

    public void logout(Activity activity) {
        log("logout");
        userCallback.onLogout();
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallback callback) {
        log("pay " + payInfo);
        callback.onError("unpaid");
    }

    public void exit(Activity activity, ExitCallback callback) {
        log("exit");
        callback.onSuccess();
    }

    public void setRoleInfo(Activity activity, String type, RoleInfo roleInfo) {
        log("setRoleInfo " + type + " " + roleInfo);
    }

    public void requestFacebookFriends(Activity activity) {
        log("requestFacebookFriends");
    }

    public void countAppsFlyerEvent(String name, Map<String, Object> values) {
        log("countAppsFlyerEvent " + name + " " + values);
    }

    public void countFaceBookEvent(String name, Map<String, Object> values) {
        log("countFaceBookEvent " + name + " " + values);
    }

    public void countFirebaseEvent(String name, Map<String, Object> values) {
        log("countFirebaseEvent " + name + " " + values);
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
