/*
 * Base for stored events. It holds the timestamp and the context fields shared by every table
 * (network type, app version, Wi-Fi MAC, base station), and maps them to and from database
 * columns. A record is serialised as a 4-byte timestamp in seconds, one type byte from writeType,
 * a 2-byte text length, then the text from appendFields. Subclasses add their own columns, type
 * byte and text fields.
 */
package com.zaltavia.statistics.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.CursorHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * 事件数据实体定义
 * 
 */
public abstract class EventRecord {

	/**
	 * 持续时间或时间戳
	 */
	protected long timestamp;

	/**
	 * This network type is used when none is set; the setters below ignore empty input, so the
	 * defaults survive blank database values.
	 */
	private String networkType = "**";

	private String appVersion = "";

	private String eventName = "";

	private String wifiMac = "";

	private String baseStationInfo = "";

	protected EventRecord(String eventName) {
		this.eventName = eventName;
		// The app version starts from the agent's current value; fillCommonFields replaces it only
		// with a non-empty stored value.
		this.appVersion = ZaltaViaAgent.getAppVersion();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		if (CommonUtils.isEmpty(appVersion))
			return;
		this.appVersion = appVersion;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		if (CommonUtils.isEmpty(networkType))
			return;
		this.networkType = networkType;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		if (CommonUtils.isEmpty(wifiMac))
			return;
		this.wifiMac = wifiMac;
	}

	public String getBaseStationInfo() {
		return baseStationInfo;
	}

	public void setBaseStationInfo(String baseStationInfo) {
		if (CommonUtils.isEmpty(baseStationInfo))
			return;
		this.baseStationInfo = baseStationInfo;
	}

	@Override
	public String toString() {
		return this.toContentValues().toString();
	}

	/**
	 * 转换成ContentValues
	 * 
	 * @return ContentValues
	 */
	public ContentValues toContentValues() {
		// Holds only the shared columns; subclasses add theirs and put the timestamp under their
		// own column name.
		ContentValues cv = new ContentValues();
		cv.put("network_type", this.networkType);
		cv.put("app_version", this.appVersion);
		cv.put("wifi_hot_spot_mac", wifiMac);
		cv.put("base_station_info", baseStationInfo);
		return cv;
	}

	/**
	 * 转换成二进制
	 * 
	 * @return byte[]
	 */
	public byte[] toBytes() {
		// Returns an empty array if any step throws, so a failed record serialises to no bytes.
		byte[] data = new byte[0];
		ByteArrayOutputStream byteOutput = null;
		try {
			byteOutput = new ByteArrayOutputStream();
			writeTimestamp(byteOutput);
			writeType(byteOutput);
			writeText(byteOutput);
			data = byteOutput.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(new Closeable[] { byteOutput });
		}
		return data;
	}

	private void writeText(ByteArrayOutputStream byteOutput) throws IOException {
		StringBuilder stringBuilder = new StringBuilder();
		appendFields(stringBuilder);
		// getBytes uses the platform default charset, and the 2-byte length counts bytes, not
		// characters: héllo in UTF-8 is 6 bytes.
		byte[] msgBytes = stringBuilder.toString().getBytes();
		byteOutput.write(ByteUtils.intToBytes(msgBytes.length, 2));
		byteOutput.write(msgBytes);
	}

	protected abstract void appendFields(StringBuilder stringBuilder);

	protected abstract void writeType(ByteArrayOutputStream byteOutput)
			throws IOException;

	/**
	 * 写入Timestamp字段
	 */
	protected void writeTimestamp(ByteArrayOutputStream byteOutput)
			throws IOException {
		// The timestamp is converted with CommonUtils.toSeconds and written as 4 bytes.
		byteOutput.write(ByteUtils.intToBytes(
				CommonUtils.toSeconds(this.timestamp), 4));
	}

	protected static void fillCommonFields(Cursor cursor, EventRecord record) {
		record.setNetworkType(CursorHelper.getStringColumn(cursor,
				"network_type"));
		record.setAppVersion(CursorHelper.getStringColumn(cursor,
				"app_version"));
		record.setBaseStationInfo(CursorHelper.getStringColumn(cursor,
				"base_station_info"));
		record.setWifiMac(CursorHelper.getStringColumn(cursor,
				"wifi_hot_spot_mac"));
	}

	private static final Object TEXT_TYPE = " TEXT,";

	/**
	 * Appends the four shared columns and the closing );, so callers must call it after all their
	 * own columns; the last column has no trailing comma.
	 */
	public static final void appendCommonColumns(StringBuilder builder) {
		// version column
		builder.append("app_version");
		builder.append(" TEXT NOT NULL,");
		// network_type
		builder.append("network_type");
		builder.append(" TEXT NOT NULL,");
		builder.append("wifi_hot_spot_mac");
		builder.append(TEXT_TYPE);
		builder.append("base_station_info");
		builder.append(" TEXT ");
		builder.append(");");
	}
}
