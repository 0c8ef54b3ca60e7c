/*
 * Every level method prints to logcat first and then hands the same line to write, which appends
 * it to the file only once init has set sLogFile. write opens, appends and closes the file for
 * each line. It is synchronized, so lines from several threads do not interleave and the shared
 * formatter is used by one thread at a time.
 */
package com.obtatec.gsp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the SDK's log to logcat and, once init has run, also to gsp_sdk.log in the app's files
 * folder. Each init starts the file afresh, so it holds the log of the current run.
 */
public class WriteLogUtil {
	private static final String LOG_FILE_NAME = "gsp_sdk.log";
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
			Locale.US);
	private static File sLogFile;

	public static synchronized void init(Context context) {
		sLogFile = new File(context.getFilesDir(), LOG_FILE_NAME);
		// Deleting the old file means the first write creates it anew.
		sLogFile.delete();
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		write("V", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		write("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (sLogFile == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(sLogFile, true);
			writer.write(TIME_FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (Exception e) {
			// A file error is reported only to logcat and never reaches the caller.
			Log.w(tag, "log file not written: " + e);
		} finally {
			GnUtils.closeIOStream(writer);
		}
	}
}
