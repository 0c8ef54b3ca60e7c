/*
 * Removes a table's rows up to a maximum uploaded _id inside a database transaction on the owning
 * PostUploadJob, then clears that table's stored max id. Subclasses can change the where clause
 * and add work through onDeleted.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.helper.LogUtils;

class TableDeleteWorker {

    private String tableName;
    protected String maxUploadedId;
    final PostUploadJob owner;

    public TableDeleteWorker(PostUploadJob owner, String tableName, String id) {
        super();
        this.owner=owner;
        this.maxUploadedId = "-1";
        this.tableName = tableName;
        this.maxUploadedId = id;
    }

    public void deleteUploaded() {
        try {
            owner.database.beginTransaction();
            String whereClause = buildWhereClause(this.maxUploadedId);
            // With a maxUploadedId of "17", the default clause is "_id <= 17".
            int deleteCount = owner.database.delete(tableName, whereClause, null);
            LogUtils.logDebug("TableDeleteWorker", LogUtils
                    .buildCallerTag("deleteUploadedData")
                    + "  tableName = "
                    + tableName
                    + " deleteCount = "
                    + deleteCount
                    + " mUploadedDataMaxId = "
                    + this.maxUploadedId);

            onDeleted();
            resetTable();
            // Reached only if the delete, onDeleted and resetTable all finish; any exception skips
            // this call and is printed, and endTransaction still runs.
            owner.database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.database.endTransaction();
        }
    }

    protected void onDeleted() {}

    protected String buildWhereClause(String maxId) {
        return "_id <= " + maxId;
    }

    private void resetTable() {
        owner.store.removeMaxId(tableName);
    }
}
