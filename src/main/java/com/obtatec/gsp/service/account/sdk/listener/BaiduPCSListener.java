package com.obtatec.gsp.service.account.sdk.listener;

/**
 * Baidu PCS token callbacks. Every failure other than unlogin arrives through onError.
 */
public interface BaiduPCSListener extends GioneeAccountBaseListener {
	/**
	 * 获取成功时返回access_token、refresh_token、expires_in和scope
	 * 
	 * @param access_token
	 * @param refresh_token
	 * @param expires_in
	 * @param scope
	 */
	public void onComplete(String access_token, String refresh_token, String expires_in,
			String scope);
	
	/**
	 * 当用户未登录帐号
	 */
	void onUnlogin();
}
