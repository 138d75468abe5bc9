/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
