/*
 * Callback that tells the caller whether a promotion query found a promotion.
 */
package com.obtatec.gsp.service.promotion;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

public interface GnPromotionCallback extends GioneeAccountBaseListener {

	void hasNewPromotion();
	
	void noPromotion();
}
