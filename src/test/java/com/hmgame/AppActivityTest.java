/*
 * Launches AppActivity under Robolectric and checks what the launch sets up. It covers the channel
 * class chosen from manifest meta-data and the context JniUtil gives before and after launch. It
 * checks the defaults ChannelHelper answers when no channel loads and two meta-data settings read
 * after launch. It also follows each lifecycle event as it reaches the channel and the SDK hooks,
 * seen through their log lines.
 */
package com.hmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.android.channels.C2345Channel;
import com.android.channels.ChannelHelper;
import com.android.jni.utils.JniUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Before
    public void setUp() throws Exception {
        Game.reset();
    }

    @Test
    public void launchLoadsAndInitsTheManifestChannel() {
        // Before launch, gameContext is the Application. After launch, gameActivity is the new
        // activity.
        assertSame(RuntimeEnvironment.getApplication(), JniUtil.gameContext());
        AppActivity activity = Game.launch().get();

        assertTrue(ChannelHelper.getCharge() instanceof C2345Channel);
        assertSame(activity, JniUtil.gameActivity());
        // Launch initializes the ad SDK and MtPay once each, with one log line apiece.
        assertEquals(1, Game.logs("AdManager").size());
        assertEquals(1, Game.logs("MtPay").size());
    }

    @Test
    public void unknownFlavorLeavesNoChannelAndDefaults() {
        // metaData is the live bundle, so setting flavor before launch makes ChannelHelper look
        // for NopeChannel. A toast names it, and mCharge stays null. Every query then gives its
        // default, exitHandle is false, and purchase reports nothing to Lua.
        Game.metaData().putString("flavor", "Nope");
        Game.launch();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("NopeChannel"));
        assertNull(ChannelHelper.getCharge());
        assertFalse(ChannelHelper.isEgamePlatform());
        assertTrue(ChannelHelper.canLogin());
        assertEquals(0, ChannelHelper.getGamePersonalCfg("k"));
        assertEquals("", ChannelHelper.getGamePersonalCfgStr("k"));
        assertEquals("{}", ChannelHelper.getGamePersonalCfgObject("k"));
        assertFalse(ChannelHelper.exitHandle());
        ChannelHelper.purchase("{\"sdkId\":\"a\",\"sdk\":0}", 3);
        ChannelHelper.onMoreGame();
        ChannelHelper.showInterstitial();
        Game.idle();
        assertTrue(Game.logs("Cocos2dxLuaJavaBridge").isEmpty());
        assertTrue(Game.logs("EgamePay").isEmpty());
    }

    @Test
    public void manifestSettingsAndTheirDefaults() {
        Game.launch();
        // Both values are read when asked, not fixed at launch. After MSDK_CHANNELID is removed
        // the channel is 0, and EXIT_DETENTION set to false turns detention off.
        assertEquals("1001", ChannelHelper.getChannel());
        assertTrue(ChannelHelper.hasExitDetention());

        Game.metaData().remove("MSDK_CHANNELID");
        Game.metaData().putBoolean("EXIT_DETENTION", false);
        assertEquals("0", ChannelHelper.getChannel());
        assertFalse(ChannelHelper.hasExitDetention());
    }

    /**
     * Records the two overridden calls but still runs the C2345Channel versions, so the SDK hooks
     * behind them keep logging.
     */
    static class RecordingChannel extends C2345Channel {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onChargeStop() {
            calls.add("stop");
            super.onChargeStop();
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            calls.add("configuration");
            super.onConfigurationChanged(config);
        }
    }

    @Test
    public void lifecycleReachesTheChannelAndSdks() throws Exception {
        ActivityController<AppActivity> controller = Game.launch();
        RecordingChannel channel = new RecordingChannel();
        // The recorder is swapped in after launch, so only events from here on are recorded.
        Game.setStatic(ChannelHelper.class, "mCharge", channel);
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        // The orientation is flipped so that the new configuration differs from the current one.
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        controller.configurationChange(config);
        // The activity goes through stop twice, here and again before destroy, which gives the two
        // stop entries. The payment SDK log must show every forwarded event, and the carrier Utils
        // must see both resume and pause.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("next"));
        shadowOf(controller.get()).callOnActivityResult(4, 5, null);
        controller.pause().stop().destroy();

        // configuration comes first because configurationChange runs before the first pause.
        assertEquals(Arrays.asList("configuration", "stop", "stop"), channel.calls);
        String controlCenter = Game.logs("ControlCenter").toString();
        for (String call : new String[] {"onStart", "onRestart", "onResume", "onPause", "onNewIntent",
                "onActivityResult 4 5", "onDestroy"}) {
            assertTrue(call, controlCenter.contains(call));
        }
        String utils = Game.logs("Utils").toString();
        assertTrue(utils.contains("onResume") && utils.contains("onPause"));
    }
}
