/*
 * Models one custom app event for the "app_event" table: event id, label, session id and a
 * free-form parameter string, with the occurrence time held in the inherited timestamp. It writes
 * itself as ContentValues, is rebuilt from a cursor row by fromCursor, and provides its table DDL.
 * It supplies type byte 3 and its comma-joined fields to EventRecord's hooks.
 */
package com.zaltavia.statistics.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.CursorHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AppEventRecord extends EventRecord {

    private String eventId = "";
    private String eventLabel = "";
    private String sessionId = "";
    private String paraMap = "";

    public AppEventRecord() {
        super("app_event");
    }

    @Override
    public ContentValues toContentValues(){
        ContentValues cv = super.toContentValues();
        // Uses the inherited timestamp field directly as occur_time, and fromCursor restores it
        // through setTimestamp.
        cv.put("occur_time", timestamp);// 产生时间
        cv.put("event_id", eventId);// 事件ID
        cv.put("event_label", eventLabel);// 事件标签
        cv.put("session_id",sessionId);// sessionId
        cv.put("para_map",paraMap);//事件附加键值对
        return cv;
    }

    public void setSessionId(String sessionId) {
        if (sessionId == null)
            return;
        this.sessionId = sessionId;
    }

    public void setEventId(String eventId) {
        // Null or empty ids are ignored, so the field keeps its current value, initially "". Other
        // ids pass through CommonUtils.truncate with a limit of 32 before being stored.
        if (CommonUtils.isEmpty(eventId))
            return;
        this.eventId = CommonUtils.truncate(eventId, 32);
    }

    public void setEventLabel(String eventLabel){
        if (CommonUtils.isEmpty(eventLabel))
            return;
        this.eventLabel = CommonUtils.truncate(eventLabel, 32);
    }

    /**
     * 设置事件附加键值对
     */
    public void setParaMap(String parameters) {
        // Unlike the id and label, the parameter string is only null-checked. It is not truncated,
        // and an empty string is accepted.
        if (parameters == null)
            return;
        this.paraMap = parameters;
    }

    @Override
    protected void writeType(ByteArrayOutputStream baos) throws IOException {
        baos.write(new byte[]{3});
    }

    public static AppEventRecord fromCursor(Cursor cursor) {
        try {
            // Reading goes back through the setters, so stored values pass the same empty check
            // and 32 limit again. Any failure returns an empty AppEventRecord.
            AppEventRecord record = new AppEventRecord();
            fillCommonFields(cursor, record);
            record.setTimestamp(CursorHelper.getLongColumn(cursor, "occur_time"));
            record.setEventId(CursorHelper.getStringColumn(cursor, "event_id"));
            record.setEventLabel(CursorHelper.getStringColumn(cursor, "event_label"));
            record.setSessionId(CursorHelper.getStringColumn(cursor, "session_id"));
            record.setParaMap(CursorHelper.getStringColumn(cursor, "para_map"));
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            return new AppEventRecord();
        }
    }

    @Override
    protected void appendFields(StringBuilder sb) {
        // Unlike ActivityRecord, no type name leads this list, and the timestamp is not included.
        sb.append(eventId).append(",")
                .append(eventLabel).append(",")
                .append(sessionId).append(",")
                .append(paraMap);
    }

    public static String createTableSql(){
        // 321 is only the initial capacity. After the trailing comma on occur_time,
        // appendCommonColumns must add the rest and close the statement.
        StringBuilder builder = new StringBuilder(321);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("app_event").append(" (");// table NAME
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");// ID
        builder.append("event_id").append(" TEXT NOT NULL,");// 事件id
        builder.append("event_label").append(" TEXT NOT NULL,");// 事件标签
        builder.append("session_id").append(" TEXT NOT NULL,");//sessionID
        builder.append("para_map").append(" TEXT NOT NULL,");//事件附加键值对
        builder.append("occur_time").append(" LONG,");// 产生时间
        appendCommonColumns(builder);
        return builder.toString();
    }
}
