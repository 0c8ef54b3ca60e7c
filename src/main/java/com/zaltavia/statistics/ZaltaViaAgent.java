package com.zaltavia.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.storage.CustomEvent;
import com.zaltavia.statistics.error.CrashHandler;
import com.zaltavia.statistics.error.StatisticsException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.PackageInfoUtils;
import com.zaltavia.statistics.task.ActivityResumeJob;
import com.zaltavia.statistics.task.AppEventJob;
import com.zaltavia.statistics.task.ErrorReportTask;
import com.zaltavia.statistics.task.PageEndTask;
import com.zaltavia.statistics.task.PageStartTask;
import com.zaltavia.statistics.task.SessionTask;
import com.zaltavia.statistics.task.PostUploadJob;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics entry point. The recording work is posted to a single
 * background handler thread.
 */
public final class ZaltaViaAgent {

	static final String TAG = ZaltaViaAgent.class.getSimpleName();

	/**
	 * Set only after the handler exists and InitTask is queued. Gated calls check this flag so
	 * they never post to a null handler.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * A single thread runs every task in posting order, so InitTask runs before any event posted
	 * after init.
	 */
	private static final HandlerThread backgroundThread = new HandlerThread(
			"backgroud Handler thread");
	private static Handler handler;

	private static String channelId = "";
	static String appId = "";
	private static String appVersion = "";

	private static boolean isInitialized() {
		return initialized.get();
	}

	private static boolean isNotInitialized() {
		return !isInitialized();
	}

	private static void markInitialized() {
		initialized.set(true);
	}

	/**
	 * init the SDK, should be called before any other API call.
	 * 
	 * @param ctx
	 */
	public static synchronized void init(Context ctx) {
		// The synchronized method and this flag make repeat calls no-ops. Starting the
		// HandlerThread twice would throw IllegalThreadStateException. If startup throws, the flag
		// stays false.
		try {
			if (isInitialized()) {
				return;
			}

			Context appContext = ctx.getApplicationContext();
			startHandlerThread();
			scheduleInit(appContext);
			markInitialized();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void startHandlerThread() {
		backgroundThread.start();
		// getLooper blocks until the background thread has prepared its looper.
		handler = new Handler(backgroundThread.getLooper());
	}

	private static void scheduleInit(Context appContext) {
		InitTask task = new InitTask(appContext);
		handler.post(task);
	}

	/**
	 * init the SDK, should be called before any other API call.
	 * @param appKey
	 *            the app ID
	 * @param channelId
	 *            the channel ID
	 */
	public static synchronized void init(Context ctx, String appKey,
			String channelId) {
		// Ignored once initialized. The keys are stored before init(ctx) so that InitTask sees
		// them. Empty values fall back to package data.
		try {
			if (isInitialized()) {
				return;
			}

			ZaltaViaAgent.appId = appKey;
			ZaltaViaAgent.channelId = channelId;
			// The nested call re-enters the same class lock.
			init(ctx);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Package data is read only when init supplied no channel.
	 */
	static void initChannelId(Context appContext) {
		if (CommonUtils.isEmpty(channelId)) {
			channelId = PackageInfoUtils.getChannelId(appContext);
		}

		LogUtils.logInfo(TAG, "ChannelID = " + channelId);
	}

	/**
	 * Throws when neither init nor the package gives an app id. InitTask then skips all later
	 * steps.
	 */
	static void checkAppId(Context appContext) throws StatisticsException {
		if (CommonUtils.isEmpty(ZaltaViaAgent.appId)) {
			appId = PackageInfoUtils.getAppId(appContext);
		}

		if (CommonUtils.isEmpty(appId)) {
			throw new StatisticsException("appid is null");
		}
	}

	static void initAppVersion(Context appContext) {
		appVersion = PackageInfoUtils.getAppVersionName(appContext);
	}

	static void initSdkSettings(Context context) {
		CommonUtils.loadDeviceId(context);
	}

	static void initUserTracking(Context appContext) {
		ZaltaViaManager.init(appContext);
	}

	/**
	 * Replaces the process-wide default handler.
	 */
	static void setUncaughtHandler(Context appContext) {
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler
				.getInstance(appContext));
	}

	/**
	 * Call when activity is entered. Should be called in every activity's
	 * onResume().
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		// onResume is the only recording call that initialises the SDK itself. The other calls are
		// dropped until init has run.
		try {
			init(context);
			postResumeEvent(context);
			ZaltaViaManager.setResumed(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postResumeEvent(Context context) {
		// The simple class name is used, e.g. an activity class MainActivity is recorded as
		// "MainActivity".
		String contextName = getContextName(context);
		// The time is taken on the caller's thread, so queue delay does not shift the recorded
		// timestamp.
		long timeStamp = System.currentTimeMillis();
		ActivityResumeJob resumeJob = new ActivityResumeJob(
				context.getApplicationContext(), contextName, timeStamp);
		handler.post(resumeJob);
	}

	/**
	 * Method to record on pause event. Should be called in every activity's
	 * onPause().
	 * 
	 * @param context
	 */
	public static void onPause(Context context) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG, "onPause , SDK not initialized");
				return;
			}

			// Set first: the pause task may run at once, and it schedules the upload only when in the background.
			ZaltaViaManager.setResumed(false);
			postPauseEvent(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postPauseEvent(Context context) {
		SessionTask sessionTask = SessionTask.create(getContextName(context),
				System.currentTimeMillis());
		handler.post(sessionTask);
	}

	/**
	 * Call this method whenever entering a page.
	 * 
	 * @param context
	 * @param pageName
	 */
	public static void onPageStart(Context context, String pageName) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG, LogUtils.buildCallerTag("onPageStart")
						+ "SDK not init");
				return;
			}

