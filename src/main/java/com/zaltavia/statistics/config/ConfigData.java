/*
 * Holds the nine integer settings of the statistics configuration as a plain bean: setters fill
 * each field one by one, and the derived getters below expose some of them again under the names
 * that the upload, storage and recording code asks for. Nothing here assigns a default, so a field
 * that was never set reads as 0.
 */
package com.zaltavia.statistics.config;

/**
 * 配置数据: the values that ConfigParser reads from the server and ConfigManager stores.
 */
public class ConfigData {

	/**
	 * Each field holds an int exactly as it was set; isRecordEnabled is the only getter that
	 * converts a value.
	 */
	private int configVersion;
	private int minFlowUploadOnceWifi;
	private int wifiMaxUploadSize;
	private int minFlowUploadOnceMobile;
	private int gprsMaxUploadSize;
	private int maxDatabaseStore;
	private int tableMaxNumber;
	private int appEventCount;
	private int enableStatisticsActivity;

	public int getConfigVersion() { return configVersion; }
	public void setConfigVersion(int v) { configVersion = v; }
	public int getMinFlowUploadOnceWifi() { return minFlowUploadOnceWifi; }
	public void setMinFlowUploadOnceWifi(int v) { minFlowUploadOnceWifi = v; }
	public int getWifiMaxUploadSize() { return wifiMaxUploadSize; }
	public void setWifiMaxUploadSize(int v) { wifiMaxUploadSize = v; }
	public int getMinFlowUploadOnceMobile() { return minFlowUploadOnceMobile; }
	public void setMinFlowUploadOnceMobile(int v) { minFlowUploadOnceMobile = v; }
	public int getGprsMaxUploadSize() { return gprsMaxUploadSize; }
	public void setGprsMaxUploadSize(int v) { gprsMaxUploadSize = v; }
	public int getMaxDatabaseStore() { return maxDatabaseStore; }
	public void setMaxDatabaseStore(int v) { maxDatabaseStore = v; }
	public int getTableMaxNumber() { return tableMaxNumber; }
	public void setTableMaxNumber(int v) { tableMaxNumber = v; }
	public int getAppEventCount() { return appEventCount; }
	public void setAppEventCount(int v) { appEventCount = v; }
	public int getEnableStatisticsActivity() { return enableStatisticsActivity; }
	public void setEnableStatisticsActivity(int v) { enableStatisticsActivity = v; }

	/** app_event rows stored before an upload is scheduled */
	public long getStandardIntervalTime() { return appEventCount; }
	/** rows a table keeps before the oldest is dropped */
	public int getMaxRecordCount() { return tableMaxNumber; }
	/** distinct error reports kept before the oldest is dropped */
	public int getMaxErrorReportCount() { return maxDatabaseStore; }
	/** whether activity rows are kept and uploaded */
	public boolean isRecordEnabled() { return enableStatisticsActivity == 1; }
	/**
	 * The four upload bounds pair up per network and are returned unchanged: the mobile minimum
	 * and maximum come from minFlowUploadOnceMobile and gprsMaxUploadSize, and the Wi-Fi pair
	 * comes from the two wifi fields.
	 */
	public int getMinUploadSizeMobile() { return minFlowUploadOnceMobile; }
	public int getMaxUploadSizeMobile() { return gprsMaxUploadSize; }
	public int getMinUploadSizeWifi() { return minFlowUploadOnceWifi; }
	public int getMaxUploadSizeWifi() { return wifiMaxUploadSize; }

	@Override
	public String toString() {
		// Builds a one-line summary for logs: version 3, Wi-Fi 10 to 500, mobile 5 to 100, store
		// 50, rows 1000, events 20 and activity 1 give "v3 wifi 10-500 mobile 5-100 store 50 rows
		// 1000 events 20 activity 1".
		return "v" + configVersion + " wifi " + minFlowUploadOnceWifi + "-" + wifiMaxUploadSize + " mobile "
				+ minFlowUploadOnceMobile + "-" + gprsMaxUploadSize + " store " + maxDatabaseStore + " rows "
				+ tableMaxNumber + " events " + appEventCount + " activity " + enableStatisticsActivity;
	}
}
