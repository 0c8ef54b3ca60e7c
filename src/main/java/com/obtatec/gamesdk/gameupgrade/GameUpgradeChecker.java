/*
 * Runs one background upgrade check at a time and reports its result to GameListenerManager.
 * checkVersion calls checkInfo unless a check is already running. checkInfo posts work to
 * ThreadPoolUtil: getUpgradeData sends the installed package name and version, parseNetData turns
 * the reply into a GameUpgradeInfo, and the result goes out through onEvent with request code 0.
 * The static sStatus field is the only shared state, so a finished check can be started again.
 */
package com.obtatec.gamesdk.gameupgrade;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.JSONParser;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.ThreadPoolUtil;
import com.obtatec.gamesdk.utils.Util;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUpgradeChecker {

	private static final int STATUS_NOT_CHECK = 0;

	private static final int STATUS_CHECKING = 1;

	private static final int STATUS_CHECK_FINISH = 2;

	private static int sStatus = STATUS_NOT_CHECK;

	public static void checkVersion() {
		// Calls made while sStatus is checking fall to default and are dropped, so one started
		// check yields one event.
		switch (sStatus) {
		case STATUS_NOT_CHECK:
		case STATUS_CHECK_FINISH:
			checkInfo();
			break;
		default:
			break;
		}
	}

	private static void checkInfo() {
		sStatus = STATUS_CHECKING;
		ThreadPoolUtil.post(new Runnable() {

			@Override
			public void run() {
				String json = getUpgradeData();
				LogUtils.logd("test", "getUpgradeData=" + json);
				GameUpgradeInfo upgradeInfo = parseNetData(json);

				// Set even when upgradeInfo is null, so a failed request never blocks later
				// checks; listeners must handle a null result.
				sStatus = STATUS_CHECK_FINISH;
				GameListenerManager.onEvent(0, upgradeInfo);
			}
		});
	}

	private static String getUpgradeData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			PackageInfo packageInfo = Util.getPackageInfo(Util.getPackageName());
			File file = new File(packageInfo.applicationInfo.publicSourceDir);
			Util.getFileMd5(file);

			paramsMap.put("packageName", packageInfo.packageName);
			paramsMap.put("versionName", packageInfo.versionName);
			paramsMap.put("versionCode", String.valueOf(packageInfo.versionCode));
		} catch (Exception e) {
			LogUtils.logd("test", "" + e);
		}

		return NetworkUtil.postData("https://sdk.game.vendor.example/Api/Sdk_Game/gameUpgrade", paramsMap);
	}

	private static GameUpgradeInfo parseNetData(String json) {
		GameUpgradeInfo gameUpgradeInfo = null;
		// Returns null for an empty reply, a reply that fails the JSONParser sign check, or one
		// whose data member is missing or not an object, because getJSONObject then throws
		// JSONException. Absent fields inside data become empty strings through optString.
		if (!TextUtils.isEmpty(json) && JSONParser.hasGioneeSign(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject dataObject = jsonObject.getJSONObject("data");

				String upgradeType = dataObject.optString("upgradeType");
				String packageName = dataObject.optString("packageName");
				String newVersionName = dataObject.optString("newVersionName");
				String newVersionCode = dataObject.optString("newVersionCode");
				String appSize = dataObject.optString("appSize");
				String patchSize = dataObject.optString("patchSize");
				String gameId = dataObject.optString("gameId");
				String downloadUrl = dataObject.optString("downloadUrl");

				gameUpgradeInfo = new GameUpgradeInfo(upgradeType, packageName, newVersionName, newVersionCode, appSize,
						patchSize, gameId, downloadUrl);
			} catch (JSONException e) {
				gameUpgradeInfo = null;
			}

		}
		return gameUpgradeInfo;
	}

}
