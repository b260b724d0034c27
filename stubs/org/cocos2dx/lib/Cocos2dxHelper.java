/*
 * Stand-in for the cocos2d-x engine's helper, which is not rebuilt here: it logs that the engine
 * was told to exit.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void nativeExitGame() {
        Log.d("Cocos2dxHelper", "nativeExitGame");
    }
}
