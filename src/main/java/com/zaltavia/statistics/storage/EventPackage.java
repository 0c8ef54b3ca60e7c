/*
 * Contract for a size-limited packet: appendEvent returns the bytes added, and toBytes serialises
 * the result.
 */
package com.zaltavia.statistics.storage;

import com.zaltavia.statistics.error.ReportException;

public interface EventPackage {

	public byte[] toBytes();

	public int getHeaderSize();

	public int getEventCount();

	public int appendEvent(EventRecord record, int maxSize)
			throws ReportException;
}
