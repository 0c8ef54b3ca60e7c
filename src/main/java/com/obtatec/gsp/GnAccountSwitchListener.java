package com.obtatec.gsp;

import android.content.Context;
import android.content.Intent;

/**
 * Implemented by the game to receive the result of an account switch.
 */
public interface GnAccountSwitchListener {
/**
 * 用户切换账号监听器
 * @param context 当前游戏的上下文
 * @param intent 切换账号结果
 */
	void callback(Context context, Intent intent);
}
