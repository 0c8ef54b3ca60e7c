/*
 * Schedules install-timeout runnables on GamePlatformInner, with a wait that grows with the
 * package file size. It keeps a list of posted runnables in the single instance returned by
 * getInstance.
 */
package com.obtatec.gamesdk.gameupgrade;

import com.obtatec.gamesdk.core.GamePlatformInner;

import java.io.File;
import java.util.LinkedList;

public class SilentTimeoutManager {

	private static final int DEFAULT_INSTALL_WAIT_TIME = 25000;
	private static final int ADD_INSTALL_WAIT_TIME = 20000;

	private LinkedList<Runnable> mTask = new LinkedList<Runnable>();

	private SilentTimeoutManager() {
	}

	private static class SilentTimeoutManagerHolder {
		public static SilentTimeoutManager mManager = new SilentTimeoutManager();
	}

	public static SilentTimeoutManager getInstance() {
		return SilentTimeoutManagerHolder.mManager;
	}

	public void postTask(Runnable runnable, String packagePath) {
		// A runnable stays in mTask after it fires, so posting the same one again is ignored until
		// removeTask is called.
		if (mTask.contains(runnable)) {
			return;
		}
		GamePlatformInner.postDelayed(runnable, getDelayTime(packagePath));
		mTask.add(runnable);
	}

	public void removeTask(Runnable runnable) {
		GamePlatformInner.removeCallbacks(runnable);
		mTask.remove(runnable);
	}

	private static int getDelayTime(String packagePath) {
		int delayTime = DEFAULT_INSTALL_WAIT_TIME;
		try {
			// Counts whole megabytes, rounded down, and a missing file has length 0. A 120 MB file
			// passes both checks, giving 25000 + 20000 + 20000 = 65000 ms; 60 MB gives 45000 ms.
			int fileSize = (int) (new File(packagePath).length() / 1024 / 1024);
			if (fileSize > 50) {
				delayTime += ADD_INSTALL_WAIT_TIME;
			}
			if (fileSize > 100) {
				delayTime += ADD_INSTALL_WAIT_TIME;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return delayTime;
	}

}
