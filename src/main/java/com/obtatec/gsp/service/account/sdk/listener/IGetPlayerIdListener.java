/*
 * Callback that receives a player id on success, plus the inherited onError.
 */
package com.obtatec.gsp.service.account.sdk.listener;

public interface IGetPlayerIdListener extends GioneeAccountBaseListener {

	/**
	 * 成功，返回PlayerId
	 * @param playerId
	 */
	void onComplete(String playerId);


}
