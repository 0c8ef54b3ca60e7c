/*
 * Enforces the guardian play-time limit. startGetTimeIntervalTask fetches the limit in the
 * background, and the result comes back through startTimingTask. That method counts one minute per
 * tick and shows the supervise dialog once the count reaches the limit and one more tick passes.
 */
package com.obtatec.gamesdk.supervise;

import android.app.Activity;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.ThreadPoolUtil;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * 家长监护功能管理类
 *
 */
public final class SuperviseManager {

    private static final String TAG = "SuperviseManager";
    
    /**
     * Allowed play time in minutes, as counted by mTimingRunnable; zero or less disables timing.
     */
    private long mMaxTimeInterval = 0;
    private long mPlayGameMinute = 0;
    
    private SuperviseManager() {
    }
    
    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialisation makes that happen once.
     */
    static class SuperviseManagerHolder {
       private static SuperviseManager mManager = new SuperviseManager();
    }
    
    public static SuperviseManager getInstance() {
        return SuperviseManagerHolder.mManager;
    }
    
    public void startGetTimeIntervalTask() {
        ThreadPoolUtil.post(new SuperviseTask());
    }
    
    public void startTimingTask(long timeInterval) {
        mMaxTimeInterval = timeInterval;
        if (0 >= mMaxTimeInterval) {
            LogUtils.logd(TAG, "Supervise time interval = 0");
            return;
        }
        LogUtils.logd(TAG, "Supervise start timing");
        // Counting restarts from zero and any pending tick is removed, so a repeated call restarts
        // the timer instead of running two.
        mPlayGameMinute = 0;
        GamePlatformInner.removeCallbacks(mTimingRunnable);
        GamePlatformInner.postDelayed(mTimingRunnable, 60 * 1000);
    }
    
    private Runnable mTimingRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Example with a limit of 3: ticks at minutes 1, 2 and 3 raise the count to 3. The
            // tick at minute 4 shows the dialog, and nothing is reposted after that.
            if (mPlayGameMinute < mMaxTimeInterval) {
                mPlayGameMinute ++;
                LogUtils.logd(TAG, "mPlayGameMinute = " + mPlayGameMinute);
                FloatingWindowService.postDelayed(mTimingRunnable, 60 * 1000);
            } else {
                showDialog();
            }
        }
    };
    
    public void showDialog() {
        final Activity activity = GamePlatformInner.getInstance().getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        GamePlatformInner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SuperviseDialog dialog = new SuperviseDialog(activity);
                    dialog.show();
                    StatisHelper.get().send("superviseDialog", "显示家长监护弹窗");
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }
}
