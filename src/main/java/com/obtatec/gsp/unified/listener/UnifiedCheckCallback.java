/*
 * Adapter for the outcome of unifiedCheck; every hook defaults to a no-op.
 */
package com.obtatec.gsp.unified.listener;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

public abstract class UnifiedCheckCallback implements GioneeAccountBaseListener{

	public void onApk(){};
	
	public void onH5(){};
	
	@Override
	public void onError(Exception e) {};

}
