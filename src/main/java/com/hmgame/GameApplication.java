package com.hmgame;

import android.app.Application;

/**
 * The app's Application. JniUtil.gameContext falls back to it before the activity exists.
 */
public class GameApplication extends Application {
    private static GameApplication sInstance = null;

    public static GameApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
