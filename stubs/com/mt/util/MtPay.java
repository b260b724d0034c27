/*
 * Stand-in for the payment SDK, which no registry serves and which is not rebuilt here. A payment
 * is answered unpaid, through onFail, unless a test has called setPaid(true).
 */
package com.mt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mt.pay.callback.ExitCallback;
import com.mt.pay.callback.PayCallBack;

public class MtPay {
    public static final String TAG = "MtPay";
    private static boolean sPaid = false;

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void start(Activity activity) {
        Log.d(TAG, "start " + activity);
    }

    public static String getOperator(Activity activity) {
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    public static void pay(Activity activity, String payCode, PayCallBack callBack) {
        Log.d(TAG, "pay " + payCode);
        // The stub answers at once on the calling thread, shows no dialog, ignores the activity
        // and passes payCode back as the message.
        if (sPaid) {
            callBack.onSuccess(payCode);
        } else {
            callBack.onFail(payCode);
        }
    }

    public static void exitSdk(Activity activity, final ExitCallback callback) {
        // Back closes this dialog without calling either callback.
        new AlertDialog.Builder(activity).setMessage("MtPay: exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).create().show();
    }
}
