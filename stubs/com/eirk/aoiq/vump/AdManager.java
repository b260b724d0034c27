/*
 * Stand-in for the ad SDK, which no registry serves and which is not rebuilt here: init logs that
 * it was reached.
 */
package com.eirk.aoiq.vump;

import android.content.Context;
import android.util.Log;

public class AdManager {
    public static void init(Context context) {
        Log.d("AdManager", "init " + context);
    }
}
