/*
 * Uncaught-exception handler that, on a crash, flushes the current session and optionally reports
 * the throwable. It then passes control to the handler that was installed before it, or exits the
 * app if there was none. One instance exists per process. The report switch is static, so
 * setReportUncaughtException takes effect whether or not the instance exists yet.
 */
package com.zaltavia.statistics.error;

import android.content.Context;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = CrashHandler.class.getName();

	/**
	 * Read at construction time; this is the earlier handler that is called after reporting.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private Context context;
	
	private static CrashHandler instance;
	private static AtomicBoolean reportEnabled = new AtomicBoolean(true);

	private CrashHandler(Context context) {
		this.context = context;
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (CommonUtils.isNull(instance)) {
			instance = new CrashHandler(context);
		}

		return instance;
	}

	public static void setReportUncaughtException(boolean isReportUncaughtException) {
		LogUtils.logDebug(TAG, "setsIsReportUncaughtException " + isReportUncaughtException);
		CrashHandler.reportEnabled.set(isReportUncaughtException);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable throwable) {
		
		LogUtils.logDebug(TAG, LogUtils.buildCallerTag("uncaughtException") + " defaultHandler = null ? " + CommonUtils.isNull(defaultHandler));
		// Reporting runs first so the session and the error are recorded before the previous
		// handler or exitApp may end the process.
		reportError(throwable);

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			CommonUtils.exitApp();
		}
	}

	/**
	 * Flushes the current session and, if enabled, reports the error.
	 *
	 * @param throwable
	 */
	private void reportError(final Throwable throwable) {

		if (throwable == null) {
			return;
		}

		// Flushed even when reporting is off, so the session is saved for every non-null
		// throwable.
		ZaltaViaManager.getInstance().flushSession();
		
		if (reportEnabled.get()) {
			ZaltaViaAgent.onError(context, throwable);
		}
	}
}
