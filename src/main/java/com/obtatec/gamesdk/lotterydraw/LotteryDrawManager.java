/*
 * Tracks, per app, whether the lottery event entry has been read. The flag is stored through
 * AccountPreferenceManager under a key built from a fixed prefix plus GnCommonConfig.sAppId.
 */
package com.obtatec.gamesdk.lotterydraw;

import com.obtatec.gamesdk.utils.AccountPreferenceManager;
import com.obtatec.gsp.common.GnCommonConfig;

/**
 * 用于检测(设置)是否有抽奖福利
 *
 */
public class LotteryDrawManager {
	
	private static final String HAS_CLICK_LOTTERY_DRAW_EVENT = "has_click_lottery";

	public boolean mHasLotteryDrawEvent;

	public String mDetailUrl = "";

	public String mEventId = "";

	private static LotteryDrawManager mInstance = new LotteryDrawManager();

	private LotteryDrawManager() {
		
	}

	public static LotteryDrawManager getInstance() {
		return mInstance;
	}

	/**
	 * 判断抽奖活动的按钮是否已经点击过,即查询是否已阅读
	 */
	public boolean hasCheckOutEvent() {
		// The default of true means a key that was never written counts as already read.
		return AccountPreferenceManager.getBoolean(getKey(), true);
	}

	/**
	 * 设置抽奖活动的按钮为未阅读状态
	 */
	public void setCheckOutEventUnread() {
		AccountPreferenceManager.putBoolean(getKey(), false);
	}

	/**
	 * 设置抽奖活动的按钮为已阅读状态
	 */
	public void setCheckOutEventRead() {
		// Clears the in-memory flag together with the stored one, so both report no pending event.
		mHasLotteryDrawEvent = false;
		AccountPreferenceManager.putBoolean(getKey(), true);
	}

	private String getKey() {
		return HAS_CLICK_LOTTERY_DRAW_EVENT + GnCommonConfig.sAppId;
	}
}
