/*
 * Stand-in for a carrier billing SDK, which no registry serves: its exit asks in a plain dialog.
 */
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void exit(Context context, final GameExitCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onConfirmExit();
                } else {
                    callback.onCancelExit();
                }
            }
        };
        // Back or an outside tap closes this dialog without calling either callback.
        new AlertDialog.Builder(context).setMessage("GameInterface: exit?")
                .setPositiveButton("Exit", listener).setNegativeButton("Cancel", listener).create().show();
    }
}
