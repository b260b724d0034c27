/*
 * Connects the game to one channel's payment, lifecycle and exit SDKs. ChannelHelper creates it by
 * reflection and forwards calls to it. init starts the ad and pay SDKs. purchase parses a JSON
 * product description and hands its id to MtPay, and each SDK outcome ends in
 * IChannel.purchaseProcess, which answers the Lua callback cbId. The onCharge* hooks pass activity
 * lifecycle events on to ControlCenter, each after calling the empty base method.
 */
package com.android.channels;

import android.content.Intent;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.android.jni.utils.JniUtil;
import com.eirk.aoiq.vump.AdManager;
import com.mt.pay.callback.ExitCallback;
import com.mt.pay.callback.PayCallBack;
import com.mt.util.ControlCenter;
import com.mt.util.MtPay;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class C2345Channel extends IChannel {

    @Override
    public void init() {
        AdManager.init(JniUtil.gameContext());
        MtPay.start(JniUtil.gameActivity());
    }

    @Override
    public void purchase(String productInfo, final int cbId) {
        // productInfo must be a JSON object such as {"sdkId":"p1","sdk":0}. A non-object, a
        // missing key or a wrong type throws here, and the exception is only logged, so cbId then
        // gets no answer at all.
        try {
            JSONTokener jsonParser = new JSONTokener(productInfo);
            JSONObject obj  = (JSONObject) jsonParser.nextValue();
            final String sdkId = obj.getString("sdkId");

            // An empty sdkId reports "fail" at once without calling the pay SDK, which still
            // releases the Lua callback.
            if(sdkId == null || sdkId.length() <= 0) {
                purchaseProcess(sdkId, cbId, false);
                return;
            }

            if(obj.getInt("sdk") == 0 && MtPay.getOperator(JniUtil.gameActivity()) != "uk") {
                purchaseWithMain(sdkId, cbId);
            }
            else {
                purchaseWithMain(sdkId, cbId);
            }
        } catch (Exception e) {
            Log.e("PayException:", e.getMessage());
        }
    }

    public void purchaseWithMain(final String sdkId, final int cbId) {
        // Success reports true, while failure and user cancel both report false, so Lua sees
        // "fail" in either case.
        MtPay.pay(JniUtil.gameActivity(), sdkId, new PayCallBack() {

            @Override
            public void onSuccess(String msg) {
                purchaseProcess(sdkId, cbId, true);
            }

            @Override
            public void onFail(String msg) {
                purchaseProcess(sdkId, cbId, false);
            }

            @Override
            public void onCancel(String msg) {
                purchaseProcess(sdkId, cbId, false);
            }
        });
    }

    @Override
    public void purchaseCancel(int cbId) {

    }

    @Override
    public void onChargeResume() {
        super.onChargeResume();
        Utils.getInstances().onResume(JniUtil.gameContext());
        ControlCenter.onResume(JniUtil.gameActivity());
    }

    @Override
    public void onChargePause() {
        super.onChargePause();
        Utils.getInstances().onPause(JniUtil.gameContext());
        ControlCenter.onPause(JniUtil.gameActivity());
    }

    @Override
    public void onChargeStart() {
        super.onChargeStart();
        ControlCenter.onStart(JniUtil.gameActivity());
    }

    @Override
    public void onChargeRestart() {
        super.onChargeRestart();
        ControlCenter.onRestart(JniUtil.gameActivity());
    }

    @Override
    public void onChargeStop() {
        super.onChargeStop();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        ControlCenter.onActivityResult(JniUtil.gameActivity(), requestCode, responseCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ControlCenter.onNewIntent(JniUtil.gameActivity(), intent);
    }

    @Override
    public void onChargeDestroy() {
        super.onChargeDestroy();
        ControlCenter.onDestroy(JniUtil.gameActivity());
    }

    @Override
    public boolean onExit() {
        MtPay.exitSdk(JniUtil.gameActivity(), new ExitCallback() {
            @Override
            public void onConfirmExit() {
                GameInterface.exit(JniUtil.gameContext(), new GameInterface.GameExitCallback() {
                    @Override
                    public void onConfirmExit() {
                        JniUtil.exitGame();
                    }

                    @Override
                    public void onCancelExit() {

                    }
                });
            }

            @Override
            public void onCancelExit() {

            }

        });
        return true;
    }

    @Override
    public void onMoreGame() {
        EgamePay.moreGame(JniUtil.gameActivity());
    }

}
