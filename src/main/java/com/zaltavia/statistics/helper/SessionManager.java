/*
 * Keeps usage sessions in the session table, where every read takes the row with the highest _id
 * as the current session. createSession builds a record whose interval is the gap since the
 * previous session's last quit time, and saveSession inserts it. updateSessionQuitTime stamps the
 * current row, and updateSessionDuration derives the row's length from its start and quit times.
 * Reads go through CursorHelper.getLatestRow, whose EmptyTableException most methods catch and
 * turn into a default.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.storage.SessionRecord;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.error.EmptyTableException;

public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Hashes 16 SecureRandom bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
     * characters. For a digest byte 0xA3, the high nibble 10 gives 'a' and the low nibble 3 gives
     * '3', so the output is "a3".
     */
    public static synchronized String generateSessionId() {
        Random random = new SecureRandom();

        byte[] buffer = new byte[16];
        random.nextBytes(buffer);

        byte[] bytes = getMd5Digest().digest(buffer);
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            byte b1 = (byte) ((bytes[i] & 0xF0) >> 4);
            byte b2 = (byte) (bytes[i] & 0x0F);

            // Masking before the shift keeps each nibble in 0..15 even for negative bytes, so the
            // two branches cover every value.
            if (b1 < 10)
                hexString.append((char) ('0' + b1));
            else
                hexString.append((char) ('a' + (b1 - 10)));

            if (b2 < 10)
                hexString.append((char) ('0' + b2));
            else
                hexString.append((char) ('a' + (b2 - 10)));
        }

        return hexString.toString();
    }

    private static MessageDigest getMd5Digest() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static void saveSession(SessionRecord session) {
        DatabaseManager.getInstance().insert("session", null,
                session.toContentValues());
    }

    /**
     * The interval is taken from the latest stored row before this record exists, and nothing is
     * written until the caller passes the record to saveSession. The record starts with duration 0
     * and a quit time equal to its start.
     */
    public static SessionRecord createSession(Context context, long now, int isLaunch) {
        long sessionInterval = getSessionInterval(now);
        String sessionId = generateSessionId();

        SessionRecord session = new SessionRecord();
        session.setSessionId(sessionId);
        session.setTimestamp(now);
        session.setDuration(0);
        session.setInterval(sessionInterval);
        session.setLastQuitTime(now);
        session.setIsLaunch(isLaunch);

        CommonUtils.fillDeviceInfo(session, context);

        return session;
    }

    /**
     * Returns 0 when the table is empty or the latest row has a quit time of 0. Otherwise it
     * converts now minus that quit time through CommonUtils.toSeconds.
     */
    private static long getSessionInterval(long now) {
        long interval = 0;
        try {
            long startTime = getLatestSession().getLastQuitTime();
            if (startTime != 0) {
                interval = CommonUtils.toSeconds(now - startTime);
            }
        } catch (EmptyTableException e) {
            LogUtils.logDebug(TAG, LogUtils.buildCallerTag("getInterval") + "no session record");
        }
        return interval;
    }

    /**
     * 0 means the latest row has a session id; 1 means there is no row or its id is null.
     */
    public static int getSessionState() {
        if (hasValidSession()) {
            return 0;
        }
        return 1;
    }

    public static boolean hasNoSessionRecord() {
        try {
            // Fetches the latest row only to learn whether one exists, and closes it at once.
            CursorHelper.closeCursor(CursorHelper.getLatestRow("session"));
            return false;
        } catch (EmptyTableException e) {
            return true;
        }
    }

    public static SessionRecord getLatestSession() throws EmptyTableException {
        SessionRecord session = new SessionRecord();
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("session");
            session = SessionRecord.fromCursor(cursor);
        } finally {
            // When getLatestRow throws, the cursor is still null, which closeCursor ignores, and
            // the EmptyTableException then reaches the caller.
            CursorHelper.closeCursor(cursor);
        }
        return session;
    }

    private static boolean hasValidSession() {
        try {
            return CommonUtils.isNotNull(getLatestSession().getSessionId());
        } catch (EmptyTableException e) {
            return false;
        }
    }

    public static void updateSessionDuration() {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("session");
            long id = CursorHelper.getLongColumn(cursor, "_id");
            long startTime = CursorHelper.getLongColumn(cursor, "start_time");
            long endTime = CursorHelper.getLongColumn(cursor, "last_quit_time");
            // Uses the quit time already stored, so updateSessionQuitTime has to run first for the
            // latest quit to count. A row with start 5000 and quit 5000 gets duration 1, since
            // results that are not positive are raised to 1.
            int duration = CommonUtils.toSeconds(endTime - startTime);
            duration = (duration <= 0) ? 1 : duration;
            ContentValues cv = new ContentValues();
            cv.put("duration", (duration > 1) ? duration : 1);
            CursorHelper.updateRow("session", id, cv);
        } catch (Exception e) {
            // Any failure, including an empty table or a missing column, is only printed and
            // leaves the row unchanged.
            e.printStackTrace();
        } finally {
            CursorHelper.closeCursor(cursor);
        }
    }

    public static void updateSessionQuitTime(long now) {
        try {
            long id = getLatestSessionId();
            ContentValues cv = new ContentValues();
            cv.put("last_quit_time", now);
            CursorHelper.updateRow("session", id, cv);
        } catch (EmptyTableException e) {
            // With no session row there is nothing to stamp, so the quit time is dropped and only
            // logged.
            LogUtils.logDebug(TAG, LogUtils.buildCallerTag("updateSessionQuitTime") + "no session record");
        }
    }

    private static long getLatestSessionId() throws EmptyTableException {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.getLatestRow("session");
            return CursorHelper.getLongColumn(cursor, "_id");
        } finally {
            CursorHelper.closeCursor(cursor);
        }
    }

    public static boolean isNewSession(long lastTime, long now) {
        long spendTime = now - lastTime;
        // The gap must be strictly greater than the configured interval; a gap exactly equal to it
        // continues the current session.
        if (spendTime > ZaltaViaManager.getInstance().getSessionIntervalTime()) {
            LogUtils.logDebug(TAG, LogUtils.buildCallerTag("isNewSession") + " new session, sessionInterval " + spendTime);
            return true;
        }
        return false;
    }
}
