/*
 * Session record stored in the session table and uploaded as type 1 in the binary form described
 * above; it maps to and from rows and defines the table.
 */
package com.zaltavia.statistics.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 二进制格式如下：
 * 
 * <pre>
 * +-------------------------+-----------+-----------------------+-----------+
 * | Timestamp (4Bytes)      | Type(1B)  | Text Length (2Bytes)  |   Text    |
 * +-------------------------+-----------+-----------------------+-----------+
 * </pre>
 * 
 * Text定义如下：
 * session,session_id,duration,is_launch,interval,is_connected
 * 
 */
public class SessionRecord extends EventRecord {

	/** sessionId */
	private String sessionId = "";

	private int duration = 0;

	/**
	 * Defaults to 1. isConnected has no setter and fromCursor does not read it, so it stays 0 on
	 * new and cursor-read records.
	 */
	private int isLaunch = 1;

	private int isConnected = 0;

	/** session的间隔 */
	private long interval = 0;

	/**
	 * Stored in the last_quit_time column but not part of the uploaded text, like hasUploaded.
	 */
	private long lastQuitTime;

	/** 是否已上传，默认值为0 */
	private int hasUploaded = 0;

	public SessionRecord() {
		super("session");
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * A null is ignored, so sessionId stays non-null for the text and the ContentValues.
	 */
	public void setSessionId(String sessionId) {
		if (null == sessionId)
			return;
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setLastQuitTime(long lastQuitTime) {
		this.lastQuitTime = lastQuitTime;
	}

	public long getLastQuitTime() {
		return lastQuitTime;
	}

	public void setIsLaunch(int isLaunch) {
		this.isLaunch = isLaunch;
	}

	/**
	 * SessionManager reads this column from the newest row to decide whether that row is uploaded.
	 */
	public void setHasUploaded(int hasUploaded) {
		this.hasUploaded = hasUploaded;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		// The inherited timestamp is the session start and is stored as start_time.
		cv.put("start_time", timestamp);
		cv.put("session_id", sessionId);
		cv.put("duration", duration);
		cv.put("is_launch", isLaunch);
		cv.put("interval", interval);
		cv.put("is_connected", isConnected);
		cv.put("last_quit_time", lastQuitTime);
		cv.put("has_uploaded", hasUploaded);
		return cv;
	}

	@Override
	protected void writeType(ByteArrayOutputStream byteOutput)
			throws IOException {
		byteOutput.write(new byte[] { 1 });
	}

	@Override
	protected void appendFields(StringBuilder stringBuilder) {
		// Example text for session id abc, duration 30, launch 1, interval 0, not connected:
		// session,abc,30,1,0,0.
		stringBuilder.append("session").append(",")
				.append(this.sessionId).append(",").append(this.duration)
				.append(",").append(this.isLaunch).append(",")
				.append(this.interval).append(",").append(this.isConnected);
	}

	/**
	 * Any exception while reading returns a default SessionRecord instead of null; interval is
	 * read with getIntColumn and widened to long.
	 */
	public static SessionRecord fromCursor(Cursor cursor) {
		SessionRecord record = new SessionRecord();
		try {
			fillCommonFields(cursor, record);
			record.setTimestamp(CursorHelper.getLongColumn(cursor,
					"start_time"));
			record.setSessionId(CursorHelper.getStringColumn(cursor,
					"session_id"));
			record.setDuration(CursorHelper.getIntColumn(cursor,
					"duration"));
			record.setIsLaunch(CursorHelper.getIntColumn(cursor,
					"is_launch"));
			record.setInterval(CursorHelper.getIntColumn(cursor,
					"interval"));
			record.setLastQuitTime(CursorHelper.getLongColumn(cursor,
					"last_quit_time"));
			record.setHasUploaded(CursorHelper.getIntColumn(cursor,
					"has_uploaded"));
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return new SessionRecord();
		}
	}

	/**
	 * appendCommonColumns closes the statement and must stay last; 303 is only the builder's
	 * initial capacity.
	 */
	public static String createTableSql() {
		StringBuilder builder = new StringBuilder(303);
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append("session");
		builder.append(" (");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("session_id");
		builder.append(" TEXT NOT NULL,");
		builder.append("duration");
		builder.append(" INTERGER,");
		builder.append("is_launch");
		builder.append(" INTERGER,");
		builder.append("interval");
		builder.append(" LONG,");
		builder.append("is_connected");
		builder.append(" INTERGER,");
		builder.append("start_time");
		builder.append(" LONG,");
		builder.append("last_quit_time");
		builder.append(" LONG,");
		builder.append("has_uploaded");
		builder.append(" INTERGER,");
		appendCommonColumns(builder);
		return builder.toString();
	}

}
