/*
 * Drives one full launch under Robolectric: it sets up AppActivity, makes the calls the scripts
 * make at startup, delivers an activity result, then walks the activity from pause to destroy.
 * Results are read back from Robolectric's log. WanGame writes each SDK call there under its own
 * name, and Cocos2dxJavascriptJavaBridge writes each script line there under its class name.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: Android launches AppActivity and the game's scripts call SDKAdapter as at launch. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Keeps only the message text, in the order logged; the other test classes reuse this helper.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchTellsTheScriptAndForwardsTheLifecycleToTheSdk() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // setup() runs onCreate, where Cocos2dxActivity stores the activity that getContext
        // returns.
        assertSame(activity, AppActivity.getContext());

        SDKAdapter.initPackageInfo();
        SDKAdapter.init();
        SDKAdapter.login();
        List<String> script = logs("Cocos2dxJavascriptJavaBridge");
        assertTrue(script.get(0).startsWith("sdkApi.packageInfo = 'org.cocos2dx.javascript-1.0-1';"));
        assertTrue(script.get(1).startsWith("sdkApi.verifyToken({uid:'guest',sign:'',timeStamp:'"));

        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> sdk = logs("WanGame");
        // Entry 0 is expected to be the onStart logged during setup(), so the start-up calls sit
        // at indexes 1 to 3.
        assertEquals(List.of("setUserCallback", "init", "login"), sdk.subList(1, 4));
        // Checked with contains, so only presence is tested, not order.
        for (String call : List.of("onStart", "onActivityResult 7 -1 null", "onPause", "onStop", "onRestart", "onDestroy")) {
            assertTrue(call, sdk.contains(call));
        }
    }
}
