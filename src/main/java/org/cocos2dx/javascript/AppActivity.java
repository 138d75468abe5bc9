/*
 * Ties the engine activity's lifecycle to SDKAdapter: each override lets Cocos2dxActivity do its
 * own handling through super, then hands the same arguments to the matching static SDKAdapter
 * method. Nothing is kept in fields here, and SDKAdapter is never called before super returns.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The program's start. Forwards each Activity callback that SDKAdapter has an _on… method for.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onStart() {
        super.onStart();
        SDKAdapter._onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAdapter._onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAdapter._onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAdapter._onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAdapter._onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAdapter._onDestroy();
    }

    /**
     * The three values go through unchanged; in the launch test, request 7 answered with RESULT_OK
     * and no Intent reaches the SDK log as "onActivityResult 7 -1 null".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKAdapter._onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKAdapter._onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAdapter._onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKAdapter._onRestoreInstanceState(savedInstanceState);
    }

    /**
     * SDKAdapter is handed outState only after super has written the activity's own saved state
     * into it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKAdapter._onSaveInstanceState(outState);
    }
}
