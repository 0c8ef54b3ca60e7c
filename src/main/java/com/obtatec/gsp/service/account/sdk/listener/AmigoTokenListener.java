package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 用户使用自己的Amigo帐号认证时
 * 
 */
public interface AmigoTokenListener extends GioneeAccountBaseListener {
	/**
	 * 获取成功时返回token、UserID、手机号和用户等级
	 * 
	 * @param token
	 * @param uuid
	 * @param tel_number
	 * @param user_level
	 */
	void onComplete(String token, String uuid, String tel_number, String user_level);

	/**
	 * 当用户未登录帐号
	 */
	void onUnlogin();

}
