/*
 * Stand-in for the billing service of the pay app (package com.obtatec.gsp), which can't be had
 * here. The SDK binds it with the action com.obtatec.pay.gsp.IGnPay; the host hands it this
 * binder. On registerCallback it asks the SDK to start its pay screen and then ends the payment
 * unpaid ("6001", cancelled): no money is taken here. Only a test may set another answer.
 */
package stubs.payapp;

import android.os.Process;
import android.os.RemoteException;

import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;

public final class PayService extends IGnPay.Stub {

    /** The pay screen that the service asks the paying app to start. */
    public static final String PAY_ACTION = "com.obtatec.pay.components.activities.PayActivity";
    public static final String UNPAID = "6001";

    private static volatile String sAnswer = UNPAID;

    /** Tests only: the state code that the next payments end with (null: unpaid again). */
    public static void setAnswerForTest(String stateCode) {
        sAnswer = stateCode == null ? UNPAID : stateCode;
    }

    @Override
    public void registerCallback(IGnPayCallback callback, int type) throws RemoteException {
        String answer = sAnswer;
        System.out.println("pay app: payment of entry " + type + " ends with " + answer);
        callback.startActivity(Process.myPid(), PAY_ACTION);
        callback.payEnd(answer);
    }
}
