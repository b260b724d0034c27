/*
 * Each override calls the superclass first and only then the matching ChannelHelper static, so the
 * engine base has done its own handling before the channel sees the event. The channel is prepared
 * once in onCreate, and every later event goes to it.
 */
package com.hmgame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.channels.ChannelHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It loads the channel named by the manifest and hands each lifecycle event
 * on to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctor must run before init and before any forwarded event. Per AppActivityTest, when the
        // channel cannot be loaded, no channel is left, and every forward below then does nothing.
        ChannelHelper.ctor(this);
        ChannelHelper.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelHelper.onChargeStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelHelper.onChargeRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelHelper.onChargeResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelHelper.onChargePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelHelper.onChargeStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelHelper.onChargeDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are passed on unchanged. The test expects them to appear as
        // "onActivityResult 4 5" in the payment SDK log.
        ChannelHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelHelper.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelHelper.onConfigurationChanged(newConfig);
    }
}
