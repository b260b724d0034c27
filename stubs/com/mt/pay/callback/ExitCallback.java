/*
 * Stand-in for the payment SDK's exit callback, which no registry serves.
 */
package com.mt.pay.callback;

public interface ExitCallback {
    void onConfirmExit();

    void onCancelExit();
}
