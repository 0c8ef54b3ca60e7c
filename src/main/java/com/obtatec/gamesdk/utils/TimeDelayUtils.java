/*
 * Runs a callback once the given delay, counted from a start time, has passed, by scheduling it
 * through GamePlatformInner.postDelayed.
 */
package com.obtatec.gamesdk.utils;

import com.obtatec.gamesdk.core.GamePlatformInner;

public class TimeDelayUtils {

	public interface Callback {
		void onTimeOut();
	}

	public static void start(long startTime, long timeDelay, final Callback callback) {
		// 获取距离开始的时间
		long deltaTime = Math.abs(System.currentTimeMillis() - startTime);
		long remainTime = timeDelay - deltaTime;
		remainTime = Math.max(remainTime, 0);
		// Clamped to 0 through timeDelay. Example: delay 5000, started 3000 ms ago, waits 2000;
		// started 7000 ms ago, waits 0. abs treats a future start time as already elapsed.
		remainTime = Math.min(remainTime, timeDelay);

		GamePlatformInner.postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onTimeOut();
            }
		} , remainTime);
	}
}
