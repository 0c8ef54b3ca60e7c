/*
 * Contract for a table source that fills an EventPackage within a byte limit and reports its next
 * priority.
 */
package com.zaltavia.statistics.storage;

import java.util.HashMap;

public interface EventDataSource {

	public int nextPriority();

	public String getTableName();

	public int addEventData(EventPackage eventPackage, int maxSize,
							HashMap<String, String> lastIndex);
}
