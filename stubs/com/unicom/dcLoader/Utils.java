/*
 * Stand-in for a carrier payment SDK's lifecycle hooks, which no registry serves: each logs that
 * it was reached.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
    public static final String TAG = "Utils";
    private static final Utils sInstance = new Utils();

    public static Utils getInstances() {
        return sInstance;
    }

    public void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }
}
