/*
 * Error callback shared by every listener in this package.
 */
package com.obtatec.gsp.service.account.sdk.listener;

public interface GioneeAccountBaseListener {

	void onError(Exception e);
}
