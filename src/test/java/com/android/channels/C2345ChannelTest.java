/*
 * Launches AppActivity with the C2345 channel from the manifest, then drives ChannelHelper and
 * JniUtil as the game would. The results are read from Robolectric dialogs, the activity state and
 * the tagged log lines that Game.logs returns. The payment tests cover the Lua callback: one call
 * and one release per handle, whether the purchase comes from another thread, fails or is
 * malformed. The exit tests follow a two-dialog confirmation through to System.exit. The last
 * tests check the channel's fixed answers to queries.
 */
package com.android.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import com.android.jni.utils.JniUtil;
import com.hmgame.AppActivity;
import com.hmgame.Game;
import com.mt.util.MtPay;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class C2345ChannelTest {
    private AppActivity activity;

    /**
     * These statics outlive a single test in one JVM, so they are cleared before each fresh
     * launch. Otherwise an earlier test's channel or context would still be in place.
     */
    @Before
    public void setUp() throws Exception {
        Game.reset();
        activity = Game.launch().get();
    }

    /**
     * After the click, idle runs the queued main-looper work, so any dialog or callback the click
     * posted already exists. The pressed dialog is returned, so the caller can check whether a
     * newer one replaced it.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Game.idle();
        return dialog;
    }

    @Test
    public void purchaseFromAnyThreadReportsOnceToLua() throws Exception {
        // Started off the main thread and joined before idling. MtPay is unpaid at this point, so
        // the test expects handle 7 to get fail and then a release. After setPaid(true), handle 8
        // gets success.
        Thread lua = new Thread(() -> ChannelHelper.purchase("{\"sdkId\":\"001\",\"sdk\":0}", 7));
        lua.start();
        lua.join();
        Game.idle();
        MtPay.setPaid(true);
        ChannelHelper.purchase("{\"sdkId\":\"002\",\"sdk\":1}", 8);
        Game.idle();

        // subList(1, 3) skips the first MtPay line, which is written at launch; AppActivityTest
        // expects exactly one MtPay line after launch.
        assertEquals(Arrays.asList("pay 001", "pay 002"), Game.logs("MtPay").subList(1, 3));
        assertEquals(Arrays.asList("call 7 fail", "release 7", "call 8 success", "release 8"),
                Game.logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void badProductInfoFailsOrOnlyLogs() {
        // An empty sdkId never reaches MtPay, yet handle 9 is still answered with fail and
        // released. The three strings that follow (not JSON, no sdkId, no sdk) only log under
        // PayException, and handle 10 is never called back.
        ChannelHelper.purchase("{\"sdkId\":\"\",\"sdk\":0}", 9);
        for (String info : new String[] {"nope", "{\"sdk\":0}", "{\"sdkId\":\"003\"}"}) {
            ChannelHelper.purchase(info, 10);
        }
        Game.idle();

        assertEquals(1, Game.logs("MtPay").size());
        assertEquals(Arrays.asList("call 9 fail", "release 9"), Game.logs("Cocos2dxLuaJavaBridge"));
        assertEquals(3, Game.logs("PayException:").size());
    }

    @Test
    public void exitConfirmedAtBothDialogsEndsTheGame() {
        // Confirming the first dialog must open a second one, which assertNotSame proves by
        // comparing it with the dialog just pressed.
        JniUtil.confirmExit("tip", "exit?", "yes", "no");
        Game.idle();
        AlertDialog mtPay = click(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(mtPay, ShadowAlertDialog.getLatestAlertDialog());
        SecurityManager old = System.getSecurityManager();
        // This manager allows everything except exit, which it turns into an exception carrying
        // the status. The test can then check for exit 0 without ending the JVM, and finally
        // restores the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(AlertDialog.BUTTON_POSITIVE);
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }

        assertEquals(Collections.singletonList("nativeExitGame"), Game.logs("Cocos2dxHelper"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCancelledAtEitherDialogKeepsTheGame() {
        // exitHandle returns true when the channel takes over the exit. Cancelling the first
        // dialog opens no second one, so the latest dialog is unchanged. The second round confirms
        // the first dialog and cancels the second.
        assertTrue(ChannelHelper.exitHandle());
        AlertDialog mtPay = click(AlertDialog.BUTTON_NEGATIVE);
        assertSame(mtPay, ShadowAlertDialog.getLatestAlertDialog());

        ChannelHelper.exitHandle();
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(Game.logs("Cocos2dxHelper").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreGamesReachesTheSdk() {
        ChannelHelper.onMoreGame();
        assertEquals(1, Game.logs("EgamePay").size());
    }

    @Test
    public void queriesGiveTheChannelAnswers() {
        // These answers equal the defaults that AppActivityTest expects with no channel at all,
        // and showInterstitial shows no dialog.
        assertFalse(ChannelHelper.isEgamePlatform());
        assertTrue(ChannelHelper.canLogin());
        assertEquals(0, ChannelHelper.getGamePersonalCfg("k"));
        assertEquals("", ChannelHelper.getGamePersonalCfgStr("k"));
        assertEquals("{}", ChannelHelper.getGamePersonalCfgObject("k"));
        ChannelHelper.showInterstitial();
        Game.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
