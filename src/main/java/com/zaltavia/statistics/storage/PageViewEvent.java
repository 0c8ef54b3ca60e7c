/*
 * Tracks one page visit (name, activity, session id, start time, duration), round-trips it through
 * a JSON string, and converts it into an AppEventRecord named newPage for upload.
 */
package com.zaltavia.statistics.storage;

import android.content.Context;

import com.zaltavia.statistics.cell.CellInfoManager;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面事件实体
 * 
 */
public class PageViewEvent {

	private String pageName = "";

	private String sessionId = "";

	private long startTime;

	private long duration = 0;

	private String activity = "";

	/**
	 * 页面访问日志
	 */
	public PageViewEvent() {
		// The start time defaults to the creation time, in milliseconds since the epoch.
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * 获取页面名称
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * 设置页面名称
	 */
	public void setPageName(String pageName) {
		if (CommonUtils.isEmpty(pageName))
			return;
		this.pageName = pageName;
	}

	/**
	 * 设置页面访问起点时间
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * 页面访问时长
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSessionId(String sessionId) {
		if (CommonUtils.isEmpty(sessionId))
			return;
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setActivity(String activitiy) {
		if (CommonUtils.isEmpty(activitiy))
			return;
		this.activity = activitiy;
	}

	public String getActivity() {
		return activity;
	}

	public String toJson() {
		// These keys must match the ones fromJson reads; the duration is stored unconverted here,
		// unlike in toUploadRecord.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", pageName);
			jsonObject.put("start_time", startTime);
			jsonObject.put("activity", activity);
			jsonObject.put("session_id", sessionId);
			jsonObject.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns null for empty input, malformed JSON, or any of the five keys missing, since
	 * getString and getLong throw JSONException. Empty string values leave the defaults in place
	 * because the setters ignore them.
	 */
	public static PageViewEvent fromJson(String jsonData) {
		if (CommonUtils.isEmpty(jsonData)) {
			return null;
		}
		PageViewEvent pageViewEvent = new PageViewEvent();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			pageViewEvent.setActivity(jsonObject
					.getString("activity"));
			pageViewEvent.setPageName(jsonObject
					.getString("name"));
			pageViewEvent.setStartTime(jsonObject
					.getLong("start_time"));
			pageViewEvent.setSessionId(jsonObject
					.getString("session_id"));
			pageViewEvent.setDuration(jsonObject
					.getLong("duration"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pageViewEvent;
	}

	/**
	 * The start time goes into the record as is, and into the parameters formatted by
	 * CommonUtils.formatDate; the duration is sent in seconds. Network type, cell info and Wi-Fi
	 * BSSID are read from the device when this method runs, not when the page was viewed.
	 */
	public AppEventRecord toUploadRecord(Context context) {
		AppEventRecord record = new AppEventRecord();
		record.setEventId("newPage");
		record.setTimestamp(startTime);
		record.setSessionId(sessionId);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activity", activity);
		params.put("name", pageName);
		params.put("start_time",
				CommonUtils.formatDate(startTime));
		params.put("duration",
				clampDuration((duration)));
		record.setParaMap(CommonUtils.toSafeJson(params));
		record.setNetworkType(NetworkUtils.getNetworkTypeName(context));
		record.setBaseStationInfo(CellInfoManager.getInstance().getCellInfo());
		record.setWifiMac(CellInfoManager.getWifiBssid(context));
		return record;
	}
	
	/**
	 * 页面访问时长最小为1秒
	 */
	private long clampDuration(long value){
		value = CommonUtils.toSeconds(duration);
		if(value == 0){
			value = 1;
		}
		return value;
	}

	@Override
	public String toString() {
		return this.toJson();
	}

}
