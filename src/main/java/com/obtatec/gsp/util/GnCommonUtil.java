/*
 * Gathers static helpers used across the SDK: choosing a storage directory and building file paths
 * in it, reading and writing files and streams, checking input text, querying device, network and
 * package state, building simple dialogs, and driving APK installation. Installation starts at
 * startInstall or startInstallForStandalone. When isSupperSilentInstall holds, each file goes to
 * defaultInstall. Meanwhile a MyBroadcastReceiver that listens for package-added broadcasts
 * shrinks a copy of the pending list, and a waiting thread sleeps for a size-based time, then
 * unregisters the receiver and reports back. Otherwise commonInstall offers a dialog that leads to
 * manualInstall. Static timestamps throttle two dialog helpers, and a static counter hands out
 * notification ids.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnCheckUpdate;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.result.GnOperatorType;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.ui.values.GnPublic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static except checkApkExist; isNotNull and closeIOStream are used here but not
 * declared here, so they are inherited.
 */
public class GnCommonUtil extends GnUtils {

	/**
	 * 获取SIM卡的IMSI码 SIM卡唯一标识：IMSI 国际移动用户识别码（IMSI：International Mobile
	 * Subscriber Identification Number）是区别移动用户的标志，
	 * 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC组成， 其中MCC为移动国家号码，由3位数字组成，
	 * 唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成， 用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03
	 * 
	 * @return
	 */
	public static String getSimSerialNumber(Context context) {
		// getSubscriberId needs the phone-state permission and gives null when no SIM is present.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/**
	 * Picks the directory that every path helper builds on: a gsp folder on external storage when
	 * that storage is mounted and isAvaiableSpace reports enough room, otherwise the app's private
	 * files directory. The choice is made again on every call, so two paths taken at different
	 * times can land in different places if the storage state changes in between.
	 */
	private static String savePath(Context context) {
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& isAvaiableSpace()) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(savePath, "gsp");
			// The folder is created on first use; mkdirs reports failure by returning false rather
			// than throwing, and the path is returned either way.
			if (!file.exists()) {
				file.mkdirs();
			} else {
				if (!file.isDirectory()) {
					file.mkdirs();
				}
			}
			savePath = file.getAbsolutePath();
		} else {
			savePath = context.getFilesDir().getAbsolutePath();
		}
		return savePath;
	}

	/** 计算sdcard上的剩余空间是否够,单位：mb **/
	public static boolean isAvaiableSpace() {
		// Stays false when external storage is not mounted, so savePath then falls back to private
		// storage.
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Computed as long so that large cards do not wrap: 2,000,000 free blocks of 4096
			// bytes give 8,192,000,000 bytes, which must be strictly above MIN_SDCARD_SIZE.
			long availableSpare = blocks * blockSize;
			if (availableSpare > GnCommonConfig.MIN_SDCARD_SIZE) {
				ishasSpace = true;
			} else {
				// Logs the free space in whole megabytes, truncated: 5,767,168 bytes prints as 5.
				GnLogUtil.d("==剩余空间MB,availableSpare = "
						+ availableSpare / (1024 * 1024));
			}
		}
		return ishasSpace;
	}

	/** 验证码文件路径 **/
	public static String getVerificationCodePath(Context context) {
		return savePath(context) + File.separator + "gn_verificationCode";
	}

	/** 位置信息文件路径 **/
	public static String getLocationPath(Context context) {
		return savePath(context) + File.separator + "gn_location";
	}
	
	public static File getDownloadAppPath(Context context, String appName) {
		// A null or blank name becomes temp.apk. Otherwise .apk is appended unless the name
		// already ends with it in any letter case: app becomes app.apk, and App.APK stays as it
		// is.
		if (isNull(appName)) {
			appName = "temp.apk";
		} else {
			if (!appName.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
				appName += ".apk";
			}
		}
		// The gntemp_ prefix marks the file, so checkSpace counts it and can delete it.
		String savePath = savePath(context) + File.separator
				+ "gntemp_gnDownloadApp_" + appName;
		return new File(savePath);
	}

	public static File getUpdateAppPath(Context context) {
		// Uses the same gntemp_ prefix, so checkSpace also counts and deletes this file.
		String savePath = savePath(context) + File.separator
				+ "gntemp_gnUpdateApp.apk";
		return new File(savePath);
	}

	/**
	 * Adds up the sizes of every entry in the current save directory whose name contains gntemp_.
	 * Once the total reaches the limit for that storage type, it deletes all such entries. Every
	 * path returns false, so callers get only the cleanup as a side effect.
	 */
	public static boolean checkSpace(Context context) {
		String savePath = savePath(context);
		File[] savePathFileArray = new File(savePath).listFiles();
		// isNull catches only a null result here, because the toString of an array is never blank.
		if (isNull(savePathFileArray)) {
			return false;
		}
		int size = 0;
		for (File file : savePathFileArray) {
			if (file.getName().indexOf("gntemp_") > -1) {
				size += file.length();
			}
		}
		// The storage type is judged from the path of the first entry: under the external storage
		// root GN_SDCARD_SPACE applies, otherwise GN_FLASH_SPACE applies.
		if (savePathFileArray[0].getAbsolutePath().startsWith(
				Environment.getExternalStorageDirectory().getAbsolutePath())) {
			if (size < GnCommonConfig.GN_SDCARD_SPACE) {
				return false;
			}
		} else {
			if (size < GnCommonConfig.GN_FLASH_SPACE) {
				return false;
			}
		}
		GnLogUtil.w("广告数据大小为：" + size + ",执行清理");
		for (File file : savePathFileArray) {
			if (file.getName().indexOf("gntemp_") > -1) {
				GnLogUtil.w("删除数据:" + file.getAbsolutePath());
				file.delete();
			}
		}
		return false;
	}

	/** 获取静态图片广告 **/
	public static byte[] getStaticADPicture(String filePath) {
		// On a read error the exception is printed and whatever was read so far is returned, so a
		// missing file gives an empty array, not null.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			bos.flush();
		} catch (Exception e) {
			printStackTrace(e);
		} finally {
			// Closing has no effect on the bytes a ByteArrayOutputStream holds, so toByteArray
			// below still returns the data.
			closeIOStream(is, bos);
		}
		return bos.toByteArray();
	}

	/**
	 * 判断是否为空
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isNull(Object object) {
		// Blank means the toString trims to nothing, so null, empty and whitespace-only strings
		// all count. For containers only null is caught, since an empty List prints as [] and an
		// array prints its type and hash.
		if (object == null || "".equals(object.toString().trim())) {
			return true;
		}

		return false;
	}

	public static boolean isNullArray(Object... objectArray) {
		// A lone byte[] is not an Object[], so it arrives as a one-element array; in that case
		// only the array itself is tested, and only for null.
		if (isNull(objectArray)) {
			return true;
		}
		if(objectArray.length==0){
			return true;
		}
		// Returns true as soon as any element is null or blank: isNullArray("a", " ") is true.
		for (Object object : objectArray) {
			if (isNull(object)) {
				return true;
			}
		}

		return false;
	}

	public static InputStream parseStringToInputStream(byte[] b) {
		// ByteArrayInputStream reads from the given array without copying it, so later changes to
		// b show through the stream.
		return new ByteArrayInputStream(b);
	}

	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// Both streams are closed, including the caller's is, so the caller cannot reuse it
			// after this call.
			closeIOStream(is, out);
		}
		return out.toByteArray();
	}

	public static void copyStream(InputStream is, OutputStream out)
			throws IOException {
		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// Closes both the source and the destination, so callers hand over both streams;
			// copyApk relies on this for the asset stream and its FileOutputStream.
			closeIOStream(is, out);
		}
	}

	/** 清除GnBase广告标志 **/
	public static void clearGnBaseAdFlag(Intent intent) {
		// Writes isLoaded=true, which isLoadAd reads back. An intent without extras is left
		// untouched, so isLoadAd keeps returning false for it.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		intent.putExtra("isLoaded", true);
	}

	/** 判断是否已经加载广告 **/
	public static boolean isLoadAd(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		// getBoolean gives false when the key is absent.
		return intent.getExtras().getBoolean("isLoaded");
	}

	public static boolean getPopupWindowFlag(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		return intent.getExtras().getBoolean("PopupWindowFlag", false);
	}

	public static Bundle putPopupWindowFlag(Bundle extras,
			boolean isPopupWindow) {
		// A null argument is replaced with a new Bundle, so the result is never null; callers
		// should use the returned Bundle rather than their argument.
		if (isNull(extras)) {
			extras = new Bundle();
		}
		extras.putBoolean("PopupWindowFlag", isPopupWindow);
		return extras;
	}

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");

	/**
	 * An optional leading 0 followed by exactly eleven digits: 12345678901 and 012345678901 pass,
	 * and a ten-digit string fails.
	 */
	private static final Pattern PHONE_PATTERN = Pattern
			.compile("^0?\\d{11}$");

	public static boolean isEmailAddress(String emailAddress) {
		if (isNull(emailAddress)) {
			return false;
		}
		// The pattern is anchored at both ends, so find succeeds at most once, and only on the
		// whole trimmed address; the equality test then confirms that the match covers all of it.
		Matcher matcher = EMAIL_PATTERN.matcher(emailAddress.trim());
		boolean flag = false;
		while (matcher.find()) {
			String url = matcher.group();
			GnLogUtil.i("-----------url=" + url);
			if (emailAddress != null
					&& emailAddress.trim().equals(url)) {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean isPhone(String phone) {
		if (isNull(phone))
			return false;
		Matcher matcher = PHONE_PATTERN.matcher(phone.trim());
		// matches needs the whole trimmed text to fit, so spaces or dashes inside the number make
		// it fail.
		return matcher.matches();
	}

	/** 获取地理位置 **/
	public static void getLocation(Context context) {
		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String provider = LocationManager.GPS_PROVIDER;
		long minTime = 1000;// 1秒更新一次
		float minDistance = 0; // 触发更新的最小距离

		// This overload of requestLocationUpdates delivers callbacks on the calling thread's
		// Looper, so this method must run on a thread that has one, such as the main thread.
		LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// 收到一次位置后停止更新，GPS不再常开
				locationManager.removeUpdates(this);
				if (location != null) {
					GnLogUtil.i("SuperMap", "Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		// 通过GPS提供器请求位置更新
		locationManager.requestLocationUpdates(provider, minTime, minDistance,
				locationListener);

		try {
			// getLastKnownLocation returns a fix cached earlier, independent of the updates just
			// requested; if there is none, the method ends here.
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				return;
			}
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Geocoder geocoder = new Geocoder(context);
			int maxResults = 1;
			geocoder.getFromLocation(latitude, longitude, maxResults);
		} catch (IOException e) {
			printStackTrace(e);
		}
	}

	/**
	 * Time in milliseconds of the last getInstallAPKDialog call, whether or not that call was
	 * throttled.
	 */
	static long sGetInstallAPKDialog = 0;

	/** 下载安装品牌需要升级 提示 **/
	public static void getInstallAPKDialog(final Context context,
			List<GnComponentConfigData> needToUpdateGnPackageInfo,
			List<GnComponentConfigData> needToAddGnPackageInfo,
			final GnCallbackListener<String> cb) {
		// A suppressed call still moves the timestamp forward. With calls at 0, 600 and 1200 ms,
		// only the first runs: 600 is within 1000 of 0, and 1200 is within 1000 of the refreshed
		// 600.
		if (System.currentTimeMillis() - sGetInstallAPKDialog < PARSE_TIME) {
			sGetInstallAPKDialog = System.currentTimeMillis();
			return;
		}
		sGetInstallAPKDialog = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		// Names of components to update come first, one per line.
		if (needToUpdateGnPackageInfo.size() > 0) {

			for (int i = 0; i < needToUpdateGnPackageInfo.size(); i++) {
				GnComponentConfigData  gnComponentConfigData = needToUpdateGnPackageInfo.get(i);
				sb.append(gnComponentConfigData.name);
				if (i != needToUpdateGnPackageInfo.size() - 1) {
					sb.append("\r\n");
				}
			}
		}
		if (needToAddGnPackageInfo.size() > 0) {
			// A separator goes between the two groups only when the first group produced text. For
			// example, updates [A] and additions [B, C] give A, B and C on separate lines,
			// followed by the fixed closing line.
			if (isNotNull(sb.toString())) {
				sb.append("\r\n");
			}
			for (int i = 0; i < needToAddGnPackageInfo.size(); i++) {
				GnComponentConfigData  gnComponentConfigData = needToAddGnPackageInfo.get(i);
				sb.append(gnComponentConfigData.name);
				if (i != needToAddGnPackageInfo.size() - 1) {
					sb.append("\r\n");
				}
			}
		}
		sb.append("\r\n").append("--其它修复和优化");
		final GnDownloadDialog alertDialog = new GnDownloadDialog(context);
		alertDialog.findViewById(GnPublic.id.default_id).setVisibility(
				View.GONE);
		// The button dismisses the dialog and hands cb the same text with COM_PLATFORM_SUCCESS.
		alertDialog.findViewById(GnPublic.id.re_download_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						cb.callback(GnResultCode.COM_PLATFORM_SUCCESS,
								sb.toString());
					}
				});
		// cb receives the text here directly, whether or not the button is ever pressed.
		cb.callback(GnResultCode.COM_PLATFORM_SUCCESS, sb.toString());
	}

	/**
	 * Time in milliseconds of the last getTipDialog call.
	 */
	static long sGetTipDialogTime = 0;
	/**
	 * Throttle window in milliseconds, shared by getTipDialog and getInstallAPKDialog.
	 */
	static final int PARSE_TIME = 1000;

	/**
	 * synchronized makes the check and the update of sGetTipDialogTime one step across threads.
	 * The dialog must still be built on a thread with a Looper, and context must be an Activity
	 * for show to succeed.
	 */
	public static synchronized void getTipDialog(final Context context,
			String message) {
		// Each suppressed call pushes the timestamp forward, so calls that keep arriving less than
		// a second apart show no dialog until a full quiet second has passed.
		if (System.currentTimeMillis() - sGetTipDialogTime < PARSE_TIME) {
			sGetTipDialogTime = System.currentTimeMillis();
			return;
		}
		sGetTipDialogTime = System.currentTimeMillis();
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {// 设置取消事件的回调方法
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/** 显示检查/检测环境进度对话框 **/
	public static Dialog getcheckLocalEnvironmentDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// Only message is applied; title, indeterminate and cancelable are never read. The dialog
		// is always non-cancelable, so only cancel or dismiss from code closes it, as
		// startInstall's waiting thread does.
		return new AlertDialog.Builder(context).setMessage(message)
				.setCancelable(false).create();
	}

	/**
	 * Overwrites the file with content encoded as UTF-8. Returns false on any failure, including a
	 * missing parent directory or a null content.
	 */
	public static boolean writeFile(String filePath, String content) {
		boolean result = true;
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(filePath));
			os.write(content.getBytes("UTF-8"));
			os.flush();
		} catch (Exception e) {
			result = false;
			printStackTrace(e);
		} finally {
			closeIOStream(os);
		}

		return result;
	}

	public static boolean deleteFile(String filePath) {
		boolean result = true;
		try {
			File file = new File(filePath);
			// delete returns false without throwing when the file does not exist, so false does
			// not distinguish a missing file from a failed delete.
			result = file.delete();
		} catch (Exception e) {
			result = false;
			printStackTrace(e);
		}
		return result;
	}

	/**
	 * Returns null both for a missing file and on a read error. Otherwise the bytes are decoded
	 * with the platform default charset, which is UTF-8 on Android and so matches writeFile.
	 */
	public static String readFile(String filePath) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			is = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			bos.flush();
			return bos.toString();
		} catch (Exception e) {
			printStackTrace(e);
			return null;
		} finally {
			// This runs after the return value is built, so closing does not affect the returned
			// string.
			closeIOStream(is, bos);
		}
	}

	
	/**
	 * 是否是模拟器(在sdk以及google模拟器中，返回true)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEmulator(Context context) {
		// The model names sdk and google_sdk, compared in lower case, mark an emulator without
		// further checks.
		boolean checkProperty = Build.MODEL.toLowerCase(Locale.getDefault())
				.equals("sdk")
				|| Build.MODEL.toLowerCase(Locale.getDefault()).equals(
						"google_sdk");
		if (checkProperty) {
			return true;
		}
		// 没有有效IMEI时视为模拟器
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id, or one made of fifteen zeros, is treated as an emulator; any other
		// value counts as a device.
		String imei = tm.getDeviceId();
		if (imei != null && !imei.equals("000000000000000")) {
			return false;
		}
		return true;
	}

	/**
	 * 获取应用程序版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		// Returns "0" when the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			printStackTrace(e);
		}
		return String.valueOf(versionCode);
	}

	/**
	 * 获取应用程序版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context, String packageName) {
		String versionName = "";
		try {
			// Returns "" when the package is not installed and null when it has no version name.
			// One leading v or V is stripped, so v4.0.3 gives 4.0.3.
			versionName = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
			if (GnCommonUtil.isNotNull(versionName)
					&& versionName.toLowerCase(Locale.getDefault()).startsWith(
							"v")) {
				versionName = versionName.substring(1);
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 判断是否存在旧应用程序
	 * 
	 * @param context
	 * @return
	 */
	public static boolean findApkIsExist(Context context, String packageName,
			String versionName) {
		// A missing package gives "", which sorts below any version that starts with a digit, so
		// the result is then false.
		String installedVersionName = getVersionName(context, packageName);
		if (compareVersion(installedVersionName, versionName) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares two version names part by part, numbers by value: "4.0.10" comes after "4.0.9"
	 * and "10.0" after "9.0". Other parts are compared as text. A missing part counts as "0", so
	 * "4.2" equals "4.2.0".
	 */
	public static int compareVersion(String version, String other) {
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			String part = i < parts.length ? parts[i] : "0";
			String otherPart = i < otherParts.length ? otherParts[i] : "0";
			// Parts of one to eighteen digits are parsed as long, which cannot overflow; any other
			// part is compared as text. For 4.0.3 against 4.0.3.a, the first three parts tie
			// numerically, the missing fourth part becomes 0, and "0" compared as text with "a"
			// gives a negative result.
			int result = part.matches("\\d{1,18}") && otherPart.matches("\\d{1,18}")
					? Long.compare(Long.parseLong(part), Long.parseLong(otherPart))
					: part.compareTo(otherPart);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * 运行包名为packageName所对应的Application
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean launchApp(Context context, String packageName) {
		// Returns true only when isInstallByread finds the package's data directory; the launch
		// intent is then started without further checks.
		if (isInstallByread(context, packageName)) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/** 判断应用是否安装 **/
	private static boolean isInstallByread(Context context, String packageName) {
		if (isNull(packageName)) {
			return false;
		}
		// getFilesDir().getParent() is this app's own data directory, so the check looks for a
		// sibling directory named after packageName, such as <data>/own.pkg/../other.pkg.
		String filePath = context.getFilesDir().getParent();
		return new File(filePath + "/../" + packageName).exists();
	}

	/**
	 * 在通知栏中显示Notification 消息
	 * 
	 * @param context
	 * @param notificationId
	 * @param text
	 */
	public static void showNotification(Context context,int notificationId ,String text) {
		String tickerText = text;
		int icon = android.R.drawable.stat_sys_download;

		Intent intent = new Intent();
		PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		// 常驻通知
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.icon = icon;
		notification.tickerText = tickerText;

		// 发出状态栏通知
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting again with the same id replaces the earlier notification.
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 取消Notification
	 * 
	 * @param context
	 * @param notificationId
	 */
	public static void cancelNotification(Context context,int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	/**
	 * Ids start at 50000 and are held only in memory, so each new process starts again from 50000.
	 */
	private static int notificationId = 50000;

	/**
	 * 获取notification id，每次调用后自增
	 * @return
	 */
	public static int getNotificationId() {
		// Post-increment: the first call returns 50000 and the next returns 50001.
		return notificationId++;
	}

	public static void sendErrorInfo(Context context, Exception e, String adId) {
		String errorInfo = e.toString();
		// The saved text consists of the stack frames only, each followed by the marker --new
		// line--; the exception's type and message are not part of it.
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement ele : e.getStackTrace()) {
			sb.append(ele.toString() + "--new line--");
		}
		errorInfo = sb.toString();
		GnLogUtil.e("---error info: " + errorInfo);
		GnOperatorLogInfoUtil.saveLog(context, new GnLogInfo(context,
				GnOperatorType.OPENADERROR, adId,errorInfo,true));
	}

	/**
	 * 获取当前函数名称
	 */
	public static String getCurrentMethodName(Exception e) {
		// Frame 0 is where e was created, so passing new Exception() from a method gives that
		// method's name.
		return e.getStackTrace()[0].getMethodName();
	}

	/**
	 * 获取调用者函数名称
	 */
	public static String getMethodNameByCall() {
		// Frame 0 is getMethodNameByCall itself, so frame 1 is the method that called it.
		return new Exception().getStackTrace()[1].getMethodName();
	}

	/**
	 * 安装模式：覆盖安装
	 */
	public final static int INSTALL_REPLACE_EXISTING = 2;
	/**
	 * API level 21, used by isTopApp and isLollipop to choose between the process list and the
	 * task list.
	 */
	private final static int VERSION_CODES_LOLLIPOP = 21;

	/**
	 * Returns 0 for null, blank or unparsable text. Surrounding spaces are not trimmed, so " 12"
	 * also gives 0, while "12" gives 12.
	 */
	public static Integer parseIntegerFromString(String string) {
		int result = 0;
		try {
			if (isNull(string)) {
				return result;
			}
			result = Integer.parseInt(string);

		} catch (NumberFormatException e) {
			printStackTrace(e);
		}
		return result;
	}

	/**
	 * 是否打印异常日志
	 * 
	 * @param e
	 */
	public static void printStackTrace(Exception e) {
		// Output depends on the global flag GnCommonConfig.sPrintExceptionMessage; several catch
		// blocks below call e.printStackTrace directly and are not affected by it.
		if (GnCommonConfig.sPrintExceptionMessage) {
			e.printStackTrace();
		}
	}

	/**
	 * 打印回调错误码
	 * 
	 * @param activity
	 * @param resultCode
	 */
	public static void printErrorByActivity(Activity activity,
			int resultCode) {
		String resultDesc = GnResultCode.getResult(resultCode);
		if (isNull(resultDesc)) {
			GnLogUtil.d("请求错误码 :" + resultCode);
		} else {
			GnLogUtil.d("请求错误码 :" + resultCode + "," + "错误描述 :" + resultDesc);
		}
		// The activity is finished on every path, whether or not GnResultCode had a description
		// for the code.
		activity.finish();
	}

	
	/**
	 * 判断本应用是否在前台
	 * 
	 * @return
	 */
	public static boolean isTopApp(Context context) {
		return isTopApp(context, context.getPackageName());
	}

	public static boolean isTopApp(Context context, String packageName) {
		// From API 21 getRunningTasks no longer reports other apps' tasks, so the process list is
		// used instead.
		if (Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP) {
			return judgeByCurrentProcess(context, packageName);
		} else {
			return judgeByCurrentTask(context, packageName);
		}
	}

	private static boolean judgeByCurrentProcess(Context context,
			String packageName) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			if (appProcesses == null) {
				return false;
			}
			// The first foreground or visible process in the list decides. If another qualifying
			// process comes before this package, the result is false.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				int importance = appProcess.importance;
				String processName = appProcess.processName;
				if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return packageName.equals(processName);
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean judgeByCurrentTask(Context context,
			String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			String pkgName = runningTaskInfo.topActivity.getPackageName();
			return packageName.equals(pkgName);
		} else {
			return false;
		}
	}

	/**
	 * 判断是否有连接网络
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			// Returns true as soon as any network reports CONNECTED, whatever its type.
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (null != networkInfo) {
				for (NetworkInfo info : networkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 解析dp转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int parsePxByDp(Context context, int dpValue) {
		// applyDimension returns a float that the cast truncates: at density 1.5, 10 dp gives 15
		// px, and 3 dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * 解析sp转换为px
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int parsePxBySp(Context context, int spValue) {
		// Uses the scaled density, so the user's font-size setting also changes the result.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * 获得dispaly的像素，宽，高
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static Integer[] getDefaultDisplayWidthAndHeight(Context context) {
		int width = 0;
		int height = 0;
		// An Activity reports its window's display size; other contexts fall back to the resource
		// metrics. Width is element 0 of the returned array and height is element 1.
		if (context instanceof Activity) {
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		return new Integer[] { width, height };
	}

	public static AlertDialog.Builder isUpdateAppConfig(Context context,
			GnCheckUpdate gnCheckUpdate) {
		// Returns only a builder, cancelable and dismissing on cancel; the caller adds content and
		// shows the dialog.
		return new AlertDialog.Builder(context)
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {// 设置取消事件的回调方法
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
	}

	/**
	 * 获取所有安装应用信息
	 * 
	 * @param context
	 */
	public static List<GnPackageInfo> getInstallApplicationInfo(Context context) {

		List<GnPackageInfo> list = new ArrayList<>();
		PackageManager pm = context.getPackageManager();

		List<PackageInfo> packs = pm.getInstalledPackages(0);
		GnPackageInfo gnPackageInfo = null;
		for (PackageInfo pi : packs) {
			gnPackageInfo = new GnPackageInfo();
			gnPackageInfo.packageName = pi.applicationInfo.packageName;
			// Each entry gets its version through getVersionName, so the same leading-v stripping
			// applies.
			gnPackageInfo.versionName = GnCommonUtil
					.getVersionName(context, pi.applicationInfo.packageName);
			list.add(gnPackageInfo);
		}
		return list;
	}
	
	/**
	 * 复制本地assets目录安装包
	 * 
	 * @param context
	 * @param gnComponentConfigData
	 */
	public static File copyApk(Context context,
			GnComponentConfigData gnComponentConfigData) {
		// Package a.b at version 1.2 becomes a.buserflag1.2, and getDownloadAppPath turns that
		// into gntemp_gnDownloadApp_a.buserflag1.2.apk.
		File savePath = getDownloadAppPath(context,
				getSaveLocalApkName(gnComponentConfigData.packageName,
						gnComponentConfigData.currentVersion));
		FileOutputStream fos = null;
		try {
			// External storage is written directly. The private fallback goes through
			// openFileOutput, which writes into getFilesDir, the same directory savePath falls
			// back to, so the returned File names the copied file in both cases.
			if (savePath.getAbsolutePath().startsWith(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath())) {
				fos = new FileOutputStream(savePath);
			} else {
				fos = context.openFileOutput(savePath.getName(),
						Context.MODE_WORLD_READABLE);
			}
			copyStream(context.getAssets().open(gnComponentConfigData.path),
					fos);
			return savePath;
		} catch (FileNotFoundException e) {
			printStackTrace(e);
			String errorMessage = "应用下载异常:获取本地保存地址或者读取assets apk文件失败";
			GnLogUtil.w(errorMessage);
		} catch (Exception e) {
			printStackTrace(e);
			GnLogUtil.w("下载jar到本地的时候失败，jar包信息：" + gnComponentConfigData);
		}
		// null tells the caller that the copy failed.
		return null;
	}
	
	/**
	 * 获取本地保存的Apk名字<br>
	 * 包名 + "userflag" + 版本号
	 * 
	 * @param packageName
	 * @param versionName
	 * @return
	 */
	public static String getSaveLocalApkName(String packageName,String versionName) {
		// For example, a.b and 1.2 give a.buserflag1.2.
		return packageName + "userflag" + versionName;
	}
	
	
	/**
	 * 开始安装
	 * 
	 * @param activity
	 * @param impl
	 * @param installCallback
	 * @param needToInstallList
	 */
	public static void startInstall(final Activity activity, final GnCommplatformImplForBase impl,
			final GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList) {
		// isNull catches only a null list; an empty list prints as [] and continues past this
		// check.
		if (isNull(needToInstallList)) {
			installCallback.onReCheck();
			return;
		}

		if (isSupperSilentInstall(activity)) {// 可以静默安装
			// The progress dialog stays up, non-cancelable, until the waiting thread cancels it on
			// the UI thread.
			final Dialog checkLocalEnvironmentDialog = GnCommonUtil
					.getcheckLocalEnvironmentDialog(activity, "提示",
							"正在初始化金立钱包...", false, false);
			try {
				checkLocalEnvironmentDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Package-added broadcasts carry a package: URI as their data, so the filter needs the
			// package scheme to match them.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");

			// The second flag makes every arrival notify the provider through
			// sdkSupperSilentInstallNewVersion. It is set only when isGionee, the signature match
			// and checkGSPNoIcon all hold.
			final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(
					false,
					GnCommonUtil.isGionee()
							&& GnCommonUtil.isGioneeSignature(activity)
							&& GnCommonUtil.checkGSPNoIcon(activity));
			// The receiver removes entries from this copy, so the caller's list stays whole for
			// the defaultInstall loop below.
			final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<>();
			tempNeedToInstallList.addAll(needToInstallList);
			Thread thread = new Thread() {

				@Override
				public void run() {
					try {
						// Sleeps for the size-based time of the first file only. The receiver
						// interrupts the sleep once every package has arrived; the interrupt lands
						// in this catch, and the thread moves on.
						Thread.sleep(getSleepTime(needToInstallList.get(0).filePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Throws if the receiver is no longer registered; that exception is
						// printed and ignored.
						activity.unregisterReceiver(myBroadcastReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								checkLocalEnvironmentDialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Done when impl reports the install state as complete or no package is left.
					// Otherwise the leftover entries go to commonInstall on the UI thread, since
					// it shows a dialog.
					if (impl.checkInstanllState(activity)
							|| tempNeedToInstallList.size() == 0) {
						installCallback.onReCheck();
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								commonInstall(activity, installCallback,
										tempNeedToInstallList);
							}
						});
					}
				}
			};
			// The list and the thread must be attached before registration, because onReceive
			// reads both.
			myBroadcastReceiver.addParamter(tempNeedToInstallList, thread);
			activity.registerReceiver(myBroadcastReceiver, filter);

			// The thread starts before any install so that its wait covers them all, and the
			// receiver is already registered so that no early broadcast is missed.
			thread.start();

			for (GnInstanllPackageInfo gnInstanllPackageInfo : needToInstallList) {
				// defaultInstall returns quickly in both of its branches, because the work runs on
				// a new thread or in another package's service.
				defaultInstall(activity, gnInstanllPackageInfo.filePath);
			}
		} else {
			commonInstall(activity, installCallback, needToInstallList);
		}

	}

	/**
	 * The base wait is 35,000 ms, plus 20,000 ms above 50 MB and another 20,000 ms above 100 MB:
	 * 40 MB waits 35 s, 60 MB waits 55 s and 120 MB waits 75 s. A missing file has length 0 and
	 * gets the base time.
	 */
	private static int getSleepTime(String filePath) {
		int time = DEFALUT_INSTALL_WAIT_TIME;
		try {
			File file = new File(filePath);
			GnLogUtil.i("file.length()=" + file.length());
			// Counts whole megabytes, truncated, so 50.9 MB counts as 50 and adds nothing.
			int mb = (int) file.length() / 1024 / 1024;
			GnLogUtil.i("file mb=" + mb);
			if (mb > 50) {
				time += ADD_INSTALL_WAIT_TIME;
			}
			if (mb > 100) {
				time += ADD_INSTALL_WAIT_TIME;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	private static final int DEFALUT_INSTALL_WAIT_TIME = 35000;
	private static final int ADD_INSTALL_WAIT_TIME = 20000;
	/**
	 * Manual installs add two more 20,000 ms steps, so a 40 MB file waits 75 s.
	 */
	private static int getSleepTimeForManualInstall(String filePath) {
		int time = getSleepTime(filePath);
		time += ADD_INSTALL_WAIT_TIME;
		time += ADD_INSTALL_WAIT_TIME;
		return time;
	}

	/**
	 * 静默安装，等待结束后回调重新检查
	 * 
	 * @param activity
	 * @param impl
	 * @param gnInstallListener
	 * @param needToInstallList
	 */
	public static void startInstallForStandalone(final Activity activity, final GnCommplatformImplForBase impl,
			final GnBaseInstallListener gnInstallListener,
			final List<GnInstanllPackageInfo> needToInstallList) {
		if (isNull(needToInstallList)) {
			gnInstallListener.onReCheck();
			return;
		}

		if (isSupperSilentInstall(activity)) {// 可以静默安装

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(
					false,
					GnCommonUtil.isGionee()
							&& GnCommonUtil.isGioneeSignature(activity)
							&& GnCommonUtil.checkGSPNoIcon(activity));

			final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<>();
			tempNeedToInstallList.addAll(needToInstallList);
			// Unlike startInstall, this thread always reports through onReCheck after the wait and
			// has no dialog fallback.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(getSleepTime(needToInstallList.get(0).filePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						activity.unregisterReceiver(myBroadcastReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					gnInstallListener.onReCheck();
				}
			};
			myBroadcastReceiver.addParamter(tempNeedToInstallList, thread);
			activity.registerReceiver(myBroadcastReceiver, filter);

			thread.start();
			for (GnInstanllPackageInfo gnInstanllPackageInfo : needToInstallList) {
				defaultInstall(activity, gnInstanllPackageInfo.filePath);
			}
		} else {
			// Without silent install nothing is installed here, and the listener is asked to check
			// again at once.
			gnInstallListener.onReCheck();
		}
	}

	/**
	 * 普通安装方式
	 * 
	 * @param activity
	 * @param installCallback
	 * @param needToInstallList
	 */
	private static void commonInstall(final Activity activity,
			final GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList) {
		// The shared dialog is dismissed and its static reference cleared, so getInstance builds a
		// fresh dialog bound to this activity before it is shown.
		GnInstallAimgoDialog gnInstallAimgoDialog = GnInstallAimgoDialog
				.getInstance(activity);
		try {
			if(gnInstallAimgoDialog.isShowing()){
				gnInstallAimgoDialog.dismiss();
			}
			GnInstallAimgoDialog.sGnInstallAimgoDialog=null;
			gnInstallAimgoDialog = GnInstallAimgoDialog.getInstance(activity);
			gnInstallAimgoDialog.show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The confirm button passes the whole list to manualInstall, which installs only its first
		// entry; the cancel button skips installing and asks for a re-check.
		gnInstallAimgoDialog.findViewById(GnPublic.id.re_download_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							GnInstallAimgoDialog.getInstance(activity)
									.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						manualInstall(activity, installCallback,
								needToInstallList);
					}
				});
		gnInstallAimgoDialog.findViewById(GnPublic.id.cancel_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							GnInstallAimgoDialog.getInstance(activity)
									.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						installCallback.onReCheck();
					}
				});
	}

	/**
	 * 开始安装安装包,普通手动安装
	 * 
	 * @param activity
	 * @param installCallback
	 * @param needToInstallList
	 */
	public static void manualInstall(final Activity activity,
			final GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList) {
		// Only the first entry is installed. An empty list or a blank path ends the call without
		// any callback.
		if (needToInstallList == null || needToInstallList.size() == 0) {
			return;
		}
		if (isNull(needToInstallList.get(0).filePath)) {
			return;
		}
		Intent intent = new Intent(activity, AssistActivity.class);
		intent.putExtra("filePath", needToInstallList.get(0).filePath);
		activity.startActivity(intent);
		AssistActivity.setGnBaseInstallListener(installCallback);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");

		// The first flag makes every arrival notify the provider through
		// sdkManualInstallNewVersion.
		final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(
				true, false);

		final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<>();
		tempNeedToInstallList.addAll(needToInstallList);
		final int sleepTime = getSleepTimeForManualInstall(needToInstallList
				.get(0).filePath);
		// This thread only unregisters the receiver, after the wait or once interrupted; it
		// reports nothing itself.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					GnLogUtil.i("---------------开始等待应用安装："
							+ needToInstallList.get(0).packageName);
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					GnLogUtil.i("---------------中断等待应用安装："
							+ needToInstallList.get(0).packageName);
					e.printStackTrace();
				}
				GnLogUtil.i("---------------结束等待应用安装：" + needToInstallList.get(0).packageName);
				try {
					activity.unregisterReceiver(myBroadcastReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		myBroadcastReceiver.addParamter(tempNeedToInstallList, t);
		activity.registerReceiver(myBroadcastReceiver, filter);

		t.start();
	}

	/**
	 * 通知GSP手动安装了新版本
	 * 
	 * @param context
	 * @return
	 */
	private static boolean sdkManualInstallNewVersion(Context context) {
		// Sends this app's package name as an update to the provider URI. The return value is
		// false on every path, so callers rely only on the side effect.
		boolean isOpen = false;
		Cursor cursor = null;
		try {
			String uriStr = "content://com.obtatec.gsp/sdkManualInstallNewVersion";
			Uri uri = Uri.parse(uriStr);
			ContentValues values = new ContentValues();
			values.put("packageName", context.getPackageName());
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor = null;
			}
		}
		return isOpen;
	}

	/**
	 * 通知GSP静默安装了新版本
	 * 
	 * @param context
	 * @return
	 */
	private static boolean sdkSupperSilentInstallNewVersion(Context context) {
		// Same as sdkManualInstallNewVersion, but sent to the silent-install URI.
		boolean isOpen = false;
		Cursor cursor = null;
		try {
			String uriStr = "content://com.obtatec.gsp/sdkSupperSilentInstallNewVersion";
			Uri uri = Uri.parse(uriStr);
			ContentValues values = new ContentValues();
			values.put("packageName", context.getPackageName());
			context.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor = null;
			}
		}
		return isOpen;
	}

	/**
	 * Tracks which expected packages have arrived. Each package-added broadcast removes the
	 * matching entry, may notify the provider, and interrupts the waiting thread once nothing is
	 * left.
	 */
	private static class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The caller's copy of the pending list, shared with the waiting thread, which reads its
		 * size after the sleep.
		 */
		private List<GnInstanllPackageInfo> mTempNeedToInstallList;
		private Thread mThread;

		/**
		 * At most one notification is sent per arrival; when both flags are set, the manual flag
		 * wins.
		 */
		private boolean mInstallSuccessNotifyApk;
		private boolean mSilentInstallSuccessNotifyApk;

		@SuppressWarnings("unused")
		private MyBroadcastReceiver() {
		}

		public MyBroadcastReceiver(boolean installSuccessNotifyApk,
				boolean silentInstallSuccessNotifyApk) {
			mInstallSuccessNotifyApk = installSuccessNotifyApk;
			mSilentInstallSuccessNotifyApk = silentInstallSuccessNotifyApk;
		}

		/**
		 * Must be called before registerReceiver, because onReceive dereferences both fields.
		 */
		private void addParamter(
				List<GnInstanllPackageInfo> tempNeedToInstallList, Thread thread) {
			this.mTempNeedToInstallList = tempNeedToInstallList;
			this.mThread = thread;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The data string has the form package:name, so dropping the prefix leaves the
				// name: package:a.b gives a.b.
				String packageName = intent.getDataString().substring(
						"package:".length());
				GnLogUtil.i("---------------收到新装应用包名：" + packageName);
				// The loop breaks right after removing, so the iterator never advances over the
				// changed list and no ConcurrentModificationException arises.
				for (GnInstanllPackageInfo gnInstanllPackageInfo : mTempNeedToInstallList) {
					if (packageName.equals(gnInstanllPackageInfo.packageName)) {
						mTempNeedToInstallList.remove(gnInstanllPackageInfo);
						break;
					}
				}
				// The provider is notified for any added package, whether or not it was on the
				// list.
				if (mInstallSuccessNotifyApk) {
					sdkManualInstallNewVersion(context);
				} else if (mSilentInstallSuccessNotifyApk) {
					sdkSupperSilentInstallNewVersion(context);
				}
				// Interrupting ends the waiting thread's sleep early.
				if (mTempNeedToInstallList.size() == 0) {
					mThread.interrupt();
				}
			} catch (Exception e) {
				printStackTrace(e);
			}
		}
	}

	/**
	 * Does nothing unless isGionee holds. With a matching signature the file is installed on a new
	 * thread; otherwise the request goes to a service in the com.obtatec.gsp package.
	 */
	public static void defaultInstall(Context context, final String filePath) {
		if (isNull(context)) {
			return;
		}
		if (GnCommonUtil.isGionee()) {
			if (GnCommonUtil.isGioneeSignature(context)) {
				GnLogUtil.i("---------------是金立签名");
				new Thread() {
					@Override
					public void run() {
						GnLogUtil.i("---------------开始装应用包：" + filePath);
						// pm install is tried first; if its output lacks Success,
						// installByPackageManager is tried next.
						boolean result = installByCommand(filePath);
						if (result) {
							return;
						}
						GnLogUtil.i("---------------第一次安装失败，尝试第二种方式"
								+ filePath);
						installByPackageManager(context, filePath);
					}
				}.start();

			} else {
				GnLogUtil.i("---------------不是金立签名");
				try {
					String action = "com.obtatec.gsp.core.silentinstall.SilentInstallService";
					Intent show = new Intent(action);
					show.setPackage("com.obtatec.gsp");
					// The path is sent as hex of its UTF-8 bytes, so /a becomes 2f61.
					show.putExtra("silent_install_file_path",
							GnCommonUtil.bytesToHexString(filePath
									.getBytes("UTF-8")));
					context.startService(show);
				} catch (Exception e) {
					e.printStackTrace();
					GnLogUtil.d("queryPromotion------->Exception:" + e);
				}
			}
		}
	}

	/**
	 * Looks up the four-argument installPackage by reflection, with the replace-existing flag read
	 * from PackageManager and a null observer, so no result comes back. Any failure, such as a
	 * missing method or field, is printed and ignored.
	 */
	private static void installByPackageManager(Context context,
			String filePath) {

		/**
		 * 参数设置
		 */
		String className = PackageManager.class.getName();
		String methodName = "installPackage";

		/**
		 * 获取参数
		 */
		try {
			Class<?> observer = Class
					.forName("android.content.pm.IPackageInstallObserver");

			Field field;
			try {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			} catch (Exception e) {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			}
			// getInt(null) reads a static field.
			int flags = field.getInt(null);

			// 参数类型
			Class<?>[] parameterTypes = { Uri.class, observer, int.class,
					String.class, };

			// 获取对象
			Object instance = context.getPackageManager();
			// 参数值
			Object[] args = { Uri.fromFile(new File(filePath)), null, flags,
					context.getPackageName(), };

			GnReflectionTools.getMethod(className, instance, methodName,
					parameterTypes, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs pm install -r through su and returns true only when a single read returns exactly
	 * Success followed by a newline; output split across reads, or any other text, gives false.
	 */
	public static boolean installByRoot(Context context, File apkPath) {
		Process process = null;
		OutputStream out = null;
		InputStream in = null;
		boolean flag = false;
		String output = null;
		try {
			process = Runtime.getRuntime().exec("su");
			out = process.getOutputStream();

			// the shell gets the command now and exits after it, so the read below ends
			out.write(("pm install -r " + apkPath + "\nexit\n").getBytes());
			out.flush();

			in = process.getInputStream();
			byte[] buffer = new byte[256];
			int len = 0;
			while (-1 != (len = in.read(buffer))) {
				output = new String(buffer, 0, len);

				if (output.equals("Success\n")) {
					flag = true;
					GnLogUtil.e("成功", output);
					break;

				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException et) {
				et.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 静默安装
	 * 
	 * @param path
	 * @return
	 */
	public final static boolean installByCommand(String path) {
		String result = null;
		try {
			long t1 = System.currentTimeMillis();
			// compareVersion("4.2.0", rom) <= 0 means the release is 4.2.0 or later, which adds
			// -d. A release of 4.4.2 gives a negative result and takes this branch; 4.1.2 gives a
			// positive result and does not.
			if (compareVersion("4.2.0", getRomVersion()) <= 0) {
				result = executeCommand("pm", "install", "-r", "-d", path);
			} else {
				result = executeCommand("pm", "install", "-r", path);
			}
			long t2 = System.currentTimeMillis();
			GnLogUtil.i("install apk time: " + (t2 - t1) + ", path = " + path);
		} catch (Exception e) {
			GnLogUtil.e("installApk. path = " + path + ", " + e.toString());
		}
		GnLogUtil.i(" path = " + path + ", result = " + result);
		// Any exception leaves result null, so the method then returns false.
		if (result != null && result.contains("Success")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the command directly, without a shell, and reads standard output byte by byte until it
	 * closes; standard error is not captured. The process is destroyed afterwards. The returned
	 * text starts with a / written before any output, which the contains test in installByCommand
	 * does not care about.
	 */
	private static final String executeCommand(String... cmd) throws Exception {
		String result = null;
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);
		Process process = null;
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int read = -1;
			process = processBuilder.start();
			baos.write('/');

			is = process.getInputStream();
			while ((read = is.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);
		} finally {
			closeIOStream(is, baos);
			try {
				if (process != null)
					process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 是否是Gionee订制版的
	 * 
	 * @return
	 */
	public static boolean isGionee() {
		// Reads ro.product.manufacturer through reflection on SystemProperties.get, with empty
		// text as the default, and compares it with the constant below ignoring case. Any failure,
		// including a null result, gives false.
		try {
			// 通过反射读取系统属性 ro.product.manufacturer
			String className = "android.os.SystemProperties";
			String methodName = "get";
			Class<?>[] parameterTypes = { String.class, String.class };
			Object[] args = new Object[] { "ro.product.manufacturer", "" };
			Object roProductManufacturer = GnReflectionTools.getMethod(
					className, methodName, parameterTypes, args);

			if (!"GiONEE".toLowerCase(Locale.getDefault()).equals(
					roProductManufacturer.toString().toLowerCase(
							Locale.getDefault()))) {
				return false;
			}
			return true;
		} catch (Exception e) {
			printStackTrace(e);
			return false;
		}
	}

	/**
	 * 是否可以静默安装
	 * 
	 * @return
	 */
	public static boolean isSupperSilentInstall(Context context) {
		// Requires isGionee, plus either the matching signature or a com.obtatec.gsp version of at
		// least 4.0.3.a.
		return GnCommonUtil.isGionee()
				&& (GnCommonUtil.isGioneeSignature(context)||checkGSPIsSupperSilentInstall(context));
	}
	/**
	 * 是否存在GSP && GSP版本是否支持普通服务静默安装
	 */
	public static boolean checkGSPIsSupperSilentInstall(Context context){
		// A missing package gives "", which sorts below 4.0.3.a, so the result is false. 4.0.3 is
		// also below, because its missing fourth part counts as 0, and "0" sorts before "a" as
		// text.
		String gspVersionName = GnCommonUtil.getVersionName(context, "com.obtatec.gsp");
		if(compareVersion(gspVersionName, "4.0.3.a") < 0){
			return false;
		}
		return true;
	}
	
	/**
	 * 判断gsp是否无图标启动
	 */
	public static boolean checkGSPNoIcon(Context context){
		// Returns true for versions below 4.0.0.a, including a missing package, whose empty
		// version sorts first.
		String gspVersionName = GnCommonUtil.getVersionName(context, "com.obtatec.gsp");
		if(compareVersion(gspVersionName, "4.0.0.a") < 0){
			return true;
		}
		return false;
	}

	/**
	 * 获取型号
	 * 
	 * @return
	 */
	public static String getModel() {
		String model = "";
		try {
			String className = "android.os.SystemProperties";
			String methodName = "get";
			Class<?>[] parameterTypes = { String.class, String.class };
			Object[] args = new Object[] { "ro.product.model", "" };
			Object roProductModel = GnReflectionTools.getMethod(
					className, methodName, parameterTypes, args);
			// Any failure leaves model as "".
			model = roProductModel.toString();
		} catch (Exception e) {
			printStackTrace(e);
		}
		return model;
	}

	/**
	 * 获取ROM版本
	 * 
	 * @return
	 */
	public static String getRomVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取平台
	 * 
	 * @return
	 */
	public static String getPlatform() {
		String platform = "";
		try {
			String className = "android.os.SystemProperties";
			String methodName = "get";
			Class<?>[] parameterTypes = { String.class, String.class };
			Object[] args = new Object[] { "ro.mediatek.platform", "" };
			Object platformProperty = GnReflectionTools.getMethod(
					className, methodName, parameterTypes, args);
			// Falls back to ro.hw_platform when the first property is blank.
			if (isNull(platformProperty)) {
				args = new Object[] { "ro.hw_platform", "" };
				platformProperty = GnReflectionTools.getMethod(className,
						methodName, parameterTypes, args);
			}
			platform = platformProperty.toString();
		} catch (Exception e) {
			printStackTrace(e);
		}
		return platform;
	}

	public boolean checkApkExist(Context context, String packageName) {
		if (isNull(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
			// data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 金立签名MD5
	 */
	private static final String sGioneeSignatureMD5 = "b49792a5687b641492e10a29152f7454";
	
	/**
	 * 获取金立签名MD5
	 * 
	 * @return
	 */
	public final static String getGioneeSignatureMD5() {
		return sGioneeSignatureMD5;
	}

	/***
	 * MD5 计算
	 * 
	 * @param b
	 * @return
	 */
	public final static String hash(byte[] b) {
		// Returns the MD5 digest as 32 lowercase hex characters through bytesToHexString, or ""
		// when MD5 is unavailable.
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(b);
			return bytesToHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * byte 转 十六进制字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		// Only a null array is caught here; an empty array passes and the loop below returns "".
		if (isNullArray(src)) {
			return "";
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 and prints
			// as ff. Values below 16 get a leading 0, so 5 prints as 05.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 验证签名一致不
	 * 
	 * @return
	 */
	public final static boolean isGioneeSignature(Context context) {
		// Hashes only the first signing certificate of this app and compares it with
		// getGioneeSignatureMD5; any lookup failure gives false.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// 应用自身签名
			String selfTextHash = hash(packageInfo.signatures[0].toByteArray());

			if (!selfTextHash.equals(getGioneeSignatureMD5())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取栈最上层的activity
	 *
	 * @param context
	 * @return
	 */
	public static String getTopActivityPkgName(Context context) {
		String packageName = "";
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Uses the same API 21 split as isTopApp.
		if (isLollipop()) {
			packageName = getNewTopActivityPkgName(activityManager);
		} else {
			packageName = getOldTopActivityPkgName(activityManager);
		}

		return packageName;
	}

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP;
	}

	@SuppressWarnings("deprecation")
	private static String getOldTopActivityPkgName(ActivityManager activityManager) {
		String packageName = "";
		try {
			// An empty task list throws on get(0); the catch turns that into "".
			ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
			if (info.topActivity.getPackageName() != null) {
				return info.topActivity.getPackageName();
			}
		} catch (Exception e) {
			return packageName;
		}
		return packageName;
	}

	private static String getNewTopActivityPkgName(ActivityManager activityManager) {
		try {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) {
				return "";
			}
			// Returns the name of the first foreground or visible process. Process names can carry
			// a :suffix, so the result is not always a bare package name.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				int importance = appProcess.importance;
				String processName = appProcess.processName;
				if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return processName;
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 判断是否安装微信
	 */
	public static boolean isWeixinAvilible(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Scans the installed packages for one fixed package name and returns true on the first
		// match.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getClassName(Class<?> classes) {
		String className = "";
		// Returns "" for null, and also for anonymous classes, whose getSimpleName is empty.
		if (!isNull(classes)) {
			className = classes.getSimpleName();
		}
		return className;
	}

	public static boolean isExisApk(Context context) {
		boolean sExisApk = false;
		InputStream is = null;
		try {
			is = context.getAssets().open("gionee/Amigo_Play.apk");
			sExisApk = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIOStream(is);
		}
		GnLogUtil.d("是否携带支付apk:" + sExisApk);
		return sExisApk;
	}
	
	private static PackageInfo getApkInfo(Context context, String archiveFilePath) throws Exception {
		PackageManager pm = context.getPackageManager();
		return pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_META_DATA);
	}

	public static String getApkVersionByFilePath(Context context, String archiveFilePath) {
		try {
			PackageInfo apkInfo = getApkInfo(context, archiveFilePath);
			// getPackageArchiveInfo returns null for a file it cannot parse; the access then
			// throws, and the catch turns that into "".
			return apkInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
