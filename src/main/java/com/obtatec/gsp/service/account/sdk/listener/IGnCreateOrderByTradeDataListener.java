/*
 * Order-creation callback that carries the CreateOrderForStandaloneByTradeData it was built with
 * and returns a GnOrderInfo through onComplete. Its cancel flag starts false, and cancel can only
 * set it to true, so once cancelled the listener stays cancelled for anyone reading isCancel.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;

public abstract class IGnCreateOrderByTradeDataListener implements GioneeAccountBaseListener {

	private boolean cancel;
	private CreateOrderForStandaloneByTradeData createOrderForStandaloneByTradeData;

	public IGnCreateOrderByTradeDataListener(
			CreateOrderForStandaloneByTradeData createOrderForStandaloneByTradeData) {

		this.createOrderForStandaloneByTradeData = createOrderForStandaloneByTradeData;
	}

	/**
	 * 成功，返回一个 GnOrderInfo
	 * 
	 * @param gnCreateOrderInfo
	 */
	public abstract void onComplete(GnOrderInfo gnCreateOrderInfo);

	public boolean isCancel() {
		return cancel;
	}

	public void cancel() {
		this.cancel = true;
	}

	public CreateOrderForStandaloneByTradeData getCreateOrderForStandaloneByTradeData() {
		return createOrderForStandaloneByTradeData;
	}
}
