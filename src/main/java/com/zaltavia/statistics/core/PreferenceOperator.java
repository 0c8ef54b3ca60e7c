/*
 * Process-wide store for upload bookkeeping in the app's default SharedPreferences. It holds
 * today's GPRS upload total, per-table max ids and positions, the last activity and page info, and
 * the session interval. init must run before getInstance, which otherwise throws. All writes go
 * through one editor created in the constructor, and each setter commits before returning.
 */
package com.zaltavia.statistics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferenceOperator {
    private static PreferenceOperator instance = null;
    private SharedPreferences preferences;
    /**
     * Reused for every write, so commit flushes whatever puts are pending on it, whichever method
     * made them.
     */
    private SharedPreferences.Editor editor;

    private PreferenceOperator(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Synchronized and idempotent: later calls keep the first instance and ignore their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PreferenceOperator(context);
        }
    }

    public static PreferenceOperator getInstance() {
        if (instance == null) {
            throw new RuntimeException("preferenceOperator not init");
        }
        return instance;
    }

    /**
     * The stored count applies only while CommonUtils.isSameDay accepts its timestamp. Otherwise 0
     * is returned, which resets the total without writing anything.
     */
    public int getUploadedSizeByGprsToday() {
        long time = preferences.getLong("upload_by_gprs_time", 0);
        boolean isSameDay = CommonUtils.isSameDay(time);
        if (isSameDay) {
            return preferences.getInt("uploaded_bytes_today",0);
        }
        return 0;
    }

    /**
     * Adds to the day's total and restamps it with the current time. Example: 500 stored with a
     * same-day stamp plus 200 saves 700, but if the stamp fails isSameDay the base is 0 and 200 is
     * saved.
     */
    public void addUploadedSizeByGprs(int uploadSize) {
        int savedSize = getUploadedSizeByGprsToday();
        savedSize += uploadSize;
        LogUtils.logDebug("PreferenceOperator", LogUtils.buildCallerTag("updateUploadedSizeByGprsToday")
                + " save gprs size = " + savedSize );
        editor.putInt("uploaded_bytes_today", savedSize);
        long currentTime = System.currentTimeMillis();
        editor.putLong("upload_by_gprs_time", currentTime);
        editor.commit();
    }

    public String getPublicInfoMd5Code() {
        return preferences.getString("GNKey_public_info_md5_code", "");
    }

    public void setPublicInfoMd5Code(String md5Code) {
        editor.putString("GNKey_public_info_md5_code", md5Code);
        editor.commit();
    }

    public long getPreviousUploadTime() {
        return preferences.getLong("time_previous_upload", 0);
    }

    public void setPreviousUploadTime(long previousTime) {
        editor.putLong("time_previous_upload", previousTime);
        editor.commit();
    }

    public String getLastActivityName() {
        return preferences.getString("GNKey_last_activity_name", "");
    }

    public void setLastActivityName(String lastActivityName) {
        editor.putString("GNKey_last_activity_name", lastActivityName);
        editor.commit();
    }

    /**
     * Entries whose value is "-1" are skipped, not removed, so an older stored id for that table
     * survives. One commit covers all the other puts. Example: {activity=42, session=-1} writes
     * only max_id_gotten_activity.
     */
    public void saveMaxIds(Map<String, String> maxIds) {
        for (Map.Entry<String, String> entry : maxIds.entrySet()) {
            String tableType = entry.getKey();
            String tableMaxId = entry.getValue();
            putMaxId(tableType,tableMaxId);
        }
        editor.commit();
    }

    private void putMaxId(String tableType, String tableMaxId) {
        int idDefaultValue = -1;
        if (String.valueOf(idDefaultValue).equals(tableMaxId)) {
            return;
        }
        editor.putString(getMaxIdKey(tableType), tableMaxId);
    }

    private String getPositionKey(String tableType) {
        return "zaltavia_key_position_" + tableType;
    }

    /**
     * Fallback when no position was saved: session 0, app_event 1, activity 2, error_report 3, and
     * any other table type also 3.
     */
    private int defaultPosition(String tableType) {
        if ("session".equals(tableType)) {
            return 0;
        } else if ("app_event".equals(tableType)) {
            return 1;
        } else if ("error_report".equals(tableType)) {
            return 3;
        } else if ("activity".equals(tableType)) {
            return 2;
        }
        return 3;
    }

    public int getPosition(String tableType) {
        return preferences.getInt(getPositionKey(tableType), defaultPosition(tableType));
    }

    public void setPositions(HashMap<String, Integer> positions) {
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            String tableType = entry.getKey();
            int positionId = entry.getValue();
            editor.putInt(getPositionKey(tableType), positionId);
        }
        editor.commit();
    }


    public String getMaxId(String tableType) {
        // Missing ids read as "-1", the same value putMaxId refuses to store, so a table never
        // saved and one only ever offered -1 look alike.
        return preferences.getString(getMaxIdKey(tableType), "-1");
    }

    /**
     * After removal, getMaxId falls back to "-1" again.
     */
    public void removeMaxId(String tableType) {
        editor.remove(getMaxIdKey(tableType));
        editor.commit();
    }

    /**
     * Fills the caller's map for the four known table types, overwriting any entries already there
     * for those keys. Unsaved types come back as "-1".
     */
    public void collectMaxIds(Map<String, String> maxIds) {
        maxIds.put("activity", getMaxId("activity"));
        maxIds.put("session", getMaxId("session"));
        maxIds.put("app_event", getMaxId("app_event"));
        maxIds.put("error_report", getMaxId("error_report"));
    }

    private String getMaxIdKey(String tableType) {
        return "max_id_gotten_" + tableType;
    }

    public String getCurrentPageInfo() {
        return preferences.getString("zaltavia_key_current_page_info", "");
    }

    public void setCurrentPageInfo(String currentPageInfo) {
        editor.putString("zaltavia_key_current_page_info", currentPageInfo);
        editor.commit();
    }


    public void clearCurrentPageInfo() {
        editor.remove("zaltavia_key_current_page_info");
        editor.commit();
    }

    public void setSessionIntervalTime(long interval) {
        editor.putLong("zaltavia_key_session_interval_time", interval);
        editor.commit();
    }

    public long getSessionIntervalTime() {
        // Default of 30 000 ms when no interval has been saved.
        long defaultInterval = 30 * 1000;
        return preferences.getLong("zaltavia_key_session_interval_time", defaultInterval);
    }
}
