/*
 * Order-creation callback holding a CreateOrderForStandalone, which, unlike the trade-data
 * variant, can be replaced later through its setter. Success delivers a GnOrderInfo. The cancel
 * flag starts false and can only be set, never cleared, so holders polling isCancel see
 * cancellation permanently.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

public abstract class IGnCreateOrderListener implements GioneeAccountBaseListener {

	private boolean cancel;
	private CreateOrderForStandalone createOrderForStandalone;

	public IGnCreateOrderListener(CreateOrderForStandalone createOrderForStandalone) {
		this.createOrderForStandalone = createOrderForStandalone;
	}

	/**
	 * 成功，返回一个 GnOrderInfo
	 * 
	 * @param gnCreateOrderInfo
	 */
	public abstract void onComplete(GnOrderInfo gnCreateOrderInfo);




	public CreateOrderForStandalone getCreateOrderForStandalone() {
		return createOrderForStandalone;
	}

	public void setCreateOrderForStandalone(CreateOrderForStandalone createOrderForStandalone) {
		this.createOrderForStandalone = createOrderForStandalone;
	}



	public boolean isCancel() {
		return cancel;
	}

	public void cancel() {
		this.cancel = true;
	}
}
