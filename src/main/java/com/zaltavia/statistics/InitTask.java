/*
 * Runs the SDK setup steps once on the agent's background handler, in a fixed order. The app ID is
 * resolved first, so a missing ID stops every later step. Tracking, device ID, channel, version
 * and the crash handler follow, then the launch upload is posted.
 */
package com.zaltavia.statistics;

import android.content.Context;

import com.zaltavia.statistics.error.StatisticsException;
import com.zaltavia.statistics.helper.LogUtils;

class InitTask implements Runnable {
	
    private Context appContext;

    public InitTask(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
		try {
			ZaltaViaAgent.checkAppId(appContext);
			ZaltaViaAgent.initUserTracking(appContext);
			ZaltaViaAgent.initSdkSettings(appContext);
			ZaltaViaAgent.initChannelId(appContext);
			ZaltaViaAgent.initAppVersion(appContext);
			ZaltaViaAgent.setUncaughtHandler(appContext);
			ZaltaViaAgent.postAppLaunch();
			LogUtils.logInfo(ZaltaViaAgent.TAG, "init completed, APP ID is "
					+ ZaltaViaAgent.appId);
		} catch (StatisticsException ex) {
			LogUtils.logInfo(ZaltaViaAgent.TAG, "app key is null");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

}
