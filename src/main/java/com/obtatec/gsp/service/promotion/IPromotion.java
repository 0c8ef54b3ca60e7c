/*
 * Contract for querying promotions with a callback and opening the result screen for a red package
 * id.
 */
package com.obtatec.gsp.service.promotion;

import android.app.Activity;

public interface IPromotion {
	
	void queryPromotion(final Activity activity, final GnPromotionCallback callback);
    
	void queryPromotionResult(final Activity activity, final String redPackageId);
}
