/*
 * Groups events that share network type, app version, Wi-Fi MAC and base station behind one header
 * holding those values, followed by a two-byte event count and the events' bytes. create writes
 * the header, and appendEvent adds records and counts them. toBytes patches the real count into
 * the header and caches the result.
 */
package com.zaltavia.statistics.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.zaltavia.statistics.error.ReportException;
import com.zaltavia.statistics.helper.ByteUtils;

/**
 * <pre>
 * 此类描述了通过批量写入Event至ByteArray的过程
 * 
 * 
 * +------------------+----------------------+-----------+--------+-----------------+----------------------+-------------+--------------+
 * | App Version Len  |   App Version String | NetType   | Mac    | Base sta len    | Base station string  | Event count |Event1, ...   |
 * +------------------+----------------------+-----------+--------+-----------------+----------------------+-------------+--------------+
 * |        1 byte    |       n bytes        |  n bytes  |12 bytes|  1 bytes        | n bytes              |  2 bytes    |n bytes       |
 * +------------------+----------------------+-----------+--------+-----------------+----------------------+-------------+--------------+
 * 
 * 
 * Event1的格式参考EventRecord.toBytes()
 * </pre>
 * 
 */
public class EventSubPackage implements EventPackage {

	private RecordKey key;

	/* version String的字节数组 */
	private byte[] appVersionBytes;

	/* netType String的字节数组 */
	private byte[] networkTypeBytes;

	/**
	 * A fixed 12-byte field: shorter MACs are zero-padded, and a MAC longer than 12 bytes makes
	 * the constructor's arraycopy throw.
	 */
	private byte[] wifiMacBytes = new byte[12];

	private byte[] baseStationBytes;

	/* 写入event的缓存空间 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/* 此子包中容纳的event个数 */
	private int eventCount = 0;

	/* eventCount在缓存中的偏移 */
	private int countOffset = 0;

	/* 序列化结果的缓存 */
	private byte[] bytes = null;

	/* header部分的字节数 */
	private int headerSize = 0;

	/**
	 * Joins the four key fields with a slash; for example, wifi and 1.0 with an empty MAC and base
	 * station give wifi/1.0//.
	 */
	public static String buildSubPackageName(RecordKey key) {
		return key.getNetworkType() + "/"
				+ key.getAppVersion() + "/" + key.getWifiMac() + "/"
				+ key.getBaseStationInfo();
	}

	private EventSubPackage(RecordKey key) {
		this.key = key;
		this.networkTypeBytes = key.getNetworkType().getBytes();

		this.appVersionBytes = key.getAppVersion().getBytes();

		byte[] wifiMac = key.getWifiMac().getBytes();
		System.arraycopy(wifiMac, 0, wifiMacBytes, 0, wifiMac.length);

		this.baseStationBytes = key.getBaseStationInfo().getBytes();
	}

	protected static EventSubPackage create(RecordKey key, int maxSize)
			throws ReportException, IOException {
		EventSubPackage subPackage = new EventSubPackage(key);
		subPackage.writeHeader(maxSize);
		return subPackage;
	}

	public int getEventCount() {
		return eventCount;
	}

	/**
	 * Throws ReportException before writing anything if the header alone exceeds maxSize. The
	 * count is first written as 1, and toBytes replaces it with eventCount.
	 */
	private void writeHeader(int maxSize) throws ReportException, IOException {
		headerSize = computeHeaderSize();
		if (headerSize > maxSize) {
			throw new ReportException("append event reached max size");
		}
		// The length fields are single bytes, so the app version and base-station strings must fit
		// in 255 bytes; the network type has no length prefix.
		buffer.write((byte) appVersionBytes.length);
		buffer.write(appVersionBytes);
		buffer.write(networkTypeBytes);
		buffer.write(wifiMacBytes);
		buffer.write((byte) baseStationBytes.length);
		buffer.write(baseStationBytes);
		countOffset = buffer.size();
		buffer.write(ByteUtils.intToBytes(1, 2));
	}

	private int computeHeaderSize() {
		// Example: app version 1.0 (3 bytes), network wifi (4) and an empty base station give
		// 1+3+4+12+1+0+2 = 23.
		return 1 + appVersionBytes.length + networkTypeBytes.length + 12
				+ 1 + baseStationBytes.length + 2;
	}

	private void writeEventCount() {
		byte[] countBytes = ByteUtils.intToBytes(eventCount, 2);
		System.arraycopy(countBytes, 0, bytes, countOffset, 2);
	}

	/**
	 * Returns an empty array when there are no events; the first non-empty result is cached, so
	 * call this only after the last appendEvent.
	 */
	@Override
	public byte[] toBytes() {
		if (eventCount == 0) {
			return new byte[0];
		}

		if (bytes != null) {
			return bytes;
		}

		bytes = buffer.toByteArray();
		writeEventCount();
		return bytes;
	}

	@Override
	public int appendEvent(EventRecord record, int maxSize)
			throws ReportException {
		// Only the record's own size is checked against maxSize; EventBatchWriter adds the header
		// size to what it returns when it creates a sub-package.
		byte[] eventBytes = record.toBytes();
		int eventBytesLength = eventBytes.length;
		if (eventBytesLength > maxSize) {
			throw new ReportException("append event reached max size");
		}
		try {
			buffer.write(eventBytes);
			eventCount++;
			return eventBytesLength;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getHeaderSize() {
		return headerSize;
	}

}
