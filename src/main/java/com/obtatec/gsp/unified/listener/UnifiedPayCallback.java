/*
 * Payment callback with a no-argument success hook.
 */
package com.obtatec.gsp.unified.listener;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

public interface UnifiedPayCallback extends GioneeAccountBaseListener{

	public void onSuccess();
	

}
