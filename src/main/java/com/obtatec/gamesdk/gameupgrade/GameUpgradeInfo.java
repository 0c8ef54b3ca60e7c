/*
 * Holds one server upgrade reply as public string fields. Its methods classify the reply by
 * comparing mUpgradeType, ignoring case, with the force and normal type strings.
 */
package com.obtatec.gamesdk.gameupgrade;

import android.text.TextUtils;

public class GameUpgradeInfo {
	private static final String UPGRADE_TYPE_NONE = "none";
	private static final String UPGRADE_TYPE_NORMAL = "normal";
	private static final String UPGRADE_TYPE_FORCE = "force";

	public String mUpgradeType;
	public String mNewVersionName;
	public String mNewVersionCode;
	public String mAppSize;
	public String mPatchSize;
	public String mPackageName;
	public String mDownloadUrl;
	public String mGameId;

	public GameUpgradeInfo(String upgradeType, String packageName, String newVersionName, String newVersionCode,
			String appSize, String patchSize, String gameId, String downloadUrl) {
		mUpgradeType = upgradeType;
		mPackageName = packageName;
		mNewVersionName = newVersionName;
		mNewVersionCode = newVersionCode;
		mAppSize = appSize;
		mPatchSize = patchSize;
		mGameId = gameId;
		mDownloadUrl = downloadUrl;
	}

	public boolean hasPatchPackage() {
		// True only for a non-empty size that parses above zero: "0" gives false and "12.5" gives
		// true. Text that is not a number throws NumberFormatException.
		return !TextUtils.isEmpty(mPatchSize) && Float.parseFloat(mPatchSize) > 0;
	}

	public boolean isForceMode() {
		return UPGRADE_TYPE_FORCE.equalsIgnoreCase(mUpgradeType);
	}

	public boolean needUpgrade() {
		boolean isForce = UPGRADE_TYPE_FORCE.equalsIgnoreCase(mUpgradeType);
		boolean isNormal = UPGRADE_TYPE_NORMAL.equalsIgnoreCase(mUpgradeType);
		// Any other type, including none, empty or null, means no upgrade.
		return isForce || isNormal;
	}
}
