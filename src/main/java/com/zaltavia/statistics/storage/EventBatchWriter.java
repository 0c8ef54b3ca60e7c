/*
 * Builds one upload packet: a header from PacketBuilder, then one EventSubPackage per distinct
 * combination of network type, app version, Wi-Fi MAC and base station. appendEvent routes each
 * record to its sub-package and creates the sub-package on first use. toBytes concatenates the
 * header and the sub-packages, then patches the header's trailing two-byte count with the number
 * of sub-packages. Use create so that the header is written before anything is appended.
 */
package com.zaltavia.statistics.storage;

import android.content.Context;

import com.zaltavia.statistics.error.ReportException;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.payload.PacketBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventBatchWriter implements EventPackage {

	private static final String TAG = EventBatchWriter.class.getSimpleName();
	private ByteArrayOutputStream buffer;
	/**
	 * Keyed by EventSubPackage.buildSubPackageName, since RecordKey defines no equality of its
	 * own; HashMap order decides the order in which sub-packages are written.
	 */
	private HashMap<String, EventSubPackage> subPackages;
	private byte[] cachedBytes = null;
	private int countOffset = 0;
	private int headerSize = 0;

	private EventBatchWriter() {
		buffer = new ByteArrayOutputStream();
		subPackages = new HashMap<String, EventSubPackage>();
	}

	public static EventBatchWriter create(Context context, int maxSize,
			boolean hasPublicInfo) throws ReportException, IOException {
		EventBatchWriter writer = new EventBatchWriter();
		writer.writeHeader(context, maxSize, hasPublicInfo);
		return writer;
	}

	private int queryHeaderSize(Context context, boolean hasPublicInfo) {
		return PacketBuilder.computeLength(context, hasPublicInfo);
	}

	public void writeHeader(Context context, int maxSize, boolean hasPublicInfo)
			throws ReportException, IOException {
		headerSize = queryHeaderSize(context, hasPublicInfo);
		if (maxSize < headerSize) {
			throw new ReportException("write header reached max size ");
		}
		buffer.write(PacketBuilder.build(context, hasPublicInfo, 0));
		// The header is built with a count of 0, and its last two bytes are the count field that
		// writeEventCount overwrites later.
		countOffset = headerSize - 2;
	}

	/**
	 * The result is cached after the first non-empty call, so records appended afterwards are not
	 * included; with no sub-packages it returns an empty array.
	 */
	@Override
	public byte[] toBytes() {
		if (subPackages.size() == 0) {
			return new byte[0];
		}

		if (cachedBytes != null) {
			return cachedBytes;
		}

		writeSubPackages();

		byte[] bytes = buffer.toByteArray();

		writeEventCount(bytes);
		cachedBytes = bytes;

		return cachedBytes;
	}

	public void writeSubPackages() {
		Iterator<Map.Entry<String, EventSubPackage>> iterator = subPackages
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, EventSubPackage> entry = iterator.next();
			byte[] subPackageBytes = entry.getValue().toBytes();
			try {
				buffer.write(subPackageBytes);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void writeEventCount(byte[] bytes) {
		// Writes the number of sub-packages, not of events, as two bytes at countOffset.
		byte[] countBytes = ByteUtils.intToBytes(subPackages.size(), 2);
		System.arraycopy(countBytes, 0, bytes, countOffset, 2);
	}

	@Override
	public int getEventCount() {
		return subPackages.size();
	}

	/**
	 * Returns the bytes added: the record's size, plus the new sub-package's header when one is
	 * created. For example, a 23-byte sub-package header and a 40-byte record give 63.
	 * ReportException from create or appendEvent propagates; an IOException while creating yields
	 * 0.
	 */
	public int appendEvent(EventRecord record, int maxSize)
			throws ReportException {

		RecordKey key = RecordKey.fromRecord(record);
		String eventsSubPackageName = EventSubPackage.buildSubPackageName(key);

		LogUtils.logDebug(
				TAG,
				LogUtils.buildCallerTag("tryAppendOneRecord")
						+ " eventsSubPackageName = " + eventsSubPackageName);

		if (subPackages.containsKey(eventsSubPackageName)) {
			return subPackages.get(eventsSubPackageName).appendEvent(record,
					maxSize);
		} else {
			try {
				EventSubPackage subPackage = EventSubPackage.create(key,
						maxSize);
				subPackages.put(eventsSubPackageName, subPackage);
				return subPackage.getHeaderSize()
						+ subPackage.appendEvent(record, maxSize);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int getHeaderSize() {
		return headerSize;
	}

}
