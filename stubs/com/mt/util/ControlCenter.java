/*
 * Stand-in for the payment SDK's lifecycle hooks, which no registry serves: each logs that it was
 * reached.
 */
package com.mt.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Every hook here only logs; the activities, codes and intents it is given are not acted on.
 */
public class ControlCenter {
    public static final String TAG = "ControlCenter";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }
}
