/*
 * Stand-in for the payment SDK's purchase callback, which no registry serves.
 */
package com.mt.pay.callback;

public interface PayCallBack {
    void onSuccess(String msg);

    void onFail(String msg);

    void onCancel(String msg);
}
