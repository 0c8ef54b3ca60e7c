/*
 * Both downloads share one private loop, download, which streams the body into the caller's file
 * stream. It asks a Progress object whether to stop and where to report percentages. Every
 * connection goes through open, which applies the configured timeouts and turns a non-200 status
 * into an IOException.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Requests to the update server (GnCommonConfig.sRequestUrl) and downloads of the component APKs
 * that it points to.
 */
public class GnHttpRequester {

	/**
	 * GET sRequestUrl + taskTag, with the other parameters in the query string. A status other than
	 * 200 is an IOException.
	 */
	public GnHttpRespons sendGet(Context context, Map<String, String> params) throws IOException {
		StringBuilder url = new StringBuilder(GnCommonConfig.sRequestUrl);
		// The task tag value is appended to the path, and the loop below skips it. With tag "t",
		// a="1" and b=null, the URL is sRequestUrl + "t?a=1".
		url.append(params.get(GnCommonConfig.TASK_TAG));
		char separator = '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are left out; the parameters follow the map's iteration order.
			if (GnCommonConfig.TASK_TAG.equals(entry.getKey()) || entry.getValue() == null) {
				continue;
			}
			url.append(separator).append(URLEncoder.encode(entry.getKey(), GnCommonConfig.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue(), GnCommonConfig.UTF_8));
			separator = '&';
		}
		GnLogUtil.i("sendGet " + url);
		HttpURLConnection connection = open(url.toString());
		try {
			GnHttpRespons respons = new GnHttpRespons();
			respons.content = new String(GnCommonUtil.readInputStream(connection.getInputStream()),
					GnCommonConfig.UTF_8);
			return respons;
		} finally {
			// Runs whether the body was read or reading failed, so the connection is released
			// either way.
			connection.disconnect();
		}
	}

	/**
	 * Downloads the APK of the num-th component into fos, showing the progress in the dialog. Gives
	 * false, and deletes the partial file, when the user cancels (an entry in listenCancelList);
	 * network faults are thrown.
	 */
	public static boolean downloadApp(Activity activity, String downloadUrl, FileOutputStream fos, File savePath,
			String appName, GnDownloadDialog gnDownloadDialog, List<Integer> listenCancelList, int num)
			throws IOException {
		// Fixed dialog text built from the component number and name; each update appends the
		// percent.
		String text = "正在下载第" + num + "个应用：" + appName + " ";
		boolean done = false;
		try {
			done = download(downloadUrl, fos, new Progress() {
				public boolean isCancel() {
					return listenCancelList.size() > 0;
				}

				public void onProgress(int percent) {
					GnDownloadDialog.updateDialog(activity, gnDownloadDialog, appName, percent, percent,
							text + percent + "%", false);
				}
			});
			return done;
		} finally {
			// done stays false both on cancel and on any exception, so the partial file is deleted
			// in both cases.
			if (!done) {
				savePath.delete();
			}
		}
	}

	/**
	 * Downloads an APK into fos, reporting the progress to the listener on the UI thread. A
	 * cancelled listener stops the download with a GnException and the partial file is deleted.
	 */
	public static void downloadAppForStandalone(Activity activity, String downloadUrl, FileOutputStream fos,
			File savePath, IGnDownloadListener gnDownloadListener) throws Exception {
		boolean done = false;
		try {
			done = download(downloadUrl, fos, new Progress() {
				public boolean isCancel() {
					return gnDownloadListener.isCancel();
				}

				public void onProgress(final int percent) {
					// Progress is produced on the calling thread and posted, so the listener
					// always runs on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							gnDownloadListener.onProgressUpdate(percent);
						}
					});
				}
			});
			if (!done) {
				throw new GnException("下载已取消");
			}
		} finally {
			if (!done) {
				savePath.delete();
			}
		}
	}

	private interface Progress {
		boolean isCancel();

		void onProgress(int percent);
	}

	/**
	 * Copies the body of downloadUrl into fos and closes fos. Progress goes out in whole percents,
	 * each once; false when cancelled.
	 */
	private static boolean download(String downloadUrl, FileOutputStream fos, Progress progress)
			throws IOException {
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			// 0 is reported before connecting, so the display starts before the network answers.
			progress.onProgress(0);
			connection = open(downloadUrl);
			// getContentLength gives -1 when the length is unknown; percent then stays 0 until the
			// forced 100 at the end.
			long total = connection.getContentLength();
			is = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long read = 0;
			int lastPercent = 0;
			int count;
			while ((count = is.read(buffer)) > 0) {
				// Checked before each write, so a cancel leaves only the chunks already written.
				if (progress.isCancel()) {
					return false;
				}
				fos.write(buffer, 0, count);
				read += count;
				// For example, total 200000 and read 8192 give 819200 / 200000 = 4. A jump of
				// several percent is reported once, at the new value.
				int percent = total > 0 ? (int) (read * 100 / total) : 0;
				if (percent > lastPercent) {
					lastPercent = percent;
					progress.onProgress(percent);
				}
			}
			fos.flush();
			// Guarantees a final 100, for example when the length was unknown.
			if (lastPercent < 100) {
				progress.onProgress(100);
			}
			// A cancel that comes after the last chunk still counts, so a complete file can be
			// reported as cancelled.
			return !progress.isCancel();
		} finally {
			GnUtils.closeIOStream(is, fos);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(GnCommonConfig.CONNECT_TIMEOUT);
		connection.setReadTimeout(GnCommonConfig.READ_TIMEOUT);
		// getResponseCode sends the request and waits for the status, so connection errors surface
		// here.
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection;
	}
}
