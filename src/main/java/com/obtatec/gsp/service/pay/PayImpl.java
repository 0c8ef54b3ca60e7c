/*
 * A singleton built at class load that passes each pay overload to the shared GNPayUtil from IPay.
 * When no icon is given, it passes null for the icon.
 */
package com.obtatec.gsp.service.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obtatec.pay.gsp.PayCallback;

public class PayImpl implements IPay {

	private static PayImpl sInstance = new PayImpl();

	/**
	 * Returns the instance typed as IPay, which declares no pay methods, so callers need a PayImpl
	 * reference to call pay.
	 */
	public static synchronized IPay getInstance() {
		return sInstance;
	}

	/*
	 * （支付方法） Activity 用来启动支付页面的Activity
	 */
	public void pay(Activity activity, String orderInfo, PayCallback payCallBack, int requestCode) {
		sGNPayUtil.pay(activity, orderInfo, payCallBack, requestCode, null);
	}

	/*
	 * （支付方法） Activity 用来启动支付页面的Activity Bundle 传递的参数
	 */
	public void pay(Activity activity, String orderInfo, Bundle bundlePara, PayCallback payCallBack, int requestCode) {
		// Same as the first overload, with a null icon and the extra Bundle appended as the last
		// argument.
		sGNPayUtil.pay(activity, orderInfo, payCallBack, requestCode, null, bundlePara);
	}

	/*
	 * 支付方法（自定义支付页面中的按钮图标） Activity 用来启动支付页面的Activity
	 */
	public void pay(Activity activity, String orderInfo, PayCallback payCallBack, int requestCode, Bitmap icon) {
		sGNPayUtil.pay(activity, orderInfo, payCallBack, requestCode, icon);
	}

}
