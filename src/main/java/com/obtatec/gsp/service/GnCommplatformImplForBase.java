/*
 * Acts as the SDK's single entry point. It is a lazily created singleton that first loads
 * component requirements into sNeedCheckComponentMap during init. It then gates most public calls
 * (pay, login, recharge and card screens, update checks, downloads) behind check(). check()
 * compares installed packages with that map and, when something is missing or outdated, copies
 * bundled APKs or downloads them behind a dialog before installing. Slow work is queued as
 * GnCommand objects on GnSendMessageService or GnSingleThreadService under a task tag, and results
 * return through listeners, often posted to the UI thread. init or initUnifiedPaymentPlatform must
 * succeed first, because isInstall reports failure until GnCommonConfig.sIsInitSuccess is set.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnException;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.common.GnLocalConfig;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.data.GnCallbackResult;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.IAccount;
import com.obtatec.gsp.service.account.sdk.RequestTpye;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.pay.PayImpl;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.service.promotion.PromotionImpl;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;
import com.obtatec.gsp.util.GnCheckWorkMode;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnHttpRequester;
import com.obtatec.gsp.util.GnHttpRespons;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.GnUtils;
import com.obtatec.gsp.util.WriteLogUtil;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.third.GnCreateOrderUtils;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 引导服务
 * 
 */
public class GnCommplatformImplForBase extends GnCommplatform {

	/**
	 * Request code that onActivityResult treats as a login result. It is static and overwritten by
	 * every loginAccountNotCheck call with the caller's code, so only the most recent login
	 * request is recognised.
	 */
	private static int LOGIN_REQUEST_CODE = 9499;
	/**
	 * The one instance handed out by getInstance; created on first call and never replaced.
	 */
	private static GnCommplatform sGnCommplatform;
	/**
	 * Always this instance; the constructor passes it to BusinessSub.
	 */
	private GnCommplatformImplForBase mGnCommplatformImpl;
	/**
	 * Request code that onActivityResult routes to the upgrade listener; nothing in this class
	 * reassigns it.
	 */
	private static int UPGRA_REQUEST_CODE = 1314;
	GnGetMessageService mGnGetMessageService;
	GnSingleThreadService mGnSingleThreadService;
	GnSendMessageService mGnSendMessageService;
	GnSendLogService mGnSendLogService;
	GnHttpRequester mGnHttpRequester;
	GnLocalConfig mGnLocalConfig;
	IAccount mAccount;
	BusinessSub mBusinessSub;
	public static Context sApplicationContext;

	/**
	 * Listener to notify from onActivityResult, keyed by request kind. There is one slot per kind,
	 * so a second login before the first returns replaces the earlier listener.
	 */
	public HashMap<RequestTpye, IGnUiListener> mIGnUiListenerMap = new HashMap<RequestTpye, IGnUiListener>();
	/**
	 * Component requirements keyed by integer id, shared statically. initCommon clears and refills
	 * it; isInstall, checkServerNewVersion and checkUpdate iterate it. It is empty until init has
	 * read the config.
	 */
	static Map<Integer, GnComponentConfigData> sNeedCheckComponentMap = new HashMap<Integer, GnComponentConfigData>();

	/**
	 * Grabs the shared queue services and the account implementation bound to the given context.
	 * BusinessSub is built last because it receives this instance after every other field is set.
	 */
	private GnCommplatformImplForBase(Context context) {
		mGnHttpRequester = new GnHttpRequester();
		mGnLocalConfig = new GnLocalConfig();
		mGnGetMessageService = GnGetMessageService.getInStance();
		mGnSingleThreadService = GnSingleThreadService.getInStance();
		mGnSendMessageService = GnSendMessageService.getInStance();
		mGnSendLogService = GnSendLogService.getInStance();
		mAccount = AccountImpl.getInstance(context);
		mGnCommplatformImpl = this;
		mBusinessSub = new BusinessSub(mGnCommplatformImpl);
	}

	/**
	 * Synchronized so that two threads calling at once still create a single instance. The context
	 * only matters on the very first call, and later contexts are ignored.
	 */
	public static synchronized GnCommplatform getInstance(Context context) {
		if (sGnCommplatform == null) {
			sGnCommplatform = new GnCommplatformImplForBase(context);
		}
		return sGnCommplatform;
	}

	/**
	 * A queued task should deliver its result only when the listener exists, has not been
	 * destroyed and the service still holds the task under this tag. A removed or abandoned task
	 * therefore stays silent instead of calling back into a dead screen.
	 */
	private static boolean isNeedCallback(GnCallbackListener<?> callback, String taskTag,
			GnBaseService gnBaseService) {
		if (callback == null) {
			return false;
		} else if (callback.isDestroy()) {
			return false;
		} else if (!gnBaseService.isExist(taskTag)) {
			return false;
		}
		return true;
	}

	/**
	 * Success codes are never logged. A positive code has its description replaced from the
	 * GnResultCode table, while a zero or negative code keeps whatever text was attached when the
	 * error was recorded.
	 */
	private void printLog(GnBaseAd gnBaseAd) {
		if (gnBaseAd.resultCode == GnResultCode.COM_PLATFORM_SUCCESS) {
			return;
		}
		if (gnBaseAd.resultCode > 0) {
			gnBaseAd.resultDesc = GnResultCode.getResult(gnBaseAd.resultCode);
		}

		if (GnCommonUtil.isNull(gnBaseAd.resultDesc)) {
			GnLogUtil.d("请求错误码 :" + gnBaseAd.resultCode);
		} else {
			GnLogUtil.d("请求错误码 :" + gnBaseAd.resultCode + "," + "错误描述 :" + gnBaseAd.resultDesc);
		}
	}

	/**
	 * Applies the same positive-code normalisation but only logs when
	 * GnCommonConfig.sPrintExceptionMessage is on. The description is rewritten even when printing
	 * is off, so a callback that runs afterwards sees the table text.
	 */
	private void printLocalServiceLog(GnBaseAd gnBaseAd) {
		if (gnBaseAd.resultCode == GnResultCode.COM_PLATFORM_SUCCESS) {
			return;
		}
		if (gnBaseAd.resultCode > 0) {
			gnBaseAd.resultDesc = GnResultCode.getResult(gnBaseAd.resultCode);
		}
		if (GnCommonConfig.sPrintExceptionMessage) {
			printLog(gnBaseAd);
		}
	}

	/**
	 * Base query parameters that every server request in this class starts from; callers add
	 * taskTag and request-specific keys on top. The display array is read as index 0 width and
	 * index 1 height, and emulator detection is sent as "1" or "0".
	 */
	private Map<String, String> getCommonParameters(Context context) {

		Map<String, String> propertys = new HashMap<String, String>();
		propertys.put("app_id", GnCommonConfig.sAppId);
		propertys.put("packageName", context.getPackageName());
		propertys.put("imsi", GnCommonUtil.getSimSerialNumber(context));
		propertys.put("isEmulator", GnCommonUtil.isEmulator(context) ? "1" : "0");
		Integer[] defaultDisplayWidthAndHeight = GnCommonUtil.getDefaultDisplayWidthAndHeight(context);
		propertys.put("defaultDisplayWidth", String.valueOf(defaultDisplayWidthAndHeight[0]));
		propertys.put("defaultDisplayHeight", String.valueOf(defaultDisplayWidthAndHeight[1]));
		return propertys;
	}

