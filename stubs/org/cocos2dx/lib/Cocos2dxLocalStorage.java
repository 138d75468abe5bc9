/*
 * Stand-in for the Cocos2d-x engine's local storage, which is not part of this project. Items are
 * kept in the app's SharedPreferences, so they last across launches.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
    private static SharedPreferences preferences() {
        return Cocos2dxActivity.getContext().getSharedPreferences("Cocos2dxLocalStorage", Context.MODE_PRIVATE);
    }

    /** Returns null when the item is absent. */
    public static String getItem(String key) {
        return preferences().getString(key, null);
    }

    public static void setItem(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void removeItem(String key) {
        preferences().edit().remove(key).apply();
    }
}
