/*
 * Shared helpers for the Robolectric tests. They put static fields back to their startup values
 * and set private statics by reflection. They launch the activity through its full setup, expose
 * the manifest meta-data bundle, collect logged messages by tag and run queued main-looper work.
 * Tests call reset before launch because these statics outlive a single test in the same JVM.
 */
package com.hmgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.channels.ChannelHelper;
import com.android.jni.utils.JniUtil;
import com.mt.util.MtPay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers: a fresh process's static state, the launch, and what the stand-ins logged.
 */
public final class Game {
    public static void reset() throws Exception {
        // A previous test's channel, cached channel name and engine context would otherwise leak
        // into the next test. paid goes back to false, so payments fail unless a test says
        // otherwise.
        setStatic(ChannelHelper.class, "mCharge", null);
        setStatic(JniUtil.class, "sChannel", null);
        setStatic(Cocos2dxActivity.class, "sContext", null);
        MtPay.setPaid(false);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields. An unknown name throws
        // NoSuchFieldException from getDeclaredField.
        field.set(null, value);
    }

    public static ActivityController<AppActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, so ChannelHelper is already
        // initialized when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The manifest meta-data that the app reads. */
    public static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.hmgame").applicationInfo.metaData;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void idle() {
        // Runs everything posted to the main looper so far, including work other code moved onto
        // the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
