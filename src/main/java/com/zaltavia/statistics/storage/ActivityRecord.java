/*
 * Models one activity-visit event for the "activity" table: name, duration, session id, referring
 * activity and a realtime value, with the start time held in the inherited timestamp. It converts
 * to ContentValues for inserts, rebuilds itself from a cursor row in fromCursor, and supplies its
 * table DDL. It also overrides EventRecord's writeType and appendFields hooks.
 */
package com.zaltavia.statistics.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//实体→对象
//关系→表
public class ActivityRecord extends EventRecord {
	private String name = "";
	private long realtime = 0;
	/**
	 * ActivityRecordStore treats a newest row whose duration is 0 as still open and leaves it out
	 * of its query.
	 */
	private int duration = 0;
	private String sessionId = "";
	private String refer = "";

	public ActivityRecord() {
		super("activity");
	}

	public void setName(String name) {
		if (name == null)
			return;
		this.name = name;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int durationSec) {
		this.duration = durationSec;
	}

	public void setSessionId(String sessionId) {
		if (sessionId == null)
			return;
		this.sessionId = sessionId;
	}

	public void setRefer(String refer) {
		if (refer == null)
			return;
		this.refer = refer;
	}

	public void setRealtime(long realtime) {
		this.realtime = realtime;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		cv.put("name", name); // Activity名称
		// start_time holds the inherited timestamp, and fromCursor reads the same column back into
		// setTimestamp.
		cv.put("start_time", getTimestamp()); // 开始时间
		cv.put("duration", duration); // 持续时间
		cv.put("session_id", sessionId); /* session id */
		cv.put("refer", refer); /* 入口 Activity */
		cv.put("realtime", realtime);
		return cv;
	}

	public static ActivityRecord fromCursor(Cursor cursor) {
		try {
			// Reading goes through the setters, so null strings leave the defaults in place. Any
			// failure returns an empty ActivityRecord instead of throwing.
			ActivityRecord record = new ActivityRecord();
			fillCommonFields(cursor, record);
			record.setTimestamp(CursorHelper.getLongColumn(cursor, "start_time"));
			record.setDuration(CursorHelper.getIntColumn(cursor, "duration"));
			record.setName(CursorHelper.getStringColumn(cursor, "name"));
			record.setRealtime(CursorHelper.getLongColumn(cursor, "realtime"));
			record.setRefer(CursorHelper.getStringColumn(cursor, "refer"));
			record.setSessionId(CursorHelper.getStringColumn(cursor, "session_id"));
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return new ActivityRecord();
		}
	}

	@Override
	protected void writeType(ByteArrayOutputStream baos) throws IOException {
		// Type byte 2 marks activity records; AppEventRecord writes 3.
		baos.write(new byte[] { 2 });
	}

	@Override
	protected void appendFields(StringBuilder sb) {
		// Starts with the literal table name, then the fields in a fixed order. Values are
		// appended as they are, with no quoting.
		sb.append("activity").append(",").append(name).append(",").append(duration).append(",").append(sessionId).append(",").append(refer).append(",").append(realtime);
	}

	public static String createTableSql() {
		// 304 is only the initial capacity; the builder grows if the statement is longer.
		StringBuilder builder = new StringBuilder(304);
		builder.append("CREATE TABLE IF NOT EXISTS ").append("activity").append(" (");// table
																						// NAME
		builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");// ID
		builder.append("name").append(" TEXT NOT NULL,");// activity名称
		builder.append("duration").append(" INTERGER,");// 持续时间
		builder.append("session_id").append(" TEXT NOT NULL,");// sessionID
		builder.append("refer").append(" TEXT NOT NULL,");// 入口
		builder.append("realtime").append(" LONG,");
		builder.append("start_time").append(" LONG,");// 开始时间
		// The text so far ends with a comma after start_time, so appendCommonColumns has to add
		// the remaining columns and close the statement.
		appendCommonColumns(builder);// 创建公共的字段
		return builder.toString();
	}
}
