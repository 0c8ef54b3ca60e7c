/*
 * Runs as a BaseJob. doWork reads each table's maximum uploaded id from PreferenceOperator and
 * keeps every table whose id is not "-1" in pendingData. It then hands each kept table to a delete
 * worker: the session table goes to SessionDeleteWorker and every other table to
 * TableDeleteWorker. cleanup empties pendingData, so the map holds entries for one run only.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.database.DatabaseManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Deletes rows that were already uploaded, per table, up to the max id stored in preferences for
 * that table.
 */
public class PostUploadJob extends BaseJob {

    PreferenceOperator store=PreferenceOperator.getInstance();
	DatabaseManager database = DatabaseManager.getInstance();
	/**
	 * Maps each table name to its maximum id as a string; the id is passed to the workers
	 * unparsed.
	 */
	private Map<String, String> pendingData = new HashMap<String, String>();

    @Override
    protected void doWork() {
        // When no table has a stored max id, nothing is deleted.
        if(loadPendingData()) {
            finishJob();
        }
    }

    @Override
    protected void cleanup() {
        pendingData.clear();
    }

    private void finishJob() {
        deleteUploadedRows();
    }

    private void deleteUploadedRows() {
        Iterator<Entry<String, String>> ite = pendingData.entrySet().iterator();
        while (ite.hasNext()) {
            Entry<String, String> entry = ite.next();
            String name = entry.getKey();
            String id = entry.getValue();

            // The session table has its own worker so the latest session row can be kept.
            if (name.equals("session")) {
                new SessionDeleteWorker(this, id).deleteUploaded();
                continue;
            }
            new TableDeleteWorker(this, name, id).deleteUploaded();
        }
    }

    private boolean loadPendingData() {

        Map<String, String> tmp = new HashMap<String, String>();
        store.collectMaxIds(tmp);

        for (Map.Entry<String, String> entry : tmp.entrySet()) {

            String max = entry.getValue();
            // "-1" means the table has no uploaded rows to remove.
            if ("-1".equals(max)) {
                continue;
            }

            pendingData.put(entry.getKey(), max);
        }
        // Returns true when at least one table is left; for example, {session:"12",
        // app_event:"-1"} keeps only session and returns true.
        return pendingData.size() == 0 ? false : true;
    }


}
