/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.bean;

public class UserInfo {
    private final String uid;
    private final String sign;
    private final String timeStamp;

    public UserInfo(String uid, String sign, String timeStamp) {
        this.uid = uid;
        this.sign = sign;
        this.timeStamp = timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
