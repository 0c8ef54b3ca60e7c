/*
 * Generic success callback; since T is chosen per call, implementations must accept any type.
 */
package com.obtatec.gsp.service.account.sdk.listener;

public interface IGnCommonListener extends GioneeAccountBaseListener {

	/**
	 * 成功
	 */
	public <T> void onComplete(T t);
}
