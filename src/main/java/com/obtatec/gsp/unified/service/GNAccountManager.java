/*
 * Static login entry point that casts the platform singleton to UnifiedPaymentPlatformImpl and
 * forwards the call, which first goes through its version check.
 */
package com.obtatec.gsp.unified.service;

import android.app.Activity;

import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;

public class GNAccountManager {
	
	public static void loginAccount(final Activity activity, final int requestCode, final boolean isAutoLogin, final IGnUiListener gnUiListener){
		((UnifiedPaymentPlatformImpl)UnifiedPaymentPlatform.getInstance(activity)).loginAccount(activity, requestCode, isAutoLogin, gnUiListener);
	}
}