			postPageStart(context, pageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postPageStart(Context context, String pageName) {
		PageStartTask pageStartTask = new PageStartTask(context, pageName,
				System.currentTimeMillis());
		handler.post(pageStartTask);
	}

	/**
	 * Call this method whenever leaving a page.
	 * 
	 * @param context
	 * @param pageName
	 */
	public static void onPageEnd(Context context, String pageName) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG, LogUtils.buildCallerTag("onPageEnd")
						+ "SDK not init");
				return;
			}

			postPageEnd(context, pageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postPageEnd(Context context, String pageName) {
		PageEndTask pageEndTask = new PageEndTask(context, pageName,
				System.currentTimeMillis());
		handler.post(pageEndTask);
	}

	/**
	 * Method to collect event with an empty label.
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		// The label defaults to "" and the parameters to null.
		onEvent(context, eventId, "");
	}

	/**
	 * Method to collect event with a label and no parameters.
	 * 
	 * @param context
	 * @param eventId
	 * @param eventLabel
	 */
	public static void onEvent(Context context, String eventId, String eventLabel) {
		onEvent(context, eventId, eventLabel, null);
	}

	/**
	 * Method to collect event with parameters.
	 * 
	 * @param context
	 *            current context
	 * @param eventId
	 *            the event ID
	 * @param eventLabel
	 *            event label
	 * @param params
	 *            map of parameters
	 */
	public static void onEvent(Context context, String eventId,
			String eventLabel, Map<String, Object> params) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG, "onEvent , SDK not initialized");
				return;
			}

			postCustomEvent(context.getApplicationContext(), eventId,
					eventLabel, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postCustomEvent(Context context, String eventId,
			String eventLabel, Map<String, Object> params) {
		CustomEvent event = new CustomEvent();
		event.setEventName(eventId);
		event.setEventLabel(eventLabel);
		event.setParams(params);
		event.setTimestamp(System.currentTimeMillis());
		AppEventJob eventJob = new AppEventJob(context, event);
		handler.post(eventJob);
	}

	/**
	 * Reports the given error.
	 * 
	 * @param context
	 * @param err
	 */
	public static void onError(Context context, Throwable err) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG, "onError , SDK not initialized");
				return;
			}
			postError(context, err);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void postError(Context context, Throwable err) {
		long timeStamp = System.currentTimeMillis();
		ErrorReportTask task = new ErrorReportTask(
				context.getApplicationContext(), err, timeStamp);
		handler.post(task);
	}

	/**
	 * Set if you want to report uncaught exceptions to ZaltaViaAgent.
	 * 
	 * @param catchExceptions
	 *            set false if you want to handle uncaughtExceptions yourself
	 */
	public static void setReportUncaughtExceptions(boolean catchExceptions) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG,
						"setReportUncaughtExceptions , SDK not initialized");
				return;
			}

			LogUtils.logDebug(TAG, LogUtils
					.buildCallerTag("setReportUncaughtExceptions")
					+ catchExceptions);
			CrashHandler.setReportUncaughtException(catchExceptions);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set the duration of session interval time.
	 * 
	 * @param continueSessionMillis
	 *            Session interval time. <br>
	 *            Unit: ms
	 */
	public static void setContinueSessionMillis(long continueSessionMillis) {
		try {
			if (isNotInitialized()) {
				LogUtils.logInfo(TAG,
						LogUtils.buildCallerTag("setContinueSessionMillis")
								+ "SDK not init");
				return;
			}

			// The interval is in ms and is applied on the handler thread, after tasks queued
			// earlier.
			handler.post(new SessionIntervalTask(continueSessionMillis));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String getAppID() {
		return appId;
	}

	public static String getChannelID() {
		if (CommonUtils.isEmpty(channelId)) {
			return "";
		}
		return channelId;
	}

	/**
	 * Enable or disable the location method.
	 * 
	 * @param enabled
	 */
	public static void setLocationEnabled(final boolean enabled) {
		if (isNotInitialized()) {
			LogUtils.logInfo(TAG, LogUtils.buildCallerTag("setLocationEnabled")
					+ "SDK not init");
			return;
		}

		handler.post(new LocationTask(enabled));
	}

	/**
	 * You can disable, or enable debug logs for Zaltavia Agent.
	 * 
	 * @param enabled
	 */
	public static void setLogEnabled(boolean enabled) {
		// Not gated by init, so logging can be enabled before init.
		LogUtils.setEnabled(enabled);
	}

	/**
	 * get the verison name of current app.
	 * 
	 * @return versionName
	 */
	public static String getAppVersion() {
		return appVersion;
	}

	private static String getContextName(Context context) {
		return context.getClass().getSimpleName();
	}

	/**
	 * Called from InitTask on the handler thread. The upload is queued behind the running init
	 * task.
	 */
	static void postAppLaunch() {
		PostUploadJob job = new PostUploadJob();
		handler.post(job);
	}
}
