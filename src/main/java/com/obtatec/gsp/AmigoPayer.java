/*
 * The public pay overloads turn a GnOrderInfo into its JSON text, and all of them end in the
 * private pay. That method remembers the order, callback and bundle, then hands the pay service a
 * relay callback. The relay sets mPayAgainOnResume from the state code before passing the code on.
 * onResume, which the owner must call for the repeat to happen, pays the remembered order again
 * while that flag is set. setActivity swaps the activity used by later payments, a repeat
 * included.
 */
package com.obtatec.gsp;

import android.app.Activity;
import android.os.Bundle;

import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.standalone.AmigoPayerForStandalone;
import com.obtatec.gsp.standalone.MyPayCallbackForStandalone;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.PayCallback;

/**
 * Pays an order through the pay service: the order goes to GnCommplatformImplForBase.pay with
 * mGspFlag, the flag of the entry point that made this payer. When the pay service answers that
 * it is being updated ("6000" or "6003"), the next onResume pays the same order again.
 */
public class AmigoPayer extends AmigoPayerForStandalone {
	private static final String TAG = "AmigoPayer";
	private static final String PAY_STATUS_CODE_UPDATING = "6000";
	private static final String PAY_STATUS_CODE_UPDATED = "6003";

	/**
	 * Passed unchanged as the last argument of every impl.pay call.
	 */
	public int mGspFlag = 1;
	private Activity mActivity;
	private String mOrderInfo;
	private Bundle mBundlePara;
	private MyPayCallback mPayCallback;
	private boolean mPayAgainOnResume = false;

	public AmigoPayer(Activity activity) {
		mActivity = activity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void pay(GnOrderInfo orderInfo, MyPayCallback payCallback) {
		pay(orderInfo.getOrderInfo(), payCallback, null);
	}

	public void pay(GnOrderInfo orderInfo, MyPayCallback payCallback, Bundle bundlePara) {
		pay(orderInfo.getOrderInfo(), payCallback, bundlePara);
	}

	public void pay(String orderInfo, MyPayCallback payCallback) {
		pay(orderInfo, payCallback, null);
	}

	public void onResume() {
		if (mPayAgainOnResume) {
			GnLogUtil.i(TAG, "pay service updated, paying again");
			pay(mOrderInfo, mPayCallback, mBundlePara);
		}
	}

	private void pay(String orderInfo, final MyPayCallback payCallback, Bundle bundlePara) {
		mOrderInfo = orderInfo;
		mPayCallback = payCallback;
		mBundlePara = bundlePara;
		// Cleared before each attempt, so a repeat from onResume does not happen again unless the
		// service once more answers with an update code.
		mPayAgainOnResume = false;
		PayCallback relay = new PayCallback() {
			public void payEnd(String stateCode) {
				// Set before the caller's payEnd runs; for example "6003" leaves it true and
				// "9000" leaves it false.
				mPayAgainOnResume = PAY_STATUS_CODE_UPDATING.equals(stateCode)
						|| PAY_STATUS_CODE_UPDATED.equals(stateCode);
				payCallback.payEnd(stateCode);
			}

			public void onError(Exception e) {
				payCallback.onError(e);
			}
		};
		GnCommplatformImplForBase impl = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(mActivity);
		// A null bundle picks the overload without one, so the bundle form is used only when extra
		// parameters are given.
		if (bundlePara == null) {
			impl.pay(mActivity, orderInfo, relay, mGspFlag);
		} else {
			impl.pay(mActivity, orderInfo, bundlePara, relay, mGspFlag);
		}
	}

	/**
	 * Receives the state code of a payment ("9000" paid, "6001" cancelled). An error before the
	 * payment starts, such as a missing pay service, arrives as payEnd with its message.
	 */
	public static abstract class MyPayCallback extends MyPayCallbackForStandalone {

		public void payEnd(String stateCode) {
			GnLogUtil.i(TAG, "payEnd stateCode=" + stateCode);
		}

		public void onError(Exception e) {
			// A subclass that overrides payEnd also receives errors this way; an exception without
			// a message arrives as payEnd(null).
			payEnd(e.getMessage());
		}
	}
}
