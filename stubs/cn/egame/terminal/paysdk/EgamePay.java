/*
 * Stand-in for a carrier payment SDK, which no registry serves: more games logs that it was
 * reached.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

public class EgamePay {
    public static void moreGame(Activity activity) {
        Log.d("EgamePay", "moreGame " + activity);
    }
}
