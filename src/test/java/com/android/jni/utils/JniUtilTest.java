/*
 * Checks JniUtil, through which the game reads app, device, network and clipboard data and starts
 * intents, dialogs, toasts and vibration. Each test starts from a reset and a freshly launched
 * AppActivity. Robolectric shadows set the system's answers, such as package manager, telephony,
 * connectivity, clipboard and running processes. Lua callbacks are read back through Game.logs.
 * Some tests replace static fields by reflection, such as the engine context, the cached channel
 * or the channel object, to reach paths a normal launch never takes.
 */
package com.android.jni.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.channels.ChannelHelper;
import com.hmgame.AppActivity;
import com.hmgame.Game;
import com.hmgame.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JniUtilTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Game.reset();
        activity = Game.launch().get();
    }

    /** Gives JniUtil a channel.conf of this text. */
    private void channelConf(String text) throws Exception {
        // Builds a temporary zip whose only entry is assets/channel.conf and loads it as an APK
        // into a fresh AssetManager. The engine's static context then becomes a wrapper that
        // returns this manager for assets and defers everything else to the activity.
        File apk = File.createTempFile("assets", ".zip");
        // The file is deleted at JVM exit rather than at the end of this method, since the built
        // AssetManager still refers to its path.
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel.conf"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        final AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        Game.setStatic(Cocos2dxActivity.class, "sContext", new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    private String channelFor(String conf) throws Exception {
        channelConf(conf);
        // getChannel keeps its first answer in sChannel, as the test below shows, so the cache is
        // cleared to force a read of the new file.
        Game.setStatic(JniUtil.class, "sChannel", null);
        return JniUtil.getChannel();
    }

    @Test
    public void channelNameComesFromChannelConfOnce() throws Exception {
        // The first answer comes from the packaged channel.conf. Swapping the file alone leaves
        // C2345 until sChannel is cleared, and then Other is read.
        assertEquals("C2345", JniUtil.getChannel());
        channelConf("{\"channel\":\"Other\"}");
        assertEquals("C2345", JniUtil.getChannel());
        Game.setStatic(JniUtil.class, "sChannel", null);
        assertEquals("Other", JniUtil.getChannel());
    }

    @Test
    public void badChannelConfAndMobileMMRefinement() throws Exception {
        // Text that is not JSON gives the channel Free.
        assertEquals("Free", channelFor("not json"));

        // The file is written next to robolectric.properties in the test resources output, which
        // is where the test expects JniUtil to find it. finally removes it so that later tests see
        // no such file.
        File mmiap = Paths.get(getClass().getResource("/robolectric.properties").toURI())
                .resolveSibling("mmiap.xml").toFile();
        try {
            Files.write(mmiap.toPath(), "<a>\n<channel>1</channel>\n<channel>2</channel>\n</a>".getBytes());
            // For the MobileMM channel, the answer is the text of the last channel element: of 1
            // and then 2, it is 2.
            assertEquals("2", channelFor("{\"channel\":\"MobileMM\"}"));

            // XML that fails to parse, here with a closing tag that does not match, leaves the
            // channel as MobileMM.
            Files.write(mmiap.toPath(), "<a><channel>1</channel></b>".getBytes());
            assertEquals("MobileMM", channelFor("{\"channel\":\"MobileMM\"}"));
        } finally {
            mmiap.delete();
        }
    }

    @Test
    public void appInfoFromThePackageOrDefaults() {
        // HM Game, 1.2 and 2 come from the test package's manifest. After the package is removed
        // from the shadow package manager, the version falls back to 1.0 and the code to 1.
        ColorDrawable icon = new ColorDrawable();
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.hmgame", icon);
        assertEquals("HM Game", JniUtil.getApplicationName());
        assertEquals("1.2", JniUtil.getVersion());
        assertEquals(2, JniUtil.getVersionCode());
        assertSame(icon, JniUtil.getIcon());

        shadowOf(activity.getPackageManager()).removePackage("com.hmgame");
        assertEquals("1.0", JniUtil.getVersion());
        assertEquals(1, JniUtil.getVersionCode());
    }

    @Test
    public void deviceInfo() {
        // getDeviceId returns ANDROID_ID, while the telephony device id is what getImei returns.
        // In the model, spaces become underscores: A B 2 gives A_B_2.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("imei");
        shadowOf(tm).setSubscriberId("460011");
        shadowOf(tm).setSimSerialNumber("iccid");
        ShadowBuild.setModel("A B 2");

        assertEquals("a1", JniUtil.getDeviceId());
        assertEquals("imei", JniUtil.getImei());
        assertEquals("460011", JniUtil.getImsi());
        assertEquals("iccid", JniUtil.getIccid());
        assertEquals("A_B_2", JniUtil.getModel());
    }

    @Test
    public void providerByImsiPrefix() {
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Mapping by IMSI prefix: 46000 and 46002 give CM, 46001 gives CU and 46003 gives CT. Any
        // other prefix, and a null subscriber id, give Unknown. The first argument of assertEquals
        // names the failing case.
        String[][] cases = {{"460001", "CM"}, {"460021", "CM"}, {"460011", "CU"}, {"460031", "CT"},
                {"460041", "Unknown"}, {null, "Unknown"}};
        for (String[] c : cases) {
            shadowOf(tm).setSubscriberId(c[0]);
            assertEquals(c[0], c[1], JniUtil.getProvider());
        }
    }

    @Test
    public void networkPrefersWifi() {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds the wifi state, then the mobile state. Connected wifi wins even when
        // mobile is also connected (W), mobile alone gives G, and neither gives None.
        NetworkInfo.State[][] cases = {
                {NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTED},
                {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED},
                {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED}};
        List<String> types = new ArrayList<>();
        for (NetworkInfo.State[] c : cases) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    null, ConnectivityManager.TYPE_WIFI, 0, true, c[0]));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                    null, ConnectivityManager.TYPE_MOBILE, 0, true, c[1]));
            types.add(JniUtil.getNetworkType());
        }
        assertEquals(Arrays.asList("W", "G", "None"), types);

        // Availability follows the active network, not the per-type states above. The default
        // shadow has one, and setting it to null gives false.
        assertTrue(JniUtil.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(JniUtil.isNetworkAvailable());
    }

    @Test
    public void openUrlLinkAndDialStartIntents() throws Exception {
        JniUtil.openUrl("http://a/");
        JniUtil.link("http://b/");
        JniUtil.dial("123");

        // The latest started activity comes first.
        for (String[] expected : new String[][] {{Intent.ACTION_CALL, "tel:123"},
                {Intent.ACTION_VIEW, "http://b/"}, {Intent.ACTION_VIEW, "http://a/"}}) {
            // dial uses ACTION_CALL with a tel: URI, while openUrl and link both use ACTION_VIEW
            // on the URL as given.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[0], intent.getAction());
            assertEquals(expected[1], intent.getDataString());
        }

        // Before the activity exists, the application starts it in a new task.
        Game.setStatic(Cocos2dxActivity.class, "sContext", null);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, so the flag must be set here.
        JniUtil.openUrl("http://c/");
        Intent intent = shadowOf(GameApplication.getInstance()).getNextStartedActivity();
        assertEquals("http://c/", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void vibratesOnce() {
        // In an Android vibration pattern the first value is the delay, so this waits 100 ms and
        // vibrates for 600 ms. A repeat of -1 plays the pattern once.
        JniUtil.vibrat();
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {100, 600}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void clipboardTextGoesToLuaOnce() {
        // Each handle is called once and then released. An empty clipboard gives an empty string
        // (5), set text comes back (6), and a clip holding only a URI also gives an empty string
        // (7).
        JniUtil.getClipboardText(5);
        JniUtil.setClipboardText("hello");
        JniUtil.getClipboardText(6);
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("content://a/1")));
        JniUtil.getClipboardText(7);

        assertEquals(Arrays.asList("call 5 ", "release 5", "call 6 hello", "release 6", "call 7 ", "release 7"),
                Game.logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void toastTipsShowLong() {
        // Tips are shown with LENGTH_LONG.
        JniUtil.showToastTips("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void simpleConfirmExitCallsBack() {
        final List<String> calls = new ArrayList<>();
        JniUtil.GameExitCallback callback = new JniUtil.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                calls.add("confirm");
            }

            @Override
            public void onCancelExit() {
                calls.add("cancel");
            }
        };
        // A new dialog is shown each round. The positive button maps to onConfirmExit and the
        // negative one to onCancelExit, in that order.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            JniUtil.simpleConfirmExit(callback);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Game.idle();
        }
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void confirmExitWithoutChannelAsksWithTheGivenTexts() throws Exception {
        // With mCharge cleared, confirmExit shows its own dialog with the given title, message and
        // button texts. The negative round must leave the activity running and the process alive.
        // Only the positive round finishes the activity and kills this pid.
        Game.setStatic(ChannelHelper.class, "mCharge", null);
        // Kills recorded earlier in the shadow would otherwise make wasKilled true before any
        // click.
        ShadowProcess.clearKilledProcesses();
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(activity.isFinishing());
            JniUtil.confirmExit("tip", "exit?", "yes", "no");
            Game.idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("tip", shadowOf(dialog).getTitle().toString());
            assertEquals("exit?", shadowOf(dialog).getMessage().toString());
            assertEquals("yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("no", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
            dialog.getButton(button).performClick();
            Game.idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void killProcessByNameKillsTheFirstMatchOnly() {
        // pid 11 is named a, and pids 12 and 13 are both named b. A null name kills nothing, and b
        // kills only pid 12, the first match in list order.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int pid = 11; pid <= 13; pid++) {
            processes.add(new ActivityManager.RunningAppProcessInfo(pid == 11 ? "a" : "b", pid, null));
        }
        shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        ShadowProcess.clearKilledProcesses();

        ChannelHelper.getCharge().killProcessByName(null);
        ChannelHelper.getCharge().killProcessByName("b");
        assertFalse(ShadowProcess.wasKilled(11));
        assertTrue(ShadowProcess.wasKilled(12));
        assertFalse(ShadowProcess.wasKilled(13));
    }
}
