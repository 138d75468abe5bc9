/*
 * Connects the script layer to the WanGame SDK and to analytics. Script-facing static methods
 * forward login, logout, payment, exit and role data to WanGame, mostly on the UI thread. SDK
 * callbacks report back to the script with evalString on the GL thread. countEvent sends named
 * events to three trackers. State is shared across calls through static fields and
 * Cocos2dxLocalStorage keys. emitData type 2 sets isHotUpdate and a hot-update counter that the
 * next login success reads. emitData type 11 stores play time measured from enterTime, which is
 * set by init, and the next login reads and clears it. init therefore has to run before login for
 * the login callback and play-time measure to work.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wan160.international.sdk.WanGame;
import com.wan160.international.sdk.bean.PayInfo;
import com.wan160.international.sdk.bean.RoleInfo;
import com.wan160.international.sdk.bean.UserInfo;
import com.wan160.international.sdk.callback.ExitCallback;
import com.wan160.international.sdk.callback.InitCallback;
import com.wan160.international.sdk.callback.PayCallback;
import com.wan160.international.sdk.callback.UserCallback;
import com.wan160.international.sdk.impl.RoleImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKAdapter {

    /**
     * Set by emitData type 2 and cleared by the first onLoginSuccess after it, so only that login
     * reports the hot-update event.
     */
    private static boolean isHotUpdate = false;
    /**
     * Local storage key holding, as a decimal string, how many hot updates emitData has counted.
     */
    private static String hotUpdateTimesKey = "hotUpdateTimes";
    /**
     * Local storage key holding milliseconds played, written by emitData type 11 and consumed by
     * login.
     */
    private static String playTimeKey = "playTime";
    /**
     * Milliseconds since the epoch at init; stays 0 if init has not run.
     */
    private static long enterTime = 0;
    public static void initPackageInfo() {
        AppActivity activity = (AppActivity) AppActivity.getContext();
        String packageName = "";
        String packageVersion = "";
        int packageVersionCode = 0;
        try {
            packageName = activity.getPackageName();
            // The package info is fetched twice, once for the name and once for the code; on
            // lookup failure the version fields keep "" and 0.
            packageVersion  = activity.getPackageManager().getPackageInfo(packageName,0).versionName;
            packageVersionCode  = activity.getPackageManager().getPackageInfo(packageName,0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The script gets packageInfo as "<package>-<versionName>-<versionCode>", e.g.
        // "a.b-1.2-12", inside single quotes, and this runs on the caller's thread.
        Cocos2dxJavascriptJavaBridge.evalString(
                "sdkApi.packageInfo = '" + packageName + "-" + packageVersion + "-" + packageVersionCode + "';" +
                        "sdkApi.sdkName = 'shouqu';" +
                        "sdkApi.channel='Android';" +
                        "sdkApi.iapPrefix='hlsz';" +
                        "sdkApi.isCheckObb=" + "false;"
        );
    }
    public static void countEvent(String value) {
        // Each tracker gets the event name with null parameters; the name is also logged.
        WanGame.getInstance().countAppsFlyerEvent(value,null);
        WanGame.getInstance().countFaceBookEvent(value,null);
        WanGame.getInstance().countFirebaseEvent(value,null);
        Log.d("geass", value);
    }
    public static void init() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();

        // The user callback is registered before WanGame init runs, so any later login or logout
        // result is routed to the script.
        WanGame.getInstance().setUserCallback(new UserCallback() {
            @Override
            public void onLoginSuccess(final UserInfo user) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The uid, sign and timestamp are placed inside single-quoted script
                        // strings and passed to sdkApi.verifyToken.
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "sdkApi.verifyToken({uid:'" + user.getUid() + "',sign:'" + user.getSign() +
                                        "',timeStamp:'" + user.getTimeStamp() +
                                        "'});"
                        );

                        if(isHotUpdate) {
                            // A counter of 1 means this is the first hot update counted, which
                            // gets event_sent; any later count gets event_sent_next.
                            int times = Integer.parseInt(Cocos2dxLocalStorage.getItem(hotUpdateTimesKey));
                            if(times == 1) {
                                countEvent("event_sent");
                            } else {
                                countEvent("event_sent_next");
                            }
                            isHotUpdate = false;
                        }
                    }
                });
            }

            @Override
            public void onLoginError(String msg) {

            }

            @Override
            public void onLogout() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "sdkApi.logoutCallBack();"
                        );
                    }
                });
            }
        });

        WanGame.getInstance().init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String s) {
            }
        });

        // 初始化 Umeng
        UMConfigure.init(activity, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Play time reported by emitData type 11 is measured from here.
        enterTime = System.currentTimeMillis();

    }

    public static void login() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        // The SDK login is posted to the UI thread, while the play-time check below runs at once
        // on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().login(activity);

            }
        });


        String time = Cocos2dxLocalStorage.getItem(playTimeKey);
        if(time != null) {
            // Stored milliseconds become whole minutes, and only the highest bucket reached fires:
            // 4,500,000 ms is 75 minutes and gives event_60_MIN alone; under 10 minutes nothing
            // fires.
            int minutes = Integer.parseInt(time) / 1000 / 60;

            if(minutes >= 120) {
                countEvent("event_120_MIN");
            } else if(minutes >= 60) {
                countEvent("event_60_MIN");
            } else if(minutes >= 30) {
                countEvent("event_30_MIN");
            } else if(minutes >= 20) {
                countEvent("event_20_MIN");
            } else if(minutes >= 10) {
                countEvent("fb_mobile_ADD_TO_CART");
            }

            // The stored time is removed once read, so each saved session time is reported at most
            // once.
            Cocos2dxLocalStorage.removeItem(playTimeKey);
        }
    }

    public static void logout() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().logout(activity);
            }
        });
    }

    public static void pay(final String jsonStr) {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Every field is cast to String, so the script must send them as JSON strings;
                    // only JSONException is caught here.
                    String extraInfo = (String)jsonObject.get("ext");
                    String money = (String)jsonObject.get("price");
                    String productId = (String)jsonObject.get("productId");
                    String productName = (String)jsonObject.get("goodsName");

                    PayInfo payInfo = new PayInfo();
                    payInfo.setExtraInfo(extraInfo);
                    payInfo.setMoney(money);
                    payInfo.setProductId(productId);
                    payInfo.setProductName(productName);
                    // The description reuses the product name.
                    payInfo.setDesc(productName);

                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setBalance((String)jsonObject.get("playerGem"));
                    roleInfo.setPartyName((String)jsonObject.get("guildName"));
                    roleInfo.setRoleId((String)jsonObject.get("playerId"));
                    roleInfo.setRoleLevel((String)jsonObject.get("playerLevel"));
                    roleInfo.setRoleName((String)jsonObject.get("playerName"));
                    roleInfo.setVip((String)jsonObject.get("vipLevel"));
                    roleInfo.setZoneId((String)jsonObject.get("serverId"));
                    roleInfo.setZoneName((String)jsonObject.get("serverName"));
                    // Only the first 10 characters of the time strings are kept, e.g.
                    // "1234567890123" becomes "1234567890".
                    roleInfo.setCreateTime(((String)jsonObject.get("playerCtime")).substring(0,10));
                    roleInfo.setLevelTime(((String)jsonObject.get("playerUpgradeTime")).substring(0,10));
                    payInfo.setRoleInfo(roleInfo);

                    WanGame.getInstance().pay(activity, payInfo, new PayCallback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(String s) {
                            // A tracking event is sent only on payment error; success does nothing
                            // here.
                            countEvent("event_SPENT_CREDITS");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void exit() {
        // Does nothing; leaving the game goes through backPressed.
        return;
    }

    public static void backPressed() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().exit(activity, new ExitCallback() {
                    @Override
                    public void onSuccess() {
                        // The activity is finished only when the SDK's exit dialog reports
                        // success.
                        activity.finish();
                    }
                });
            }
        });
    }

    public static void emitData(String dataStr) {
        // Unlike login and pay, this runs on the caller's thread; "type" must be a JSON integer
        // for the Integer cast to hold.
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            Integer type = (Integer)jsonObject.get("type");
            RoleInfo roleInfo = new RoleInfo();
            String roleType = null;

            // Only types 3, 4 and 7 set roleType and so report role info to the SDK below; other
            // listed types only count events, and unlisted types do nothing.
            switch (type) {
                case 2:
                    int times = 0;
                    String value = Cocos2dxLocalStorage.getItem(hotUpdateTimesKey);
                    if(value != null) {
                        // A missing counter starts at 0, so the first hot update stores "1".
                        times = Integer.parseInt(value);
                    }

                    isHotUpdate = true;
                    Cocos2dxLocalStorage.setItem(hotUpdateTimesKey, String.valueOf(times + 1));
                    break;
                case 3:
                    roleType = RoleImpl.TYPE_ROLE_CREATE;
                    countEvent("event_LEAD");
                    break;
                case 4:
                    roleType = RoleImpl.TYPE_ROLE_ENTER;

                    // playerCtime is read here as milliseconds since the epoch.
                    long createTime = Long.parseLong((String)jsonObject.get("playerCtime"));
                    Date createDate = new Date(createTime);
                    // The digits in the pattern are literal text, so format then parse truncates a
                    // time to local midnight; created 23:50 yesterday and now 00:10 gives a
                    // difference of 1 day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd 00:00:00");
                    Date createDay = simpleDateFormat.parse(simpleDateFormat.format(createDate));
                    Date today = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                    // 1000*60*60*24 = 86,400,000 ms per day; rounding keeps a 23- or 25-hour
                    // daylight-saving day a whole day.
                    int diffDays = (int) Math.round((today.getTime() - createDay.getTime()) / (1000.0 * 60 * 60 * 24));
                    // Days 1, 3 and 7 after creation each have their own event; any other day
                    // count sends nothing.
                    if(diffDays == 1) {
                        countEvent("fb_mobile_SEARCH");
                    }
                    if(diffDays == 3) {
                        countEvent("event_3_DAYS_KEEP");
                    }
                    if(diffDays == 7) {
                        countEvent("fb_mobile_ADD_PAYMENT_INFO");
                    }
                    break;
                case 5:
                    countEvent("event_ADD_PAYMENT_INFO");
                    break;
                case 6:
                    countEvent("fb_mobile_TUTORIAL COMPLETION");
                    break;
                case 7:
                    roleType = RoleImpl.TYPE_ROLE_LEVEL_UP;
                    String level = (String)jsonObject.get("playerLevel");
                    // Levels are compared as exact strings, so "16" matches but "016" does not.
                    if(level.equals("16")) {
                        countEvent("event_16");
                    } else if(level.equals("19")) {
                        countEvent("event_19");
                    } else if(level.equals("59")) {
                        countEvent("event_59");
                    }
                    break;
                case 8:
                    if(Integer.parseInt((String)jsonObject.get("preTopUpGoodsId")) > 100) {
                        countEvent("fb_mobile_lEVEL_ACHIEVED");
                    }

                    float preTopUpMoney = Float.parseFloat((String)jsonObject.get("preTopUpMoney"));
                    float topUpMoney = Float.parseFloat((String)jsonObject.get("topUpMoney"));

                    // Each total fires only when this top-up crosses it, meaning the previous
                    // total is below it and the new one is at or above it: 8 then 12 crosses 10
                    // only. The 10 and 100 totals also need the player to have been created today.
                    if(DateUtils.isToday(Long.parseLong((String)jsonObject.get("playerCtime"))) && preTopUpMoney < 10f && topUpMoney >= 10f) {
                        countEvent("fb_mobile_CONTENT_VIEW");
                    }

                    if(DateUtils.isToday(Long.parseLong((String)jsonObject.get("playerCtime"))) && preTopUpMoney < 100f && topUpMoney >= 100f) {
                        countEvent("event_50_dollars");
                    }
                    // The 200 total has no creation-day condition.
                    if(preTopUpMoney < 200f && topUpMoney >= 200f) {
                        countEvent("event_1000_dollars");
                    }
                    break;
                case 11:
                    // The time since init overwrites any earlier stored value, so only the latest
                    // report survives until the next login.
                    long time = System.currentTimeMillis() - enterTime;
                    Cocos2dxLocalStorage.setItem(playTimeKey, String.valueOf(time));

                    String ext = (String)jsonObject.get("ext");
                    // The normal and advanced actions share one event, and their "Ten" variants
                    // share another.
                    if(ext.equals("logic.pointHandler.normal") || ext.equals("logic.pointHandler.advanced")) {
                        countEvent("fb_mobile_ADD_TO_WISHLIST");
                    }

                    if(ext.equals("logic.pointHandler.normalTen") || ext.equals("logic.pointHandler.advancedTen")) {
                        countEvent("fb_mobile_RATE");
                    }

                    break;
                case 12:
                    String action = (String)jsonObject.get("ext");
                    if(action.equals("10702")) {
                        countEvent("fb_mobile_SPENT_CREDITS");
                    } else if(action.equals("10612")) {
                        countEvent("fb_mobile_INITIATED_CHECKOUT");
                    } else if(action.equals("20507")) {
                        countEvent("fb_mobile_LEAD");
                    }
                    break;
            }

            // Events without a role type stop here, before the role fields are read.
            if(roleType == null)
                return;
            roleInfo.setBalance((String)jsonObject.get("playerGem"));
            roleInfo.setPartyName((String)jsonObject.get("guildName"));
            roleInfo.setRoleId((String)jsonObject.get("playerId"));
            roleInfo.setRoleLevel((String)jsonObject.get("playerLevel"));
            roleInfo.setRoleName((String)jsonObject.get("playerName"));
            roleInfo.setVip((String)jsonObject.get("vipLevel"));
            roleInfo.setZoneId((String)jsonObject.get("serverId"));
            roleInfo.setZoneName((String)jsonObject.get("serverName"));
            roleInfo.setCreateTime(((String)jsonObject.get("playerCtime")).substring(0,10));
            roleInfo.setLevelTime(((String)jsonObject.get("playerUpgradeTime")).substring(0,10));
            // The role info is built from the same fields as in pay, including the 10-character
            // truncation of the two time strings.
            WanGame.getInstance().setRoleInfo(activity, roleType, roleInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void share() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        // Called on the caller's thread, unlike login and logout.
        WanGame.getInstance().requestFacebookFriends(activity);

    }

    /**************************************
     *
     * life circle
     *
     */

    public static void _onPause() {
        // The lifecycle hooks pass the current activity to the matching WanGame method.
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        WanGame.getInstance().onPause(activity);
    }

    public static void _onDestroy() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        WanGame.getInstance().onDestroy(activity);
    }

    public static void _onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed through unchanged without an activity reference.
        WanGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void _onRestart() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        WanGame.getInstance().onRestart(activity);
    }

    public static void _onStop() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        WanGame.getInstance().onStop(activity);
    }

    public static void _onStart() {
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        WanGame.getInstance().onStart(activity);
    }

    /**
     * These five hooks do nothing.
     */
    public static void _onConfigurationChanged(Configuration newConfig) {}
    public static void _onNewIntent(Intent intent) {}
    public static void _onRestoreInstanceState(Bundle savedInstanceState) {}
    public static void _onResume() {}
    public static void _onSaveInstanceState(Bundle outState) {}
}
