/*
 * Plain holder for a logged-in player's account fields, handed to the login listener on success.
 */
package com.obtatec.gamesdk;

public class AccountInfo {

	public String mPlayerId;// 玩家账号
	public String mToken;// 玩家系统的唯一标识
	public String mPhone;// 绑定的手机号
	public String mNickName;// 昵称
	public String mUserId;// 游戏id

	public String toString() {
		return "mPlayerId = " + mPlayerId + " mToken = " + mToken + " mPhone = " + mPhone + " mNickName = " + mNickName
				+ " mUserId=" + mUserId;
	}
}
