package com.obtatec.gsp.service.account.sdk.listener;

/**
 * Each extra callback matches one status value in the task reply: unlogin, unBind or unRefresh.
 */
public interface SinaWeiboListener extends GioneeAccountBaseListener {
	/**
	 * 获取成功时返回access_token和uid
	 * 
	 * @param access_token
	 * @param user_id
	 */

	public void onComplete(String access_token, String user_id);
	
	/**
	 * 当用户未登录帐号
	 */
	void onUnlogin();
	
	/**
	 * 当用户未授权
	 */
	void onUnbind();
	
	/**
	 * 当access_token刷新失败
	 */
	void onUnrefresh();
	
}