	/**
	 * Queues one GET that carries the whole log list, serialised by its toString, under
	 * "logValue". Only a thrown exception turns the result into UNKNOWN_ERROR. The finally block
	 * normalises and logs, then calls back only when isNeedCallback allows it.
	 */
	protected void sendOperatorLog(final Context context, final List<GnLogInfo> logInfoList,
			GnCallbackListener<String> callback) {
		String taskTag = "sendOperatorLog";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnBaseAd gnBaseAd = new GnBaseAd();
				try {
					Map<String, String> params = getCommonParameters(context);
					String taskTag = "sendOperatorLog";
					params.put("taskTag", taskTag);
					Map<String, String> propertys = new HashMap<String, String>();
					propertys.put("logValue", logInfoList.toString());
					params.putAll(propertys);
					// The response body is not inspected, so any request that returns without
					// throwing is reported as success.
					mGnHttpRequester.sendGet(context, params);
					GnResultCode.addResult(gnBaseAd, GnResultCode.COM_PLATFORM_SUCCESS);
				} catch (Exception e) {
					GnResultCode.addResult(context, gnBaseAd, GnResultCode.UNKNOWN_ERROR, e);
				} finally {
					printLocalServiceLog(gnBaseAd);
					if (isNeedCallback(callback, "sendOperatorLog", gnBaseService)) {
						callback.callback(gnBaseAd.resultCode, gnBaseAd.resultDesc);
					}
				}
			}
		}, "sendOperatorLog");
	}

	/**
	 * 只下载应用程序
	 * 
	 * @param activity
	 * @param needToDownload
	 * @param needToInstallList
	 */
	private void downloadApp(final Activity activity, final List<GnComponentConfigData> needToDownload,
			final List<GnInstanllPackageInfo> needToInstallList, final GnDownloadDialog gnDownloadDialog,
			final GnCallbackListener<String> downloadResultCb, final List<Integer> listenCancelList) {
		// Runs on GnSendMessageService. It downloads every pending component in order and reports
		// exactly one result to downloadResultCb from the worker thread.
		String taskTag = "downloadApp";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnCallbackResult<String> gnCallbackResult = new GnCallbackResult<String>();
				try {
					// Iterates over a copy because each successful item is removed from the shared
					// needToDownload list. A later retry through the dialog's re-download button
					// therefore fetches only what is still missing. num is the 1-based position
					// handed to the downloader for the dialog.
					List<GnComponentConfigData> tempNeedToDownload = new ArrayList<GnComponentConfigData>();
					tempNeedToDownload.addAll(needToDownload);
					for (int num = 1; num <= tempNeedToDownload.size(); num++) {
						GnComponentConfigData gnComponentConfigData = tempNeedToDownload.get(num - 1);
						GnDownloadDialog.updateDialog(activity, gnDownloadDialog, gnComponentConfigData.name, 0, 0,
								"正在获取下载地址...", false);
						// Cancellation is cooperative. The cancel button adds an entry to
						// listenCancelList, this check runs before each item, and the thrown
						// exception ends in the catch block as UNKNOWN_ERROR. The same list is
						// also passed to GnHttpRequester.downloadApp.
						if (listenCancelList.size() > 0) {
							throw new Exception("用户点击了取消操作");
						}
						String downloadUrl = getdownloadUrl(activity, gnComponentConfigData);
						String product = gnComponentConfigData.product;// 产品名字标识
						String version = gnComponentConfigData.minVersion;// 版本号
						File savePath = GnCommonUtil.getDownloadAppPath(activity,
								GnCommonUtil.getSaveLocalApkName(product, version));
						FileOutputStream fos = null;
						try {
							// A target under external storage is written directly by path. Any
							// other location is opened through openFileOutput using only the file
							// name, so it lands in the app's private files directory with
							// world-readable mode.
							if (savePath.getAbsolutePath().startsWith(
									Environment.getExternalStorageDirectory().getAbsolutePath())) {
								fos = new FileOutputStream(savePath);
							} else {
								fos = activity.openFileOutput(savePath.getName(), Context.MODE_WORLD_READABLE);
							}
						} catch (FileNotFoundException e) {
							GnCommonUtil.printStackTrace(e);
						}
						// fos stays null when the file could not be opened. Returning here still
						// runs the finally block, so the callback receives SAVE_FILE_FAILED and
						// later items are not attempted.
						if (GnCommonUtil.isNull(fos)) {
							String errorMessage = "应用下载异常:获取本地保存地址失败";
							GnLogUtil.w(errorMessage);
							gnCallbackResult.addCallbackResult(GnResultCode.SAVE_FILE_FAILED,
									gnComponentConfigData.product + errorMessage);
							return;
						}
						boolean result = GnHttpRequester.downloadApp(activity, downloadUrl, fos, savePath,
								gnComponentConfigData.name, gnDownloadDialog, listenCancelList, num);
						// A successful item is queued for installation with currentVersion, while
						// the saved file name was built from minVersion. It is then removed from
						// the pending list so a retry skips it.
						if (result) {
							needToInstallList.add(new GnInstanllPackageInfo(gnComponentConfigData.product,
									gnComponentConfigData.currentVersion, savePath.getAbsolutePath()));
							needToDownload.remove(gnComponentConfigData);
						} else {
							gnCallbackResult.addCallbackResult(GnResultCode.DOWNLOAD_APP_FAILED, "下载失败");
							return;
						}
					}
					// Success is only reached after every item has downloaded. A single failure
					// returns early with DOWNLOAD_APP_FAILED.
					gnCallbackResult.addCallbackResult(GnResultCode.COM_PLATFORM_SUCCESS, "下载成功");
				} catch (Exception e) {
					GnCommonUtil.printStackTrace(e);
					String errorMessage = "网络异常，无法连接下载服务器";
					GnDownloadDialog.updateDialog(activity, gnDownloadDialog, "", 0, 0,
							GnResultCode.getResult(GnResultCode.DOWNLOAD_APP_FAILED) + errorMessage, true);
					gnCallbackResult.addCallbackResult(GnResultCode.UNKNOWN_ERROR, e.getMessage());
				} finally {
					downloadResultCb.callback(gnCallbackResult.resultCode, gnCallbackResult.resultValue);
				}
			}
		}, "downloadApp");
	}

	/**
	 * Uses a three-state cache in GnCommonConfig. NO_NEW_VERSION answers at once. HAS_NEW_VERSION
	 * compares the cached server version with supportMiniVersionName; for example, cached "2.1.0"
	 * against minimum "2.0.0" compares at least 0, so onHasNewVersion fires. INIT queries the
	 * server on a queued task. The callback may run on the caller's thread or on a worker thread.
	 */
	public void checkServerNewVersion(final Activity activity, final String supportMiniVersionName,
			final CheckServerNewVersionCallback checkServerNewVersionCallback) {
		if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.NO_NEW_VERSION) {
			checkServerNewVersionCallback.onNoNewVersion();
			return;
		} else if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION) {
			if (GnCommonUtil.compareVersion(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
				checkServerNewVersionCallback.onHasNewVersion();
			} else {
				checkServerNewVersionCallback.onNoNewVersion();
			}
			return;
		} else if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.INIT) {
			String taskTag = "checkServerNewVersion";
			final GnBaseService gnBaseService = GnSendMessageService.getInStance();
			gnBaseService.add(new GnCommand() {
				@Override
				public void run() {
					try {
						// Checks every component that needs an update or an install. Each response
						// overwrites both the state and sServerNewVersionName, so the last
						// component checked decides the outcome.
						List<GnComponentConfigData>[] componentConfigDataListArray = getGnComponentConfigDataList(activity);
						for (List<GnComponentConfigData> tempList : componentConfigDataListArray) {
							if (tempList.size() == 0) {
								continue;
							}
							for (GnComponentConfigData gnComponentConfigData : tempList) {
								// An empty or unparsable response yields no version name and
								// counts as no new version for this component.
								if (GnCommonUtil.isNull(getNewVersionName(activity, gnComponentConfigData))) {
									GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.NO_NEW_VERSION;
									continue;
								} else {
									GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Always answers in finally, even after an exception. The state may have
						// been left as INIT, which leads to onNoNewVersion.
						if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION
								&& GnCommonUtil.compareVersion(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
							checkServerNewVersionCallback.onHasNewVersion();
						} else {
							checkServerNewVersionCallback.onNoNewVersion();
						}
					}
				}
			}, taskTag);
		}
	}

	/**
	 * Performs one upgrade request and extracts the download path. The result is an empty string
	 * when the response cannot be parsed.
	 */
	private String getdownloadUrl(Activity activity, GnComponentConfigData gnComponentConfigData) throws Exception {
		GnHttpRespons gnHttpRespons = getServerUpgradeInfo(activity, gnComponentConfigData);
		return getDownloadURL(gnHttpRespons.content);
	}

	/**
	 * Besides returning the server's version name, it stores that name in
	 * GnCommonConfig.sServerNewVersionName, which checkServerNewVersion later compares against.
	 */
	private String getNewVersionName(Activity activity, GnComponentConfigData gnComponentConfigData) throws Exception {
		GnHttpRespons gnHttpRespons = getServerUpgradeInfo(activity, gnComponentConfigData);
		GnCommonConfig.sServerNewVersionName = getNewVersionName(gnHttpRespons.content);
		return GnCommonConfig.sServerNewVersionName;
	}

	/**
	 * Sends product and minVersion. rom, model and platform are added only when the config
	 * restricts them, and then the device's own values are sent rather than the config's. md5 is
	 * added when present, and test only when it is true.
	 */
	private GnHttpRespons getServerUpgradeInfo(Activity activity, GnComponentConfigData gnComponentConfigData)
			throws IOException {
		String product = gnComponentConfigData.product;// 产品名字标识
		String version = gnComponentConfigData.minVersion;// 版本号
		Map<String, String> params = getCommonParameters(activity);
		String taskTag = "checkUpgrade.do";
		params.put("taskTag", taskTag);
		params.put("product", product);
		params.put("version", version);
		if (!GnCommonUtil.isNull(gnComponentConfigData.rom)) {
			params.put("rom", GnCommonUtil.getRomVersion());
		}
		if (!GnCommonUtil.isNull(gnComponentConfigData.model)) {
			params.put("model", GnCommonUtil.getModel());
		}
		if (!GnCommonUtil.isNull(gnComponentConfigData.platform)) {
			params.put("platform", GnCommonUtil.getPlatform());
		}
		if (!GnCommonUtil.isNull(gnComponentConfigData.md5)) {
			params.put("md5", String.valueOf(gnComponentConfigData.md5));
		}
		if (gnComponentConfigData.test) {
			params.put("test", String.valueOf(gnComponentConfigData.test));
		}
		return mGnHttpRequester.sendGet(activity, params);
	}

	/**
	 * releaseNote and displayVersion are required: getString throws when either is missing, which
	 * leaves the path empty. Each entry of "models" overwrites path, so the last model wins, and
	 * an empty array returns an empty string.
	 */
	private String getDownloadURL(String currentVersionInfo) {
		String path = "";
		try {
			GnLogUtil.i("info", "" + currentVersionInfo);
			String releaseNote = "";
			String displayVersion = "";
			String fileSize = "";
			int type = 0;
			JSONObject jsonObj = new JSONObject(currentVersionInfo);
			releaseNote = jsonObj.getString("releaseNote");
			displayVersion = jsonObj.getString("displayVersion");
			JSONArray models = jsonObj.getJSONArray("models");
			for (int i = 0; i < models.length(); i++) {
				JSONObject model = (JSONObject) models.get(i);
				path = model.getString("path");
				fileSize = model.getString("size");
			}
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return path;
	}

	/**
	 * Reads the required "version" key. A missing key or malformed JSON returns an empty string
	 * after printing the stack trace.
	 */
	private String getNewVersionName(String currentVersionInfo) {
		String version = "";
		try {
			GnLogUtil.i("info", "" + currentVersionInfo);
			String releaseNote = "";
			String fileSize = "";
			int type = 0;
			JSONObject jsonObj = new JSONObject(currentVersionInfo);
			version = jsonObj.getString("version");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return version;
	}

	/**
	 * Builds the name from optional JSON fields. For example, productName "demo" with version
	 * "1.2" gives "demo_1.2_ForStandalone.apk". Malformed JSON skips both fields and still appends
	 * the suffix, giving "_ForStandalone.apk".
	 */
	private String getDownloadFileNameForStandalone(String currentVersionInfo) {
		String fileName = "";
		try {
			GnLogUtil.i("info", "" + currentVersionInfo);
			String productName = "";
			String version = "";
			JSONObject jsonObj = new JSONObject(currentVersionInfo);
			productName = jsonObj.optString("productName");
			version = jsonObj.optString("version");
			if (GnCommonUtil.isNotNull(productName)) {
				fileName += productName;
			}
			if (GnCommonUtil.isNotNull(version)) {
				fileName += "_" + version;
			}
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		fileName += "_ForStandalone.apk";
		return fileName;
	}

	/**
	 * optString returns an empty string for a missing key, and malformed JSON also yields an empty
	 * string.
	 */
	private String getProductNameForStandalone(String currentVersionInfo) {
		String productName = "";
		try {
			GnLogUtil.i("info", "" + currentVersionInfo);
			JSONObject jsonObj = new JSONObject(currentVersionInfo);
			productName = jsonObj.optString("productName");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return productName;
	}

	/**
	 * Same lookup as the product name but for "version"; a failure to parse gives an empty string.
	 */
	private String getVersionNameForStandalone(String currentVersionInfo) {
		String version = "";
		try {
			GnLogUtil.i("info", "" + currentVersionInfo);
			JSONObject jsonObj = new JSONObject(currentVersionInfo);
			version = jsonObj.optString("version");
		} catch (Exception e) {
			GnCommonUtil.printStackTrace(e);
		}
		return version;
	}

	/**
	 * Logs the current app id and type along with a reminder when init has not succeeded, then
	 * returns the flag without throwing.
	 */
	private boolean checkIsInit() {
		if (!GnCommonConfig.sIsInitSuccess) {
			GnLogUtil.e("GSPSDK", "apiKey:" + GnCommonConfig.sAppId + ",sGnEType:"
					+ GnCommonConfig.sGnEType);
			GnLogUtil.e("GSPSDK", "调用具体业务接口之前，请先调用init方法。如果已经调用了init，请观察控制台是否有输出警告消息。");
		}
		return GnCommonConfig.sIsInitSuccess;
	}

	/**
	 * SDK的初始化方法，读取本地配置文件并校验各组件的运行条件。
	 * 
	 * @param context
	 * @param type
	 * @param apiKey
	 */
	@Override
	public void init(Context context, GnEType type, String apiKey) {
		// The unified flag is off here, so the bundled-APK version comparison in initCommon is
		// skipped.
		initCommon(context, type, apiKey, false);
	}

	/**
	 * Same initialisation, but also starts a background check that the bundled APK's version
	 * matches each component's currentVersion.
	 */
	public void initUnifiedPaymentPlatform(Context context, GnEType type, String apiKey) {
		initCommon(context, type, apiKey, true);
	}

	/**
	 * The flag is checked once without the lock for the fast path and again inside it, so only one
	 * caller runs the setup. Every early return below leaves the flag false, so a later init call
	 * repeats everything.
	 */
	private void initCommon(final Context context, final GnEType type, final String apiKey,
			boolean unifiedPaymentPlatform) {
		if (GnCommonConfig.sIsInitSuccess) {
			return;
		}
		synchronized (GnCommonConfig.sIsInitSuccess) {
			if (GnCommonConfig.sIsInitSuccess) {
				return;
			}
			try {
				// The application context is kept statically so later code can reach it without
				// holding an Activity.
				sApplicationContext = context.getApplicationContext();
				WriteLogUtil.init(sApplicationContext);
				GnLogUtil.w("GSPSDK", "请求GSP版本是:" + GnCommonConfig.sGSPVersion);
				// A missing apiKey or type throws out of init with the SDK still uninitialised.
				if (GnCommonUtil.isNull(apiKey)) {
					throw new RuntimeException("apiKey为空");
				}
				if (GnCommonUtil.isNull(type)) {
					throw new RuntimeException("GnEType为空");
				}
				GnCommonConfig.sAppId = apiKey;
				GnCommonConfig.sGnEType = type;
				// Resets the server-version cache so the next checkServerNewVersion call queries
				// the server again.
				GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.INIT;
				if (GnCheckWorkMode.getInstance().mIsTestMode) {
					GnCheckWorkMode.getInstance().initTestMode();
				}
				Map<Integer, GnComponentConfigData> componentConfigMap = mBusinessSub
						.readGnComponentConfig(context);
				// The contents are replaced in place rather than assigning a new map, so code
				// iterating this static map always sees the same object, and entries from an
				// earlier read do not linger.
				sNeedCheckComponentMap.clear();
				sNeedCheckComponentMap.putAll(componentConfigMap);
				// 校验Platform版本号
				if (platformVersionIsTooLow()) {
					// A ROM below 4.0.0 ends init here without setting the flag. Every later
					// isInstall then fails at checkIsInit.
					return;
				}
				// Each component may restrict ROM version, device model and platform. The first
				// unmet restriction returns from init, which skips the remaining components, the
				// analytics setup and the floating window.
				for (Iterator<Map.Entry<Integer, GnComponentConfigData>> iterator = sNeedCheckComponentMap
						.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Integer, GnComponentConfigData> entery = iterator.next();
					final GnComponentConfigData gnComponentConfigData = entery.getValue();
					final String rom = gnComponentConfigData.rom;
					final String model = gnComponentConfigData.model;
					final String platform = gnComponentConfigData.platform;
					final String currentVersion = gnComponentConfigData.currentVersion;
					// 如果是null,代表未限制最低版本，可以运行
					if (!GnCommonUtil.isNull(rom) && GnCommonUtil.compareVersion(GnCommonUtil.getRomVersion(), rom) < 0) {
						// Example: a config rom of "4.2.0" on a device reporting "4.1.0" compares
						// below 0, so this is logged and init stops.
						GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求rom版本号是" + rom + ",当前rom："
								+ GnCommonUtil.getRomVersion() + ",达不到最低的要求,忽略请求。");
						return;
					}
					// The model list is split on commas and matched exactly. "A1,B2" accepts a
					// device model of "B2", but "A1, B2" does not, because the leading space is
					// kept.
					if (!GnCommonUtil.isNull(model)) {
						String[] modelArray = model.split(",");
						boolean isFound = false;
						for (String modelItem : modelArray) {
							if (modelItem.equals(GnCommonUtil.getModel())) {
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求手机机型是" + model
									+ ",当前的手机机型是：" + GnCommonUtil.getModel() + ",达不到最低的要求,忽略请求。");
							return;
						}
					}
					// The platform must equal the device's platform string exactly; there is no
					// list or prefix match.
					if (!GnCommonUtil.isNull(platform)) {
						if (!platform.equals(GnCommonUtil.getPlatform())) {
							GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求平台是" + platform
									+ ",当前的平台是：" + GnCommonUtil.getPlatform() + ",达不到最低的要求,忽略请求。");
							return;
						}
					}
					// For each component, a plain thread copies the bundled APK and compares its
					// versionName with currentVersion. A mismatch throws on that thread, not to
					// init's caller. init may already have finished and set the flag while this
					// check is still running.
					if (unifiedPaymentPlatform) {
						new Thread() {
							@Override
							public void run() {
								File archiveFilePath = GnCommonUtil.copyApk(context,
										gnComponentConfigData);
								if (GnCommonUtil.isNull(archiveFilePath)) {
									GnLogUtil.w("GSPSDK", "没有获取到assets下的apk文件");
								} else {
									String versionName = GnCommonUtil.getApkVersionByFilePath(context,
											archiveFilePath.getAbsolutePath());
									if (GnCommonUtil.isNull(versionName)) {
										GnLogUtil.w("GSPSDK", "assets下的apk文件versionName为空");
									} else {
										if (!currentVersion.equals(versionName)) {
											throw new RuntimeException("libs下sdk的版本是:"
													+ currentVersion + ",assets/gionee/Amigo_Play.apk版本是:"
													+ versionName + "，2个版本不一致，请同时替换jar包和apk");
										}
										UnifiedPaymentPlatformImpl.setAssetsApkVersionName(versionName);
									}
								}
							}
						}.start();
					}
				}
				// 校验帐号组件
				for (Iterator<Map.Entry<Integer, GnComponentConfigData>> iterator = sNeedCheckComponentMap
						.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Integer, GnComponentConfigData> entery = iterator.next();
					GnComponentConfigData gnComponentConfigData = entery.getValue();
					System.out.println("----gnComponentConfigData.id=" + gnComponentConfigData.id);
					// checkAccount returns true for every input as written, so this
					// account-component check never stops init.
					if (gnComponentConfigData.id == GnEDependComponent.ACCOUNT.getValue() && !checkAccount(null)) {
						return;
					}
				}
				// Analytics starts only after every component restriction has passed.
				ZaltaViaAgent.init(context, apiKey,"com.obtatec.gsp");
				ZaltaViaAgent.setContinueSessionMillis(GnCommonConfig.YOUJUAGENT_SETCONTINUESESSIONMILLIS);
				// The floating window is shown only for the GAME type, after analytics has
				// started.
				if (GnCommplatformImplForBase.isGameType()) {
					showSuspendedWindow(context);
				}
				// The flag is set last, so it is true only when every step above completed.
				GnCommonConfig.sIsInitSuccess = true;
				return;
			} finally {
			}
		}
	}

	public static boolean isGameType() {
		return GnCommonConfig.sGnEType == GnEType.GAME;
	}

	public static boolean isCommonType() {
		return GnCommonConfig.sGnEType == GnEType.COMMON;
	}

	/**
	 * Presence of the marker class GSPFlag decides whether the floating-window service starts. If
	 * either class is missing, the lookup fails and nothing is shown.
	 */
	private void showSuspendedWindow(Context context) {
		try {
			Class.forName("com.obtatec.gsp.floatingwindow.GSPFlag");
			Intent show = new Intent(context, Class.forName("com.obtatec.gsp.floatingwindow.FloatingWindowService"));
			context.startService(show);
		} catch (ClassNotFoundException e) {
			// 悬浮窗组件不存在时不显示
		}
	}

	/**
	 * Returns true for every input as written; the activity argument is not read.
	 */
	private boolean checkAccount(final Activity activity) {
		boolean result = true;
		if (result) {
			return result;
		}
		return result;
	}

	/**
	 * The "4.0.0" in the tip matches the threshold in platformVersionIsTooLow. The tip is always
	 * logged, but the dialog is only posted to the UI thread when an activity is given.
	 */
	private void showTipDialog(final Activity activity) {
		final String tip = "当前rom:" + GnCommonUtil.getRomVersion() + ",\r\n请升级rom到" + "4.0.0"
				+ "或以上版本.";
		GnLogUtil.w("GSPSDK", tip);
		if (GnUtils.isNotNull(activity)) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						GnCommonUtil.getTipDialog(activity, tip);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Same as the fixed ROM tip, but with caller-supplied text.
	 */
	private void showTipDialog(final Activity activity, final String tip) {
		GnLogUtil.w("GSPSDK", tip);
		if (GnUtils.isNotNull(activity)) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						GnCommonUtil.getTipDialog(activity, tip);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 只校验本地应用是否安装和更新
	 * 
	 * @param activity
	 */
	@Override
	public boolean checkLocalEnvironment(final Activity activity, final GnBaseInstallListener installCallback) {
		// Classifies components synchronously. When anything is missing it queues showDialog and
		// returns false immediately, without waiting for the install flow. showDialog recomputes
		// its own lists, so the ones filled here only serve this return value.
		List<GnComponentConfigData> needToUpdateGnPackageInfo = new ArrayList<GnComponentConfigData>();
		List<GnComponentConfigData> needToAddGnPackageInfo = new ArrayList<GnComponentConfigData>();
		boolean result = isInstall(activity, needToUpdateGnPackageInfo, needToAddGnPackageInfo);
		if (!result) {
			showDialog(activity, installCallback, needToUpdateGnPackageInfo, needToAddGnPackageInfo);
		}
		return result;
	}

	/**
	 * Gives the same answer as checkLocalEnvironment without starting any download or install. A
	 * ROM that is too low can still pop the tip dialog through platformLimitCheck.
	 */
	public boolean checkInstanllState(final Activity activity) {
		List<GnComponentConfigData> needToUpdateGnPackageInfo = new ArrayList<GnComponentConfigData>();
		List<GnComponentConfigData> needToAddGnPackageInfo = new ArrayList<GnComponentConfigData>();
		return isInstall(activity, needToUpdateGnPackageInfo, needToAddGnPackageInfo);
	}

	/**
	 * Returns a two-element array: index 0 holds components needing an update and index 1 holds
	 * those needing an install. Both are empty when the ROM is too low or init has not succeeded.
	 */
	public List<GnComponentConfigData>[] getGnComponentConfigDataList(final Activity activity) {
		List<GnComponentConfigData> needToUpdateGnPackageInfo = new ArrayList<GnComponentConfigData>();
		List<GnComponentConfigData> needToAddGnPackageInfo = new ArrayList<GnComponentConfigData>();
		isInstall(activity, needToUpdateGnPackageInfo, needToAddGnPackageInfo);
		return new List[] { needToUpdateGnPackageInfo, needToAddGnPackageInfo };
	}

	/**
	 * When everything is already installed, onReCheck runs right away on the caller's thread.
	 * Otherwise the install flow started by checkLocalEnvironment reaches the listener later. The
	 * operation each caller wraps in onComplete only runs through that listener.
	 */
	public void check(Activity activity, GnBaseInstallListener installCallback) {
		if (checkLocalEnvironment(activity, installCallback)) {
			installCallback.onReCheck();
		}
	}

	/**
	 * Returns false and shows the ROM tip when the ROM is below the threshold.
	 */
	private boolean platformLimitCheck(Activity activity) {
		boolean isOk = true;
		if (platformVersionIsTooLow()) {
			showTipDialog(activity);
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 校验rom版本限制条件，true为版本低，false为版本达标
	 * 
	 * @return
	 */
	private boolean platformVersionIsTooLow() {
		return GnCommonUtil.compareVersion(GnCommonUtil.getRomVersion(), "4.0.0") < 0;
	}

	/**
	 * Runs the ROM check, then the init check, then sorts every configured component into the two
	 * output lists. A false result from either early check leaves the lists empty, so callers that
	 * split by list contents see nothing to download. Example: an installed version 1.0 against a
	 * required 1.2 goes into the update list and the method returns false.
	 */
	protected boolean isInstall(Activity activity, List<GnComponentConfigData> needToUpdateGnPackageInfo,
			List<GnComponentConfigData> needToAddGnPackageInfo) {
		boolean result = false;
		if (!platformLimitCheck(activity)) {
			return result;
		}
		if (!checkIsInit()) {
			return result;
		}
		// 校验本地应用版本是否达标
		List<GnPackageInfo> gnPackageInfoList = GnCommonUtil.getInstallApplicationInfo(activity);
		for (Iterator<Map.Entry<Integer, GnComponentConfigData>> iterator = sNeedCheckComponentMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, GnComponentConfigData> entery = iterator.next();
			GnComponentConfigData gnComponentConfigData = entery.getValue();
			int isInStall = findApkByPackageInfo(gnPackageInfoList, gnComponentConfigData);
			// INSTALLED needs no action. Any other return value is ignored rather than listed.
			if (isInStall == GnCommonConfig.NOT_INSTALL) {
				needToAddGnPackageInfo.add(gnComponentConfigData);
			} else if (isInStall == GnCommonConfig.OLD_VERSION) {
				needToUpdateGnPackageInfo.add(gnComponentConfigData);
			} else if (isInStall == GnCommonConfig.INSTALLED) {
				continue;
			}
		}
		printNeedToAddAndUpdateId(needToUpdateGnPackageInfo, needToAddGnPackageInfo);
		// True only when no component needs an update or an install.
		if ((needToUpdateGnPackageInfo.size() <= 0) && (needToAddGnPackageInfo.size() <= 0)) {
			return true;
		}
		return result;
	}

	/**
	 * The lists passed in are shadowed and never read. The queued task re-runs isInstall on the
	 * single-thread service, so the decision reflects the state when it actually runs. If
	 * everything is present by then, it only calls onReCheck.
	 */
	private void showDialog(final Activity activity, final GnBaseInstallListener installCallback,
			final List<GnComponentConfigData> needToUpdateGnPackageInfo,
			final List<GnComponentConfigData> needToAddGnPackageInfo) {
		String taskTag = "checkLocalEnvironment";
		mGnSingleThreadService.add(new GnCommand() {
			@Override
			public void run() {
				List<GnComponentConfigData> needToUpdateGnPackageInfo = new ArrayList<GnComponentConfigData>();
				List<GnComponentConfigData> needToAddGnPackageInfo = new ArrayList<GnComponentConfigData>();
				boolean result = isInstall(activity, needToUpdateGnPackageInfo, needToAddGnPackageInfo);
				if (result) {
					installCallback.onReCheck();
					return;
				}
				try {
					List<GnComponentConfigData> needToDownload = new ArrayList<GnComponentConfigData>();
					final List<GnInstanllPackageInfo> needToInstallList = new ArrayList<GnInstanllPackageInfo>();
					checkDownload(needToUpdateGnPackageInfo, needToAddGnPackageInfo, activity, needToDownload,
							needToInstallList);
					// When anything has to be downloaded, the dialog flow installs both the
					// downloaded files and the ones already copied from assets. Otherwise
					// installation starts at once on the UI thread.
					if (needToDownload.size() > 0) {
						downLoadAPK(activity, installCallback, needToInstallList, needToDownload);
					} else {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								try {
									GnCommonUtil.startInstall(activity, GnCommplatformImplForBase.this, installCallback, needToInstallList);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					GnCommonUtil.printStackTrace(e);
				}
			}
		}, taskTag);
	}

	/**
	 * The dialog is built on the UI thread, and downloading starts only when the user taps the
	 * re-download button. A successful result dismisses the dialog and installs the whole
	 * needToInstallList. Any other result, including a cancel, calls onReCheck so the caller can
	 * check again.
	 */
	private void downLoadAPK(final Activity activity, final GnBaseInstallListener installCallback,
			final List<GnInstanllPackageInfo> needToInstallList, final List<GnComponentConfigData> needToDownload) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final GnDownloadDialog gnDownloadDialog = new GnDownloadDialog(activity);
				final GnCallbackListener<String> downloadResultCb = new GnCallbackListener<String>() {
					@Override
					public void callback(int responseCode, String responseValue) {
						GnLogUtil.i("收到apk的下载处理结果返回码：" + responseCode + ",返回值：" + responseValue);
						if (responseCode == GnResultCode.COM_PLATFORM_SUCCESS) {
							try {
								gnDownloadDialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								activity.runOnUiThread(new Runnable() {
									public void run() {
										try {
											GnCommonUtil.startInstall(activity, GnCommplatformImplForBase.this,
													installCallback, needToInstallList);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							installCallback.onReCheck();
						}
					}
				};
				// Both lists serve as flags shared between the click handlers and the worker
				// thread, where non-empty means set. listenCancelList marks a cancel request, and
				// hasDownload marks that a download was ever started.
				final List<Integer> listenCancelList = new ArrayList<Integer>();
				final List<Integer> hasDownload = new ArrayList<Integer>();
				gnDownloadDialog.findViewById(GnPublic.id.re_download_button).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap queues a new download of whatever is still pending,
								// because successful items were removed from needToDownload.
								hasDownload.add(1);
								downloadApp(activity, needToDownload, needToInstallList, gnDownloadDialog,
										downloadResultCb, listenCancelList);
							}
						});
				gnDownloadDialog.findViewById(GnPublic.id.cancel_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A cancel before any download was started reports CANCEL directly.
							// After a start, the cancel flag makes the running task stop with
							// UNKNOWN_ERROR, which also ends in onReCheck.
							if (hasDownload.size() == 0) {
								downloadResultCb.callback(GnResultCode.CANCEL, "cancel download");
							}
							listenCancelList.add(1);
							if (v != null) {
								gnDownloadDialog.cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				gnDownloadDialog.show();
			}
		});
	}

	/**
	 * Components needing an update are handled before those needing an install. This order sets
	 * the order of the download and install lists.
	 */
	private void checkDownload(List<GnComponentConfigData> needToUpdateGnPackageInfo,
			List<GnComponentConfigData> needToAddGnPackageInfo, final Activity activity,
			final List<GnComponentConfigData> needToDownload, final List<GnInstanllPackageInfo> needToInstallList) {
		// 需要升级的应用
		if (needToUpdateGnPackageInfo.size() > 0) {
			for (int i = 0; i < needToUpdateGnPackageInfo.size(); i++) {
				final GnComponentConfigData gnComponentConfigData = needToUpdateGnPackageInfo.get(i);
				assignedTasks(activity, gnComponentConfigData, needToDownload, needToInstallList);
			}
		}
		// 需要安装的应用
		if (needToAddGnPackageInfo.size() > 0) {
			for (int i = 0; i < needToAddGnPackageInfo.size(); i++) {
				final GnComponentConfigData gnComponentConfigData = needToAddGnPackageInfo.get(i);
				assignedTasks(activity, gnComponentConfigData, needToDownload, needToInstallList);
			}
		}
	}

	/**
	 * In test mode without assets loading, every component is downloaded. Otherwise the bundled
	 * APK is copied first, and only a failed copy (null file) falls back to download. Install
	 * entries built here are keyed by packageName, while downloadApp keys its entries by product.
	 */
	private void assignedTasks(Context activity, final GnComponentConfigData gnComponentConfigData,
			final List<GnComponentConfigData> needToDownload,
			final List<GnInstanllPackageInfo> needToInstallList) {
		if (GnCheckWorkMode.getInstance().mIsTestMode) {
			boolean isLoadAssets = GnCheckWorkMode.getInstance().mIsLoadAssetsGSP;
			if (!isLoadAssets) {
				needToDownload.add(gnComponentConfigData);
				return;
			}
		}
		File file = GnCommonUtil.copyApk(activity, gnComponentConfigData);
		if (GnCommonUtil.isNull(file)) {
			needToDownload.add(gnComponentConfigData);
		} else {
			needToInstallList.add(new GnInstanllPackageInfo(gnComponentConfigData.packageName,
					gnComponentConfigData.currentVersion, file.getAbsolutePath()));
		}
	}

	/**
	 * 打印需要升级和安装的应用id
	 * 
	 * @param needToUpdateGnPackageInfo
	 * @param needToAddGnPackageInfo
	 */
	private void printNeedToAddAndUpdateId(List<GnComponentConfigData> needToUpdateGnPackageInfo,
			List<GnComponentConfigData> needToAddGnPackageInfo) {
		// Logs each list and then a combined line of ids. For example, update ids 3 and 5 give
		// "3,5," with a trailing comma.
		StringBuffer sb = new StringBuffer();
		if (needToUpdateGnPackageInfo.size() > 0) {
			GnLogUtil.i("需要升级的应用有：" + needToUpdateGnPackageInfo);
			sb.append("需要升级的应用id有：");
			for (int i = 0; i < needToUpdateGnPackageInfo.size(); i++) {
				sb.append(needToUpdateGnPackageInfo.get(i).id + ",");
			}
		}
		if (needToAddGnPackageInfo.size() > 0) {
			GnLogUtil.i("需要安装的应用有：" + needToAddGnPackageInfo);
			sb.append("需要安装的应用id有：");
			for (int i = 0; i < needToAddGnPackageInfo.size(); i++) {
				sb.append(needToAddGnPackageInfo.get(i).id + ",");
			}
		}
		GnLogUtil.i("需要安装和更新的应用id有：\r\n" + sb.toString());
	}

	/**
	 * 
	 * @param gnPackageInfoList
	 * @param gnComponentConfigData
	 * @return 0：不存在，1：存在并且版本正确，2：版本太低
	 */
	private int findApkByPackageInfo(List<GnPackageInfo> gnPackageInfoList,
			GnComponentConfigData gnComponentConfigData) {
		for (GnPackageInfo gnPackageInfo : gnPackageInfoList) {
			if (gnPackageInfo.packageName.equals(gnComponentConfigData.packageName)) {
				if (GnCommonUtil.compareVersion(gnPackageInfo.versionName, gnComponentConfigData.currentVersion) >= 0) {
					return GnCommonConfig.INSTALLED;
				} else {
					return GnCommonConfig.OLD_VERSION;
				}
			}
		}
		return GnCommonConfig.NOT_INSTALL;
	}

	/**
	 * Payment is handed to PayImpl only after the install check confirms every required component.
	 */
	public void pay(final Activity activity, final String orderInfo, final PayCallback payCallBack,
			final int type) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, payCallBack, this) {
			@Override
			public void onComplete() {
				((PayImpl) PayImpl.getInstance()).pay(activity, orderInfo, payCallBack, type);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Same gate as the other pay overload, with an extra Bundle passed through to PayImpl.
	 */
	public void pay(final Activity activity, final String orderInfo, final Bundle bundlePara,
			final PayCallback payCallBack, final int type) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, payCallBack, this) {
			@Override
			public void onComplete() {
				((PayImpl) PayImpl.getInstance()).pay(activity, orderInfo, bundlePara, payCallBack, type);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Not gated by check, so it works even when components are missing.
	 */
	@Override
	public boolean isAccountLogin(final Context context) {
		return mAccount.isAccountLogin(context);
	}

	/**
	 * The token request runs only after the install check succeeds.
	 */
	@Override
	public void getAmigoToken(final Activity activity, final AmigoTokenListener listener) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, listener, this) {
			@Override
			public void onComplete() {
				mAccount.getAmigoToken(activity, listener);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * The gold-coin query goes through the AccountImpl cast only after the install check.
	 */
	public void getGoldCoinForGameSDK(final Activity activity, final IGnCommonListener gnCommonListener) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				((AccountImpl) mAccount).getGoldCoinForGameSDK(activity, gnCommonListener);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * The phone-number query is gated the same way as the gold-coin query.
	 */
	public void getPhoneNumberForGameSDK(final Activity activity, final IGnCommonListener gnCommonListener) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				((AccountImpl) mAccount).getPhoneNumberForGameSDK(activity, gnCommonListener);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Starts the recharge screen through an implicit action. app_id and packageName are put after
	 * the caller's bundle, so they override any same-named keys in it.
	 */
	public void startGoldRechargeActivity(final Activity activity, final String comeForm, final IGnCommonListener gnCommonListener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				Intent intent = new Intent("com.obtatec.pay.components.activities.GoldRechargeActivity");
				intent.putExtras(bundlePara);
				intent.putExtra("come_form", comeForm);
				intent.putExtra("app_id", GnCommonConfig.sAppId);
				intent.putExtra("packageName", activity.getPackageName());
				activity.startActivity(intent);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Here the optional intentPara extras are added last, so they override app_id and packageName
	 * when they use the same keys.
	 */
	public void startRechargeRecordForWalletActivity(final Activity activity, final IGnCommonListener gnCommonListener, final Intent intentPara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				Intent intent = new Intent("com.obtatec.pay.components.activities.RechargeRecordForWalletActivity");
				intent.putExtra("app_id", GnCommonConfig.sAppId);
				intent.putExtra("packageName", activity.getPackageName());
				if (intentPara != null) {
					intent.putExtras(intentPara.getExtras());
				}
				activity.startActivity(intent);
			}
		};
		check(activity, installCallback);
	}

	@Override
	public void loginAccount(final Activity activity, final int requestCode,
			final boolean isAutoLogin, final IGnUiListener gnUiListener) {
		// Wraps the caller's listener. A successful login marks the account as logged in before
		// forwarding, then fetches the present event on a separate thread. Errors and cancels are
		// forwarded unchanged.
		final IGnUiListener tempGnUiListener = new IGnUiListener() {
			public void onError(Exception e) {
				gnUiListener.onError(e);
			}

			public void onComplete(JSONObject jsonObject) {
				GnCommonConfig.sGioneeAccountIsLogin = true;
				gnUiListener.onComplete(jsonObject);
				new Thread() {
					@Override
					public void run() {
						((AccountImpl) mAccount).getPresentEvent(activity);
					}
				}.start();
			}

			public void onCancel() {
				gnUiListener.onCancel();
			}
		};
		// The login screen opens only after the install check, and it uses the wrapping listener.
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, tempGnUiListener, this) {
			@Override
			public void onComplete() {
				loginAccountNotCheck(activity, requestCode, isAutoLogin, tempGnUiListener);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Registers the listener and request code before launching, because onActivityResult looks up
	 * both to deliver the result. The analytics event is bracketed by onResume and onPause.
	 */
	public void loginAccountNotCheck(final Activity activity, final int requestCode,
			final boolean isAutoLogin, final IGnUiListener gnUiListener) {
		mIGnUiListenerMap.put(RequestTpye.Login, gnUiListener);
		LOGIN_REQUEST_CODE = requestCode;
		mAccount.loginAccount(activity, requestCode, isAutoLogin, gnUiListener);
		ZaltaViaAgent.onResume(activity);
		addZaltaViaEvent(activity, "invokeLoginPage", getZaltaViaBaseInfoMap(activity));
		ZaltaViaAgent.onPause(activity);
	}

	/**
	 * The event is sent only after the player id arrives, with playerId added to the caller's map.
	 * When the lookup fails, the event is dropped.
	 */
	public void addZaltaViaEvent(final Context context, final String event, final Map<String, Object> map) {
		IGetPlayerIdListener gnCommonListener = new IGetPlayerIdListener() {
			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onComplete(String result) {
				map.put("playerId", result);
				ZaltaViaAgent.onEvent(context, event, null, map);
			}
		};
		mAccount.getPlayerId(context, gnCommonListener);
	}

	/**
	 * A new map per call, so the playerId added by addZaltaViaEvent never leaks into another
	 * event.
	 */
	public Map<String, Object> getZaltaViaBaseInfoMap(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gameAppId", GnCommonConfig.sAppId);
		return map;
	}

	/**
	 * Only the login and upgrade request codes are handled. For login, every code other than
	 * success and cancel, such as LOGIN_VISITOR, is reported as a cancel. A missing listener or
	 * bad JSON throws into the catch block, which calls onError only when a listener is
	 * registered, so otherwise the result is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (LOGIN_REQUEST_CODE == requestCode) {
			try {
				JSONObject accountStatus = null;
				switch (resultCode) {
				case ResultCode.LOGIN_SUCCESS:
					String result = data.getStringExtra("accountStatus");
					accountStatus = new JSONObject(result);
					mIGnUiListenerMap.get(RequestTpye.Login).onComplete(accountStatus);
					break;
				case ResultCode.LOGIN_CACEL:
					mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
					break;
				default:
					mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (mIGnUiListenerMap.get(RequestTpye.Login) != null) {
					mIGnUiListenerMap.get(RequestTpye.Login).onError(e);
				}
			}

		} else if (UPGRA_REQUEST_CODE == requestCode) {
			try {
				JSONObject accountStatus = null;
				switch (resultCode) {
				case ResultCode.UPGRADE_USING_ACCOUNT_SUCCESS:
					String result = data.getStringExtra("accountStatus");
					accountStatus = new JSONObject(result);
					mIGnUiListenerMap.get(RequestTpye.upgrade).onComplete(accountStatus);
					break;
				default:
					mIGnUiListenerMap.get(RequestTpye.upgrade).onCancel();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mIGnUiListenerMap.get(RequestTpye.upgrade) != null) {
					mIGnUiListenerMap.get(RequestTpye.upgrade).onError(e);
				}
			}
		}
	}

	/**
	 * Result codes that the account screens return, numbered 1001 to 1011. onActivityResult
	 * distinguishes only a few of them.
	 */
	public class ResultCode {
		public static final int LOGIN_SUCCESS = 1001;
		public static final int LOGIN_VISITOR = 1002;
		public static final int FINSH_SELF = 1003;

		public static final int REGISTER_SUCCESS = 1004;
		public static final int LOGIN_GIONEE_ACCOUNT = 1005;

		// 升级的时候，选择的是未登陆的账号
		public static final int UPGRADE_AVAILABLE_ACCOUNT_SUCCESS = 1006;
		// 升级的时候，选择的是当前正在用的账号
		public static final int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;
		public static final int UPGRADE_CANCEL = 1008;
		public static final int GET_BIINFO_SUCCESS = 1009;
		// 用户取消登陆
		public static final int LOGIN_CACEL = 1010;
		public static final int BACK2LOGIN = 1011;// 返回到登陆界面
	}

	/**
	 * Only stored in GnCommonConfig here; the floating box reads it from there.
	 */
	@Override
	public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel positionModel) {
		GnCommonConfig.sOriginPositionModel = positionModel;
	}

	@Override
	public void getPlayerId(Context context, IGetPlayerIdListener getPlayerIdListener) {
		mAccount.getPlayerId(context, getPlayerIdListener);
	}

	/**
	 * Runs after the install check. It finds the config entry for the SDK's own package and sends
	 * the version actually installed rather than minVersion. A non-empty response is passed raw to
	 * onNewVesion, and an empty one means no new version. A missing config entry keeps its own
	 * message, while other failures are replaced by a generic network error.
	 */
	public void checkUpdate(final Activity activity, final IGnCheckUpdateListener gnCheckUpdateListener) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCheckUpdateListener, this) {
			@Override
			public void onComplete() {
				String taskTag = "checkUpdate";
				final GnBaseService gnBaseService = GnSendMessageService.getInStance();
				gnBaseService.add(new GnCommand() {
					@Override
					public void run() {
						String updateInfo = "";
						Exception exception = null;
						try {
							GnComponentConfigData gnComponentConfigData = null;
							for (Iterator<Map.Entry<Integer, GnComponentConfigData>> iterator = GnCommplatformImplForBase.sNeedCheckComponentMap
									.entrySet().iterator(); iterator.hasNext();) {
								Map.Entry<Integer, GnComponentConfigData> entery = iterator.next();
								GnComponentConfigData temp = entery.getValue();
								if ("com.obtatec.gsp".equals(temp.packageName)) {
									gnComponentConfigData = temp;
									break;
								}
							}
							if (GnCommonUtil.isNull(gnComponentConfigData)) {
								throw new GnException("无法读assets取配置文件");
							}
							String product = gnComponentConfigData.product;// 产品名字标识
							String version = GnCommonUtil.getVersionName(activity,
									gnComponentConfigData.packageName);// 版本号
							Map<String, String> params = getCommonParameters(activity);
							String taskTag = "checkUpgrade.do";
							params.put("taskTag", taskTag);
							params.put("product", product);
							params.put("version", version);
							if (!GnCommonUtil.isNull(gnComponentConfigData.rom)) {
								params.put("rom", GnCommonUtil.getRomVersion());
							}
							if (!GnCommonUtil.isNull(gnComponentConfigData.model)) {
								params.put("model", GnCommonUtil.getModel());
							}
							if (!GnCommonUtil.isNull(gnComponentConfigData.platform)) {
								params.put("platform", GnCommonUtil.getPlatform());
							}
							if (!GnCommonUtil.isNull(gnComponentConfigData.md5)) {
								params.put("md5", String.valueOf(gnComponentConfigData.md5));
							}
							if (gnComponentConfigData.test) {
								params.put("test", String.valueOf(gnComponentConfigData.test));
							}
							GnHttpRespons gnHttpRespons = mGnHttpRequester.sendGet(activity, params);
							updateInfo = gnHttpRespons.content;
						} catch (GnException e) {
							exception = e;
							GnCommonUtil.printStackTrace(e);
						} catch (Exception e) {
							GnCommonUtil.printStackTrace(e);
							String errorMessage = "网络异常，无法连接下载服务器";
							exception = new Exception(errorMessage);
						} finally {
							// A cancelled listener gets no callback at all, not even an error.
							if (gnCheckUpdateListener.isCancel()) {
								return;
							}
							final Exception callbackException = exception;
							final String callbackUpdateInfo = updateInfo;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (GnCommonUtil.isNotNull(callbackException)) {
										gnCheckUpdateListener.onError(callbackException);
									} else {
										if (GnCommonUtil.isNotNull(callbackUpdateInfo)) {
											gnCheckUpdateListener.onNewVesion(callbackUpdateInfo);
										} else {
											gnCheckUpdateListener.onNoNewVesion();
										}
									}
								}
							});
						}
					}
				}, taskTag);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * DOWNLOAD_LOCK true means idle and false means a standalone download is running.
	 * DOWNLOAD_MONITOR guards the change from true to false. The unsynchronised check before it
	 * only rejects early, and the decisive check is the one inside the monitor.
	 */
	private static Boolean DOWNLOAD_LOCK = new Boolean(true);
	private static final Object DOWNLOAD_MONITOR = new Object();

	/**
	 * Standalone download after the install check. The URL and file name come from the version
	 * info the listener supplies, and only one download may run at a time; a second request gets
	 * an error.
	 */
	public void download(final Activity activity, final IGnDownloadListener gnDownloadListener) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnDownloadListener, this) {
			@Override
			public void onComplete() {
				String taskTag = "download";
				final GnBaseService gnBaseService = GnSendMessageService.getInStance();
				gnBaseService.add(new GnCommand() {
					@Override
					public void run() {
						if (DOWNLOAD_LOCK == false) {
							gnDownloadListener.onError(new Exception("上一次的下载任务正在进行中"));
							return;
						}
						synchronized (DOWNLOAD_MONITOR) {
							if (DOWNLOAD_LOCK == false) {
								gnDownloadListener.onError(new Exception("上一次的下载任务正在进行中"));
								return;
							}
							DOWNLOAD_LOCK = false;
							Exception exception = null;
							List<GnInstanllPackageInfo> needToInstallList = new ArrayList<GnInstanllPackageInfo>();
							try {
								String downloadUrl = getDownloadURL(gnDownloadListener.getCurrentVersionInfo());
								File savePath = GnCommonUtil.getDownloadAppPath(
										activity,
										getDownloadFileNameForStandalone(gnDownloadListener
												.getCurrentVersionInfo()));
								FileOutputStream fos = null;
								try {
									if (savePath.getAbsolutePath().startsWith(
											Environment.getExternalStorageDirectory().getAbsolutePath())) {
										fos = new FileOutputStream(savePath);
									} else {
										fos = activity.openFileOutput(savePath.getName(),
												Context.MODE_WORLD_READABLE);
									}
								} catch (FileNotFoundException e) {
									GnCommonUtil.printStackTrace(e);
								}
								if (GnCommonUtil.isNull(fos)) {
									String errorMessage = "应用下载异常:获取本地保存地址失败";
									GnLogUtil.w(errorMessage);
									throw new GnException(errorMessage);
								}
								// Performs the transfer. Any exception other than GnException
								// becomes the generic network message.
								GnHttpRequester.downloadAppForStandalone(activity, downloadUrl, fos, savePath,
										gnDownloadListener);
								GnInstanllPackageInfo gnInstanllPackageInfo = new GnInstanllPackageInfo(
										getProductNameForStandalone(gnDownloadListener.getCurrentVersionInfo()),
										getVersionNameForStandalone(gnDownloadListener.getCurrentVersionInfo()),
										savePath.getAbsolutePath());
								needToInstallList.add(gnInstanllPackageInfo);
							} catch (GnException e) {
								GnCommonUtil.printStackTrace(e);
								exception = e;
							} catch (Exception e) {
								GnCommonUtil.printStackTrace(e);
								String errorMessage = "网络异常，无法连接下载服务器";
								exception = new Exception(errorMessage);
							} finally {
								// The lock is released before the cancel check, so a cancelled
								// download still frees it for the next request.
								DOWNLOAD_LOCK = true;
								if (gnDownloadListener.isCancel()) {
									return;
								}
								final Exception callbackException = exception;
								final List<GnInstanllPackageInfo> callbackNeedToInstallList = needToInstallList;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (GnCommonUtil.isNotNull(callbackException)) {
											gnDownloadListener.onError(callbackException);
										} else {
											gnDownloadListener.onComplete(callbackNeedToInstallList);
										}
									}
								});
							}
						}
					}
				}, taskTag);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Not gated by check. The listener checks that every listed package exists with its listed
	 * version; one missing entry calls onError, and otherwise onComplete is posted to the UI
	 * thread. isAutoInstall selects the automatic installer over manual installation.
	 */
	public void install(final Activity activity, final IGnInstallListener gnInstallListener,
			final boolean isAutoInstall) {
		String taskTag = "install";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnBaseInstallListener tempListener = new GnBaseInstallListener(activity, gnInstallListener,
						GnCommplatformImplForBase.this) {
					@Override
					public void onReCheck() {
						List<GnInstanllPackageInfo> list = gnInstallListener.getNeedToInstallList();
						for (GnInstanllPackageInfo info : list) {
							String packageName = info.packageName;
							String versionName = info.versionName;
							if (!GnCommonUtil.findApkIsExist(activity, packageName, versionName)) {
								onError();
								return;
							}
						}
						onComplete();
					}

					@Override
					public void onComplete() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gnInstallListener.onComplete();
							}
						});
					}
				};
				if (isAutoInstall) {
					GnCommonUtil.startInstallForStandalone(activity, GnCommplatformImplForBase.this,
							tempListener, gnInstallListener.getNeedToInstallList());
				} else {
					GnCommonUtil.manualInstall(activity, tempListener,
							gnInstallListener.getNeedToInstallList());
				}
			}
		}, taskTag);
	}

	/**
	 * Creates an order without an account, using the current sAppId and the caller's rsaPrivate.
	 * The total fee is passed for both amount arguments. Any status other than the literal
	 * compared below throws with the raw response as its message. On success, GnOrderInfo pairs
	 * the order number with the same submitTime that was sent.
	 */
	public void createOrder(final Activity activity, final String rsaPrivate,
			final IGnCreateOrderListener gnCreateOrderListener) {
		String taskTag = "createOrder";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnOrderInfo gnOrderInfo = null;
				Exception exception = null;
				CreateOrderForStandalone order = gnCreateOrderListener.getCreateOrderForStandalone();
				try {
					String submitTime = GnCreateOrderUtils.getSubmitTime();
					String createOrderResult = GnCreateOrderUtils.getOrderByNoAccount(activity, rsaPrivate,
							GnCommonConfig.sAppId, order.getOutOrderNo(), order.getSubject(), "",
							order.getTotalFee(), order.getTotalFee(), "1", submitTime, null, null, null,
							null, null, null, null);
					JSONObject orderJO = new JSONObject(createOrderResult);
					if (!"200010000".equals(orderJO.getString("status"))) {
						throw new GnException(createOrderResult);
					} else {
						gnOrderInfo = new GnOrderInfo(order.getOutOrderNo(), submitTime);
					}
				} catch (GnException e) {
					e.printStackTrace();
					exception = e;
				} catch (Exception e) {
					e.printStackTrace();
					String errorMessage = "网络异常";
					exception = new Exception(errorMessage);
				} finally {
					// Exactly one callback per task, and it runs on the worker thread.
					if (GnCommonUtil.isNotNull(exception)) {
						gnCreateOrderListener.onError(exception);
					} else {
						gnCreateOrderListener.onComplete(gnOrderInfo);
					}
				}
			}
		}, taskTag);
	}

	/**
	 * Same flow as createOrder, but it also passes the order's channel. It is queued under the
	 * same "createOrder" tag.
	 */
	public void createOrderForStandaloneByTradeData(final Activity activity, final String rsaPrivate,
			final IGnCreateOrderByTradeDataListener gnCreateOrderByTradeDataListener) {
		String taskTag = "createOrder";
		final GnBaseService gnBaseService = GnSendMessageService.getInStance();
		gnBaseService.add(new GnCommand() {
			@Override
			public void run() {
				GnOrderInfo gnOrderInfo = null;
				Exception exception = null;
				CreateOrderForStandaloneByTradeData order = gnCreateOrderByTradeDataListener
						.getCreateOrderForStandaloneByTradeData();
				try {
					String submitTime = GnCreateOrderUtils.getSubmitTime();
					String createOrderResult = GnCreateOrderUtils.getOrderForStandaloneByTradeData(
							activity, rsaPrivate, GnCommonConfig.sAppId, order.getOutOrderNo(),
							order.getSubject(), order.getTotalFee(), order.getTotalFee(), submitTime,
							order.getChannel());
					JSONObject orderJO = new JSONObject(createOrderResult);
					if (!"200010000".equals(orderJO.getString("status"))) {
						throw new GnException(createOrderResult);
					} else {
						gnOrderInfo = new GnOrderInfo(order.getOutOrderNo(), submitTime);
					}
				} catch (GnException e) {
					e.printStackTrace();
					exception = e;
				} catch (Exception e) {
					e.printStackTrace();
					String errorMessage = "网络异常";
					exception = new Exception(errorMessage);
				} finally {
					if (GnCommonUtil.isNotNull(exception)) {
						gnCreateOrderByTradeDataListener.onError(exception);
					} else {
						gnCreateOrderByTradeDataListener.onComplete(gnOrderInfo);
					}
				}
			}
		}, taskTag);
	}

	/**
	 * Opens the bank-card screen through the common trampoline activity after the install check.
	 */
	public void startMyBankCardActivity(final Activity activity,
			final IGnCommonListener gnCommonListener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				String targetActivityAction = "com.obtatec.pay.epay.components.activities.MyBankCardActivity";
				startCommonComeFormActivity(activity, targetActivityAction, bundlePara);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Opens the set-payment-password screen the same way, after the install check.
	 */
	public void startSetPaymentPassword(final Activity activity,
			final IGnCommonListener gnCommonListener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				String targetActivityAction = "com.obtatec.pay.epay.components.activities.SetPaymentPasswordActivity";
				startCommonComeFormActivity(activity, targetActivityAction, bundlePara);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Opens the forgot-payment-password screen the same way, after the install check.
	 */
	public void startForgetPaymentPassword(final Activity activity,
			final IGnCommonListener gnCommonListener, final Bundle bundlePara) {
		GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, gnCommonListener, this) {
			@Override
			public void onComplete() {
				String targetActivityAction = "com.obtatec.pay.epay.components.activities.ForgetPaymentPasswordActivity";
				startCommonComeFormActivity(activity, targetActivityAction, bundlePara);
			}
		};
		check(activity, installCallback);
	}

	/**
	 * Every epay screen is reached through one trampoline action, with the real target carried in
	 * "target_activity_action". The fixed extras are put after the caller's bundle, so they
	 * override keys with the same names.
	 */
	private static void startCommonComeFormActivity(Activity activity, String targetActivityAction,
			Bundle bundlePara) {
		Intent intent = new Intent("com.obtatec.pay.epay.components.activities.CommonComeFormActivity");
		intent.putExtras(bundlePara);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("app_id", GnCommonConfig.sAppId);
		intent.putExtra("packageName", activity.getPackageName());
		intent.putExtra("target_activity_action", targetActivityAction);
		activity.startActivity(intent);
	}

	/**
	 * Replaces the app id after init, which affects every later request parameter, intent extra
	 * and analytics map. The init flag is left as it is.
	 */
	public void setApiKey(String apiKey) {
		if (GnCommonUtil.isNull(apiKey)) {
			throw new RuntimeException("apiKey为空");
		}
		GnCommonConfig.sAppId = apiKey;
		GnLogUtil.w("GSPSDK", "请注意，你动态设置了apiKey，dynamicSettingApiKey:" + GnCommonConfig.sAppId);
	}

	/**
	 * Logout calls the account implementation directly, without the install check.
	 */
	public void logoutAccount(Activity activity) {
		((AccountImpl) mAccount).logoutAccount(activity);
	}

	/**
	 * The user id is fetched directly, without the install check.
	 */
	public void getUserId(final Activity activity, final IGnCommonListener gnCommonListener) {
		((AccountImpl) mAccount).getUserId(activity, gnCommonListener);
	}

	/**
	 * The BI info is fetched directly, without the install check.
	 */
	public void getBIInfo(final Activity activity, final IGnCommonListener gnCommonListener) {
		((AccountImpl) mAccount).getBIInfo(activity, gnCommonListener);
	}

	@Override
	public <UserInfo> void getUserInfo(final Activity activity, IGnCommonListener listener) {
		mAccount.getUserInfo(activity, listener);
	}

	@Override
	public void queryPromotion(Activity activity, GnPromotionCallback promotionCallback) {
		// Queries promotions, then records an analytics event, bracketed by onResume and onPause
		// as in login.
		PromotionImpl.getInstance(mAccount).queryPromotion(activity, promotionCallback);
		ZaltaViaAgent.onResume(activity);
		addZaltaViaEvent(activity, "invokeNotice", getZaltaViaBaseInfoMap(activity));
		ZaltaViaAgent.onPause(activity);
	}

	@Override
	public void queryPromotionResult(Activity activity, String redPackageId) {
		 // The promotion-result query is delegated directly, with no install check.
		 PromotionImpl.getInstance(mAccount).queryPromotionResult(activity,redPackageId);
	}

}
