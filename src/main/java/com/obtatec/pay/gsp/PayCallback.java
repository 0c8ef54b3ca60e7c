/*
 * Listener whose payEnd receives the pay service's state code.
 */
package com.obtatec.pay.gsp;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

public interface PayCallback extends GioneeAccountBaseListener {

	public void payEnd(String statecode);

}
