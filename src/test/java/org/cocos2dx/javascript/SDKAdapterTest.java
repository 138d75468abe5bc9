/*
 * Exercises each SDKAdapter entry the scripts use: login, logout, pay, back press, share, event
 * counting and emitData with its numbered types. Every test starts from a launched AppActivity and
 * an SDKAdapter.init. It then reads what reached the SDK from the WanGame log and what reached the
 * scripts from the bridge log. Local storage items such as hotUpdateTimes and playTime are checked
 * too.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDKAdapter called as the game's scripts call it, read back from the stand-ins' logs. */
@RunWith(RobolectricTestRunner.class)
public class SDKAdapterTest {
    /**
     * One day in milliseconds, 86400000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private AppActivity activity;

    @Before
    public void launch() {
        // Robolectric's clock starts in 1970; a phone's reads the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs before each test; the launch test logs setUserCallback and then init, and the
        // WanGame login and logout used here call that user callback.
        SDKAdapter.init();
    }

    /** The SDK log lines that start with prefix, with the prefix cut off. */
    private static List<String> sdk(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : logs("WanGame")) {
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length()));
            }
        }
        return found;
    }

    /**
     * Every AppsFlyer line seen here ends in a null values map, so cutting the last five
     * characters leaves the event name: "event_LEAD null" gives "event_LEAD".
     */
    private static List<String> counted() {
        List<String> events = new ArrayList<>();
        for (String line : sdk("countAppsFlyerEvent ")) {
            events.add(line.substring(0, line.length() - " null".length()));
        }
        return events;
    }

    /**
     * Times are epoch milliseconds as strings; the payment test expects 1765000000123 and
     * 1765100000999 to arrive as createTime=1765000000 and levelTime=1765100000, cut to seconds
     * rather than rounded.
     */
    private static JSONObject role(long createTime) throws JSONException {
        return new JSONObject().put("playerGem", "50").put("guildName", "Owls").put("playerId", "42")
                .put("playerLevel", "16").put("playerName", "Ann").put("vipLevel", "1")
                .put("serverId", "3").put("serverName", "S3")
                .put("playerCtime", String.valueOf(createTime)).put("playerUpgradeTime", "1765100000999");
    }

    /**
     * The type field picks what emitData does with the rest of the object.
     */
    private static void emit(JSONObject data, int type) throws JSONException {
        SDKAdapter.emitData(data.put("type", type).toString());
    }

    @Test
    public void loginAfterAHotUpdateCountsTheFirstThenTheNext() {
        SDKAdapter.emitData("{\"type\":2}");
        SDKAdapter.login();
        SDKAdapter.emitData("{\"type\":2}");
        SDKAdapter.login();
        // This third login has no type 2 before it and adds no event.
        SDKAdapter.login();

        assertEquals(List.of("event_sent", "event_sent_next"), counted());
        assertEquals("2", Cocos2dxLocalStorage.getItem("hotUpdateTimes"));
    }

    @Test
    public void loginReportsTheStoredPlayTimeOnce() {
        // 4500000 ms is 75 minutes and is counted as event_60_MIN, after which the item is
        // removed; 599999 ms, one short of 10 minutes, adds no event.
        Cocos2dxLocalStorage.setItem("playTime", "4500000");
        SDKAdapter.login();
        assertEquals(List.of("event_60_MIN"), counted());
        assertNull(Cocos2dxLocalStorage.getItem("playTime"));

        Cocos2dxLocalStorage.setItem("playTime", "599999");
        SDKAdapter.login();
        assertEquals(List.of("event_60_MIN"), counted());
    }

    @Test
    public void logoutTellsTheScript() {
        SDKAdapter.logout();

        assertEquals(1, sdk("logout").size());
        assertEquals(List.of("sdkApi.logoutCallBack();"), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void payPassesOrderAndRoleAndCountsTheUnpaidOne() throws JSONException {
        JSONObject order = role(1765000000123L).put("ext", "order-1").put("price", "0.99")
                .put("productId", "gem_60").put("goodsName", "60 gems");
        SDKAdapter.pay(order.toString());
        // Without productId the second order never reaches WanGame.pay, so only one payment is
        // logged.
        order.remove("productId");
        SDKAdapter.pay(order.toString());

        List<String> payments = sdk("pay ");
        assertEquals(1, payments.size());
        assertTrue(payments.get(0), payments.get(0).startsWith("PayInfo{extraInfo=order-1, money=0.99, productId=gem_60, productName=60 gems, desc=60 gems, roleInfo=RoleInfo{roleId=42,"));
        assertTrue(payments.get(0), payments.get(0).endsWith("createTime=1765000000, levelTime=1765100000}}"));
        // WanGame here answers every payment with onError, and this order is counted once as
        // event_SPENT_CREDITS.
        assertEquals(List.of("event_SPENT_CREDITS"), counted());
    }

    @Test
    public void backPressedFinishesOnceTheSdkConfirms() {
        // WanGame's exit confirms at once, so the activity is already finishing when backPressed
        // returns.
        SDKAdapter.backPressed();

        assertEquals(1, sdk("exit").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emitDataReportsTheRoleOnlyForCreateEnterAndLevelUp() throws JSONException {
        long now = System.currentTimeMillis();
        emit(role(now), 3);
        // Four emits of types 3, 4, 7 and 5 give four counted events and three role reports, in
        // the order create, enter, levelUp. Only the type 4 role carries a creation time a day
        // back.
        emit(role(now - DAY), 4);
        emit(role(now), 7);
        emit(role(now), 5);

        assertEquals(List.of("event_LEAD", "fb_mobile_SEARCH", "event_16", "event_ADD_PAYMENT_INFO"), counted());
        List<String> reports = sdk("setRoleInfo ");
        assertEquals(3, reports.size());
        assertTrue(reports.get(0).startsWith("create RoleInfo{roleId=42, roleName=Ann, roleLevel=16,"));
        assertTrue(reports.get(1).startsWith("enter "));
        assertTrue(reports.get(2).startsWith("levelUp "));
    }

    @Test
    public void emitDataCountsTopUpPlayAndActionEvents() throws JSONException {
        String today = String.valueOf(System.currentTimeMillis());
        // Type 8 is sent twice, the second time raising topUpMoney from 12 to 20, then types 11
        // and 12 follow. These four emits give three counted events, a stored playTime and no role
        // report.
        emit(new JSONObject().put("preTopUpGoodsId", "1").put("preTopUpMoney", "8").put("topUpMoney", "12").put("playerCtime", today), 8);
        emit(new JSONObject().put("preTopUpGoodsId", "1").put("preTopUpMoney", "12").put("topUpMoney", "20").put("playerCtime", today), 8);
        emit(new JSONObject().put("ext", "logic.pointHandler.normal"), 11);
        emit(new JSONObject().put("ext", "10702"), 12);

        assertEquals(List.of("fb_mobile_CONTENT_VIEW", "fb_mobile_ADD_TO_WISHLIST", "fb_mobile_SPENT_CREDITS"), counted());
        assertNotNull(Cocos2dxLocalStorage.getItem("playTime"));
        assertTrue(sdk("setRoleInfo ").isEmpty());
    }

    @Test
    public void shareRequestsFacebookFriends() {
        SDKAdapter.share();

        assertEquals(1, sdk("requestFacebookFriends").size());
    }

    @Test
    public void countEventReachesAllThreeChannels() {
        // One call gives the same name, with a null values map, to each of the three SDK counters.
        SDKAdapter.countEvent("event_LEAD");

        assertEquals(List.of("event_LEAD null"), sdk("countAppsFlyerEvent "));
        assertEquals(List.of("event_LEAD null"), sdk("countFaceBookEvent "));
        assertEquals(List.of("event_LEAD null"), sdk("countFirebaseEvent "));
    }
}
