/*
 * Holds the four context fields that decide which EventSubPackage a record joins; fromRecord
 * copies them from an EventRecord, and EventSubPackage turns them into its header and a map key.
 */
package com.zaltavia.statistics.storage;

public class RecordKey {
	private String networkType;
	private String appVersion;
	private String wifiMac = "";
	private String baseStationInfo = "";

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getBaseStationInfo() {
		return baseStationInfo;
	}

	public void setBaseStationInfo(String baseStationInfo) {
		this.baseStationInfo = baseStationInfo;
	}

	/**
	 * No equals or hashCode is defined, so EventBatchWriter groups keys by their
	 * buildSubPackageName string instead.
	 */
	public static RecordKey fromRecord(EventRecord record) {
		RecordKey key = new RecordKey();
		key.setNetworkType(record.getNetworkType());
		key.setAppVersion(record.getAppVersion());
		key.setWifiMac(record.getWifiMac());
		key.setBaseStationInfo(record.getBaseStationInfo());
		return key;
	}
}
