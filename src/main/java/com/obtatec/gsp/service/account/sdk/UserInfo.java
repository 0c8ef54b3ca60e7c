/*
 * Plain mutable bean: each setter stores its value as given and the matching getter returns it, so
 * a field that was never set reads as null.
 */
package com.obtatec.gsp.service.account.sdk;

/**
 * The logged-in user as getUserInfo hands it to the caller's listener.
 */
public class UserInfo {
	private String mPlayerId;
	private String mUserId;
	/**
	 * Stored and returned as text; no format is checked.
	 */
	private String mTn;
	private String mPlayerName;

	public String getPlayerId() {
		return mPlayerId;
	}

	public void setPlayerId(String playerId) {
		mPlayerId = playerId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	/**
	 * The telephone number of the account.
	 */
	public String getTn() {
		return mTn;
	}

	public void setTn(String tn) {
		mTn = tn;
	}

	public String getPlayerName() {
		return mPlayerName;
	}

	public void setPlayerName(String playerName) {
		mPlayerName = playerName;
	}
}
