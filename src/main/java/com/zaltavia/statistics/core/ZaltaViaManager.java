/*
 * Process-wide coordinator for statistics collection and upload. init builds the single instance,
 * whose constructor starts two handler threads and initializes the preference, config, database
 * and cell helpers. Upload is driven by a delayed message on the main handler thread:
 * scheduleTimeout queues it, cancelTimeout and scheduleTask remove it, and UploadHandler turns it
 * into an UploadJob. Foreground state and result listeners are static, so they work before init.
 */
package com.zaltavia.statistics.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltavia.statistics.callback.IntervalListener;
import com.zaltavia.statistics.callback.ResultListener;
import com.zaltavia.statistics.cell.CellInfoManager;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.helper.DeviceInfo;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.NetworkUtils;
import com.zaltavia.statistics.task.SessionEndJob;
import com.zaltavia.statistics.task.SessionTimeoutTask;
import com.zaltavia.statistics.task.UploadJob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ZaltaViaManager {
    /**
     * Hosts UploadHandler, so upload messages and UploadJob both run on this thread.
     */
    private HandlerThread mainThread = new HandlerThread("MainHandlerThread");
    /**
     * Runs the session timeout tasks posted by scheduleTask.
     */
    private HandlerThread waitedThread = new HandlerThread("WaitedHandlerThread");

    private static ZaltaViaManager instance;
    /**
     * Set only after the constructor returns, so code that runs during construction sees false.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;
    private ImprovementStateHolder improvementChecker;
    private IntervalListener intervalListener = new EventIntervalListener(this);
    private UploadHandler mainHandler;
    private Handler waitedHandler;


    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Starts false, so the app counts as in the background until setResumed(true) is first called.
     */
    private static AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot, and listeners added or removed during
     * a notification take effect on the next one.
     */
    private static List<ResultListener> listeners = new CopyOnWriteArrayList<ResultListener>();



    /**
     * Resuming calls each listener's onSuccess; pausing calls onFailure.
     */
    public static void setResumed(boolean resumed) {
        ZaltaViaManager.resumed.set(resumed);
        notifyListeners(resumed);
    }

    private static void notifyListeners(boolean resumed) {
        for (ResultListener listener : listeners) {
            if (resumed) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    public static boolean isInBackground() {
        return !resumed.get();
    }

    public static void addListener(ResultListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are kept, and each copy is notified.
        listeners.add(listener);
    }


    public static void removeListener(ResultListener listener) {
        if (listener == null) {
            return;
        }
        // Removes one occurrence of an equal listener.
        listeners.remove(listener);
    }

    /**
     * Order matters here. The main thread starts before initEventCenter registers the listener, so
     * mainHandler exists before an event can reach it. initPreferences runs before
     * initSessionInterval, whose PreferenceOperator.getInstance call would otherwise throw.
     */
    private ZaltaViaManager(Context context) {
        this.context = context;
        startMainThread();
        initEventCenter();
        initPreferences();
        initConfig();
        initProvider();
        initImprovementChecker();
        startWaitedThread();
        initSessionInterval();
    }

    private AtomicLong sessionIntervalTime;

    private void initSessionInterval() {
        // Loads the persisted interval into memory, or 30 000 ms if none was saved.
        sessionIntervalTime = new AtomicLong(PreferenceOperator.getInstance().getSessionIntervalTime());
    }

    private void initProvider() {
        CellInfoManager.init(context);
    }

    public void initImprovementChecker() {
        improvementChecker = new ImprovementStateHolder(context);
    }

    public void initPreferences() {
        PreferenceOperator.init(context);
    }

    private void startWaitedThread() {
        waitedThread.start();
        waitedHandler = new Handler(waitedThread.getLooper());
    }

    private void initConfig() {
        ConfigManager.init(context);
    }

    private void initEventCenter() {
        DatabaseManager.init(context);
        DatabaseManager.getInstance().setListener("app_event", intervalListener);
    }

    private void startMainThread() {
        mainThread.start();
        mainHandler = new UploadHandler(this, mainThread.getLooper());
    }

    public static synchronized void init(Context context) {
        // The synchronized check lets concurrent callers build only one instance, and later calls
        // ignore their context.
        if (instance == null) {
            instance = new ZaltaViaManager(context);
            initialized.set(true);
        }
    }

    public static ZaltaViaManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("manager not init");
        }
        return instance;
    }




    /**
     * Checks run in order. No network gives false. When DeviceInfo.IS_VENDOR_MANUFACTURER is
     * false, or before init has finished, the answer is true without asking. Otherwise the
     * improvement checker decides.
     */
    public boolean canUpload() {
        if (NetworkUtils.isNetworkUnavailable(this.context)) {
            LogUtils.logDebug("ZaltaViaManager","network isn't valid!");
            return false;
        }
        if (!DeviceInfo.IS_VENDOR_MANUFACTURER) {
            return true;
        }

        if (!isInitialized()) {
            return true;
        }

        if (isUserImprovementEnabled()) {
            return true;
        }
        LogUtils.logInfo("ZaltaViaManager","user improvement disabled, can not upload");
        return false;

    }

    private boolean isUserImprovementEnabled() {
        return improvementChecker.isImprovementEnabled();
    }

    public void uploadPendingData() {
        UploadJob job = new UploadJob(context);
        // Each call posts a separate job, which runs on mainThread after the messages already
        // queued.
        mainHandler.post(job);
    }

    final void cancelTimeout() {
        mainHandler.removeMessages(599);
    }

    public void scheduleTimeout() {
        // The delay is 60 000 ms. Each call queues another message, but EventIntervalListener
        // cancels first, so its calls leave only one pending.
        long delayMillis = 60 * 1000;
        mainHandler.sendEmptyMessageDelayed(599, delayMillis);
    }

    /**
     * Any pending upload timeout is dropped when a session task is scheduled. The task is always
     * created but posted only while in the background.
     */
    public void scheduleTask(long curTime) {
        mainHandler.removeMessages(599);

        SessionTimeoutTask task = SessionTimeoutTask.create(curTime);
        if (isInBackground()) {
            waitedHandler.post(task);
        }
    }

    public void flushSession() {
        // Runs on the caller's thread, not on either handler thread, stamped with the current
        // time.
        new SessionEndJob(System.currentTimeMillis()).run();
    }

    public void setSessionIntervalTime(long interval) {
        // Updates the cached value and persists it, so the next initSessionInterval reloads it.
        sessionIntervalTime.set(interval);
        PreferenceOperator.getInstance().setSessionIntervalTime(interval);
    }

    public long getSessionIntervalTime() {
        return sessionIntervalTime.get();
    }
}
