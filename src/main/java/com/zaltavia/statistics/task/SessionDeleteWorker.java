/*
 * Deletes uploaded session rows but keeps the newest one when it is the highest uploaded id,
 * marking it has_uploaded instead of deleting it. The constructor checks once whether that row is
 * the newest, so the where clause and the later flag update rest on the same decision.
 */
package com.zaltavia.statistics.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;

class SessionDeleteWorker extends TableDeleteWorker {

    private boolean isLastRecord;

    public SessionDeleteWorker(PostUploadJob owner, String id) {
        super(owner, "session", id);
        this.isLastRecord = isMaxRecordLast(id);
    }

    @Override
    protected String buildWhereClause(String maxId) {
        // For example, a latest session _id of 42 and a maxId of "42" give "_id < 42", so rows up
        // to 41 go and row 42 stays. A non-numeric maxId throws here, and deleteUploaded catches
        // it before the transaction is marked successful.
        if (isLastRecord) {
            Long lastId = Long.parseLong(maxId);
            // exclude the max record.
            return "_id < " + lastId;
        }
        return super.buildWhereClause(maxId);
    }

    private boolean isMaxRecordLast(String maxId) {

        Cursor cursor = null;

        try {
            cursor = CursorHelper.getLatestRow("session");
            String latestId = CursorHelper.getStringColumn(cursor, "_id");

            // An empty session table or a different latest id leaves isLastRecord false and the
            // default "_id <= maxId" clause in force.
            if (latestId.equals(maxId)) {
                return true;
            }

        } catch (EmptyTableException e) {
            LogUtils.logDebug("Session Delete", LogUtils
                    .buildCallerTag("isMaxRecordIsLastRecord")
                    + "no session");
        } finally {
            CursorHelper.closeCursor(cursor);
        }

        return false;

    }

    @Override
    protected void onDeleted() {
        markLastRecordUploaded();
    }

    // the kept latest session row is flagged as uploaded instead of deleted
    protected void markLastRecordUploaded() {
        if (isLastRecord) {
            ContentValues cv = new ContentValues();
            cv.put("has_uploaded", 1);
            String whereClause = "_id = " + maxUploadedId;
            DatabaseManager.getInstance().update("session", cv, whereClause, null);
        }
    }

}
