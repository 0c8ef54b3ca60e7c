/*
 * Tests rules of the statistics agent through its database. An event joins the current session
 * unless that session is from an earlier day. A full table replaces its oldest row, and with
 * activity statistics disabled a new activity row overwrites the latest one. The upload choice is
 * read from a bound service. Setup inits the agent and waits for ConfigManager to exist, since
 * later calls read its config. The StatsDb helpers query and poll the tables. The row-limit test
 * changes the live config and restores it in finally so that other tests see the original values.
 */
package com.zaltavia.statistics;

import static com.zaltavia.statistics.StatsDb.await;
import static com.zaltavia.statistics.StatsDb.count;
import static com.zaltavia.statistics.StatsDb.first;
import static com.zaltavia.statistics.StatsDb.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface;
import com.zaltavia.statistics.config.ConfigData;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.core.AidlImprovementChecker;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.storage.ActivityRecord;
import com.zaltavia.statistics.storage.AppEventRecord;
import com.zaltavia.statistics.storage.ErrorRecord;
import com.zaltavia.statistics.storage.EventRecord;
import com.zaltavia.statistics.storage.SessionRecord;

import java.util.function.IntConsumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session rule of events, the row limits of policy/RecordPolicy and the user's upload choice. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void init() throws Exception {
        ZaltaViaAgent.init(app, "test-app", "test-channel");
        await(() -> ConfigManager.getInstance() != null);
    }

    @Test
    public void anEventOnALaterDayClosesTheOldSessionAndStartsOne() throws Exception {
        // A session whose start and last quit are both 24 hours old, which the next event must
        // close.
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        SessionRecord yesterday = new SessionRecord();
        yesterday.setSessionId("r_yesterday");
        yesterday.setTimestamp(dayAgo);
        yesterday.setLastQuitTime(dayAgo);
        DatabaseManager.getInstance().insert("session", null, yesterday.toContentValues());
        ZaltaViaAgent.onEvent(app, "r_today");
        ZaltaViaAgent.onEvent(app, "r_today_again");
        // Events reach the table asynchronously, so the test polls until the second event's row is
        // there before reading.
        await(() -> count("app_event", "event_id = 'r_today_again'") == 1);
        String today = latest("session", "session_id");
        assertNotEquals("r_yesterday", today);
        // The newest session must be a new one, and both events belong to it.
        assertEquals(2, count("app_event", "event_id LIKE 'r_today%' AND session_id = ?", today));
        // The old session is closed with a duration of at least 86399 seconds, one short of the
        // day since its start, which allows for rounding.
        assertEquals(1, count("session", "session_id = 'r_yesterday' AND duration >= 86399"));
    }

    @Test
    public void fullTablesDropTheirOldestRowAndDisabledActivityOverwritesTheLatest() {
        // The inserts below are expected to follow changes made to this config; the original
        // values are saved for the finally block.
        ConfigData config = ConfigManager.getInstance().loadConfig();
        int maxRows = config.getTableMaxNumber();
        int maxErrors = config.getMaxDatabaseStore();
        int activityEnabled = config.getEnableStatisticsActivity();
        try {
            // Event rows are limited by getTableMaxNumber and error rows by getMaxDatabaseStore.
            addBeyondLimit("app_event", event("r_old"), event("r_new"), config::setTableMaxNumber);
            addBeyondLimit("error_report", error("r_old"), error("r_new"), config::setMaxDatabaseStore);

            config.setEnableStatisticsActivity(0);
            // With activity statistics off, a second insert replaces the latest row: the count
            // stays the same and the newest name is the second screen. Turning them back on makes
            // the next insert add a row.
            insert("activity", activity("r_screen1"));
            int rows = count("activity", null);
            insert("activity", activity("r_screen2"));
            assertEquals(rows, count("activity", null));
            assertEquals("r_screen2", latest("activity", "name"));
            config.setEnableStatisticsActivity(1);
            insert("activity", activity("r_screen3"));
            assertEquals(rows + 1, count("activity", null));
        } finally {
            config.setTableMaxNumber(maxRows);
            config.setMaxDatabaseStore(maxErrors);
            config.setEnableStatisticsActivity(activityEnabled);
        }
    }

    @Test
    public void theUsersImprovementChoiceComesFromTheCustomerService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.obtatec.gncustomerservice", "StatisticsService"), new IStatisticsInterface.Stub() {
                    @Override
                    public boolean getUserImprovementState() {
                        return true;
                    }

                    @Override
                    public boolean setUserImprovementState(boolean isEnabled) {
                        return true;
                    }
                });
        AidlImprovementChecker checker = new AidlImprovementChecker(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checker.isImprovementEnabled());
    }

    /** With the table at its limit, a new row takes the place of the oldest one. */
    private static void addBeyondLimit(String table, EventRecord old, EventRecord added, IntConsumer setLimit) {
        insert(table, old);
        // Setting the limit to the current count makes the table full, so the next insert has to
        // evict a row.
        int rows = count(table, null);
        // The smallest _id is the oldest row. For example, with ids 1 to 5 and a limit of 5,
        // inserting id 6 must leave ids 2 to 6 and five rows.
        String oldest = first(table, "_id", "_id");
        setLimit.accept(rows);
        long id = insert(table, added);
        assertEquals(rows, count(table, null));
        assertEquals(0, count(table, "_id = ?", oldest));
        assertEquals(1, count(table, "_id = ?", "" + id));
    }

    /**
     * Returns the new row's id from DatabaseManager.insert, which addBeyondLimit then looks up.
     */
    private static long insert(String table, EventRecord record) {
        return DatabaseManager.getInstance().insert(table, null, record.toContentValues());
    }

    private static AppEventRecord event(String id) {
        AppEventRecord record = new AppEventRecord();
        record.setEventId(id);
        return record;
    }

    private static ErrorRecord error(String hash) {
        ErrorRecord record = new ErrorRecord();
        record.setShortHashCode(hash);
        return record;
    }

    private static ActivityRecord activity(String name) {
        ActivityRecord record = new ActivityRecord();
        record.setName(name);
        return record;
    }
}
