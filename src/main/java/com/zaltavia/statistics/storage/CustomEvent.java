/*
 * Collects a custom event's name, label, time and parameter map, then build turns them into an
 * AppEventRecord tagged with the latest session's id.
 */
package com.zaltavia.statistics.storage;

import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.SessionManager;

import java.util.Map;

/**
 * 自定义日志
 * 
 */
public class CustomEvent {

	private String eventName = "";

	private String eventLabel = "";

	private long timestamp;

	private Map<String, Object> params = null;

	public CustomEvent() {
	}

	public void setEventName(String eventName) {
		if (null == eventName)
			return;
		this.eventName = eventName;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setEventLabel(String eventLabel) {
		if (null == eventLabel)
			return;
		this.eventLabel = eventLabel;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * Parameters go through CommonUtils.toSafeJson. If the session table is empty,
	 * getLatestSession throws EmptyTableException and the record keeps an empty session id. The
	 * timestamp is 0 unless setTimestamp was called.
	 */
	public AppEventRecord build() {
		AppEventRecord record = new AppEventRecord();
		record.setEventId(eventName);
		record.setEventLabel(eventLabel);
		record.setTimestamp(timestamp);

		record.setParaMap(CommonUtils.toSafeJson(params));
		String sessionId = "";
		try {
			sessionId = SessionManager.getLatestSession().getSessionId();
		} catch (EmptyTableException e) {
			e.printStackTrace();
		}
		record.setSessionId(sessionId);
		
		return record;
	}

}
