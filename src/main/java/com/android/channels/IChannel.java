/*
 * Base class for a channel. init, purchase and purchaseCancel are required, and every other hook
 * is empty or returns a default that a subclass overrides as needed. The defaults match
 * ChannelHelper's fallbacks, such as canLogin true and "{}" for config objects. purchaseProcess is
 * the shared route for reporting a purchase result back to Lua.
 */
package com.android.channels;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.android.jni.utils.JniUtil;
import com.hmgame.AppActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class IChannel {
    public abstract void init();

    public void release() {

    }

    public abstract void purchase(String productInfo, int cbId);
    public abstract void purchaseCancel(int cbId);

    public static void purchaseFinished() {
    }

    public static void purchaseCanceled(int cbId) {
    }

    /**
     * Runs on the cocos GL thread and calls Lua function cbId with "success" or "fail", then
     * releases it, so each cbId should reach here only once.
     */
    public static void purchaseProcess(final String productId, final int cbId, final boolean result) {
        ((AppActivity)JniUtil.gameActivity()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cbId, result ? "success" : "fail");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(cbId);
            }
        });

    }

    public void onChargeResume() {

    }

    public void onChargePause() {

    }

    public void onChargeStart() {

    }

    public void onChargeRestart() {

    }

    public void onChargeStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Configuration config) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onChargeDestroy() {

    }

    /**
     * Kills the first running process whose name equals szProcessName and logs each name it checks
     * on the way. A null name or a null process list does nothing.
     */
    public void killProcessByName(String szProcessName) {

        ActivityManager am = (ActivityManager)JniUtil.gameContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if(list ==null)
        {
            return;
        }
        for(ActivityManager.RunningAppProcessInfo appProcess:list)
        {
            Log.d("cocos2d", appProcess.processName);
            if(szProcessName != null && szProcessName.equals(appProcess.processName)){
                android.os.Process.killProcess(appProcess.pid);
                break;
            }

        }
    }

    /**
     * false means the channel has no exit flow of its own.
     */
    public boolean onExit() {
        return false;
    }

    public boolean canLogin() {
        return true;
    }

    public void onMoreGame() {

    }

    public boolean isEgamePlatform() {
        return false;
    }

    public int getGamePersonalCfg(String key) {
        return 0;
    }

    public String getGamePersonalCfgStr(String key) {
        return "";
    }

    public String getGamePersonalCfgObject(String key) {
        return "{}";
    }

    public void showInterstitial() {
    }
}
