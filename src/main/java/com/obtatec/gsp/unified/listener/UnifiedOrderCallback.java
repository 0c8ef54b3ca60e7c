/*
 * Callback that receives an order info string on success.
 */
package com.obtatec.gsp.unified.listener;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

public interface UnifiedOrderCallback extends GioneeAccountBaseListener {
	public void onSuccess(String orderInfo);
}
