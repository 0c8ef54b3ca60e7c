/*
 * Error record kept in the error_report table and uploaded as an event of type 4. It maps to and
 * from database rows, defines the table, and supplies the text part of the binary form that
 * EventRecord.toBytes writes.
 */
package com.zaltavia.statistics.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 错误日志
 * 
 */
public class ErrorRecord extends EventRecord {
	private String message = "";

	private String shortHashCode = "";

	private int repeat = 1;

	public ErrorRecord() {
		super("error_report");
	}

	public void setShortHashCode(String shortHashCode) {
		if (null == shortHashCode)
			return;

		this.shortHashCode = shortHashCode;
	}

	public void setMessage(String message) {
		if (null == message)
			return;
		this.message = message;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		cv.put("message", message);
		cv.put("short_hash_code", shortHashCode);
		// The inherited timestamp is stored in this table's error_time column, and fromCursor
		// reads it back from there.
		cv.put("error_time", timestamp);
		cv.put("repeat", repeat);
		return cv;
	}

	/**
	 * Any failure while reading the row yields a default record (empty strings, repeat 1,
	 * timestamp 0) instead of null, so callers always get an object.
	 */
	public static ErrorRecord fromCursor(Cursor cursor) {
		ErrorRecord record = new ErrorRecord();
		try {
			fillCommonFields(cursor, record);
			
			record.setTimestamp(
					CursorHelper.getLongColumn(cursor, "error_time"));
			record.setMessage(CursorHelper.getStringColumn(
					cursor, "message"));
			record.setRepeat(CursorHelper.getIntColumn(
					cursor, "repeat"));
			record.setShortHashCode(
					CursorHelper.getStringColumn(cursor, "short_hash_code"));
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return new ErrorRecord();
		}
	}

	@Override
	protected void writeType(ByteArrayOutputStream byteOutput)
			throws IOException {
		byteOutput.write(new byte[] { 4 });
	}

	@Override
	protected void appendFields(StringBuilder stringBuilder) {
		// The text body is message, repeat and short hash joined by commas; for example, message
		// oops, repeat 2 and hash a1 give oops,2,a1.
		stringBuilder.append(message).append(",").append(repeat).append(",")
				.append(shortHashCode);
	}

	/**
	 * appendCommonColumns adds the shared columns and closes the statement, so it must come last;
	 * 374 is only the builder's starting capacity.
	 */
	public static String createTableSql() {
		StringBuilder builder = new StringBuilder(374);
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append("error_report");
		builder.append(" (");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("message");
		builder.append(" TEXT NOT NULL,");
		builder.append("repeat");
		builder.append(" INTERGER,");
		builder.append("short_hash_code");
		builder.append(" TEXT NOT NULL,");
		builder.append("error_time");
		builder.append(" LONG,");
		appendCommonColumns(builder);
		return builder.toString();
	}

}
