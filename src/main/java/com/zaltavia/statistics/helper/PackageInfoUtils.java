/*
 * Reads identifiers from the application's manifest metadata, plus the package version name.
 * getAppId and getChannelId both fetch the metadata Bundle through getMetaData and then look up a
 * fixed key, but they handle failure differently. A missing app id is raised as
 * StatisticsException, while a missing channel id yields an empty string or null.
 */
package com.zaltavia.statistics.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.zaltavia.statistics.error.StatisticsException;

import lombok.SneakyThrows;

public class PackageInfoUtils {

    /**
     * Failures surface as StatisticsException, both when the package lookup fails and when the
     * metadata or its app id is missing.
     */
    @SneakyThrows
    public static String getAppId(Context context) {
        String packageName = context.getPackageName();
        try {
            Bundle metaData = getMetaData(context);
            return getAppIdFromMetaData(metaData, packageName);
        } catch (NameNotFoundException e) {
            throw new StatisticsException("can not find this application " + packageName);
        }
    }

    public static String getChannelId(Context context) {
        String packageName = context.getPackageName();
        try {
            Bundle metaData = getMetaData(context);
            return getChannelIdFromMetaData(metaData, packageName);
        } catch (NameNotFoundException e) {
            LogUtils.logError("PackageInfoUtils", LogUtils.buildCallerTag("getChannelID") + e.toString());
            return "";
        }
    }

    public static Bundle getMetaData(Context context)
        throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        Bundle metaData = null;
        String packageName = context.getPackageName();

        // getApplicationInfo throws NameNotFoundException for an unknown package, and the null
        // check maps a null result to the same exception. The returned Bundle is null when the
        // manifest declares no metadata.
        appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        if (CommonUtils.isNull(appInfo)) {
            LogUtils.logError("PackageInfoUtils", LogUtils.buildCallerTag("getMetadata")
                + " applicationInfo of " + packageName + " is null");
            throw new NameNotFoundException("getApplicationInfo is null");
        }

        metaData = appInfo.metaData;
        return metaData;
    }

    @SneakyThrows
    private static String getAppIdFromMetaData(Bundle metaData, String packageName) {
        String appId = "";
        if (CommonUtils.isNull(metaData)) {
            throw new StatisticsException("metaData is null " + packageName);
        }

        appId = metaData.getString("YJ_APP_ID");

        // An empty value counts as missing, so a key declared with an empty value also fails.
        if (CommonUtils.isEmpty(appId)) {
            throw new StatisticsException("metaData appID is null " + packageName);
        }
        return appId;
    }

    /**
     * Returns empty when there is no metadata Bundle, but a Bundle without the key gives null, so
     * callers may see either.
     */
    private static String getChannelIdFromMetaData(Bundle metaData, String packageName) {
        String channelId = "";
        if (CommonUtils.isNotNull(metaData)) {
            channelId = metaData.getString("YJ_CHANNEL_ID");
        }
        return channelId;
    }

    /**
     * Any failure, including a null PackageInfo, is logged and leaves the version name empty; a
     * package with no versionName returns null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        String packageName = "";

        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;

        } catch (Exception e) {
            LogUtils.logError("PackageInfoUtils", LogUtils.buildCallerTag("getAppVersionName") + " can not find " + packageName);
        }

        return versionName;
    }
}
