/*
 * Builds statistics events and forwards them to ZaltaViaAgent. The public send overloads all lead
 * into one private send, which turns tags into ids through StatisConst and builds a readable
 * action string from the tags. It then merges the extra ids with common fields (account, package,
 * timestamp, jar version and type) and logs what was sent. The pause and resume helpers report
 * whether the game is the current app around the agent's own lifecycle calls.
 */
package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends statistics events to ZaltaViaAgent. Until GnCommonConfig.sIsInitSuccess is true, events are
 * dropped, not queued.
 */
public class StatisHelper {

    private final static String TAG = "StatisHelper";
    /**
     * Created lazily by get on first use and kept for the life of the process.
     */
    private static volatile StatisHelper sInstance = null;

    private StatisHelper() {

    }

    public static StatisHelper get() {
        if (sInstance == null) {
            sInstance = new StatisHelper();
        }
        return sInstance;
    }

    public void send(String moduleTag, String eventTag) {
        send(moduleTag, eventTag, null);
    }

    /**
     * Wraps one extra key and value in a new map, so each call reports exactly one extra field.
     */
    public void send(String moduleTag, String eventTag, String extraInforKey, String extraInforValue) {
        Map<String, Object> extraInfoTagMap = new HashMap<String, Object>();
        extraInfoTagMap.put(extraInforKey, extraInforValue);
        send(moduleTag, eventTag, extraInfoTagMap);
    }

    private void send(String moduleTag, String eventTag, Map<String, Object> extraInfoTagMap) {
        if (!GnCommonConfig.sIsInitSuccess) {
            Log.v(TAG, "ZaltaViaAgent is not initialized yet!");
            return;
        }

        // The event id goes to the agent as an id, while the action keeps the readable tags.
        String eventId = StatisConst.getIdByTag(eventTag);
        String action = createAction(moduleTag, eventTag, extraInfoTagMap);
        Map<String, Object> extraInfoIdMap = StatisConst.getIdMapByTagMap(extraInfoTagMap);
        try {
            Context context = GamePlatformInner.getAppContext(); // set before init sends its event
            // Common fields are merged after the extras, so an extra with the same key, such as
            // "timeStamp", is overwritten.
            Map<String, Object> finalIdMap = createParamsMap(extraInfoIdMap);
            ZaltaViaAgent.onEvent(context, eventId, action, finalIdMap);
            printStatisLog(eventId, action, finalIdMap);
        } catch (Exception e) {
            LogUtils.loge("test", LogUtils.getFunctionName(), e);
        }
    }

    private void printStatisLog(String eventId, String action, Map<String, Object> extraInfoIdMap) {
        StringBuffer eventIdMapBuffer = new StringBuffer();
        for (Map.Entry<String, Object> entry : extraInfoIdMap.entrySet()) {
            eventIdMapBuffer.append(" ");
            eventIdMapBuffer.append(entry.getKey());
            eventIdMapBuffer.append(":");
            eventIdMapBuffer.append(entry.getValue());
        }

        // The map always holds the five common keys, so the suffix is always present in practice.
        String suffixStr = TextUtils.isEmpty(eventIdMapBuffer) ? "" : " *** extraInfoIdMap elements is"
                + eventIdMapBuffer.toString();
        Log.v(TAG, "statis send eventId = " + eventId + " *** action = " + action + suffixStr);
    }

    /**
     * Example: module "m", event "e" and extras {k=v} give "m->e(k:v)". Entries are separated by
     * ";" in HashMap iteration order, so with several extras the order is not fixed.
     */
    private String createAction(String moduleTag, String eventTag, Map<String, Object> extraInfoTagMap) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(moduleTag);
        stringBuffer.append("->");
        stringBuffer.append(eventTag);

        if (!Util.isMapValid(extraInfoTagMap)) {
            return stringBuffer.toString();
        }

        stringBuffer.append("(");
        int index = 0;
        for (Map.Entry<String, Object> entry : extraInfoTagMap.entrySet()) {
            if (index > 0) {
                stringBuffer.append(";");
            }
            stringBuffer.append(entry.getKey());
            stringBuffer.append(":");
            stringBuffer.append(entry.getValue());
            index++;
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    private Map<String, Object> createParamsMap(Map<String, Object> map) {
        Map<String, Object> finalMap = new HashMap<String, Object>();
        finalMap.putAll(map);
        finalMap.putAll(createCommonParamsMap());
        return finalMap;
    }

    private HashMap<String, Object> createCommonParamsMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Values are read at every send, so a change of account or player is reflected from the
        // next event on.
        map.put("account", Constant.sAccount);
        map.put("GameAPP", Util.getPackageName());
        map.put("timeStamp", getCurrentTimeStamp());
        map.put("jarVersion", Util.getJarVersion());
        map.put("jarType", "online");
        return map;
    }

    /**
     * Fourteen ASCII digits (Locale.US, whatever the device's language), year through second, in
     * the device's default time zone.
     */
    private String getCurrentTimeStamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return format.format(date);
    }

    /**
     * Reports "isCurrentApp" false before onPause. zaltaviaOnResume calls onResume first and then
     * reports true, so both reports fall on the resumed side.
     */
    public void zaltaviaOnPause() {
        // Uses the context from FloatingWindowService, while send uses GamePlatformInner.
        Context context = FloatingWindowService.getAppContext();
        Map<String, Object> map = ((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context))
                .getZaltaViaBaseInfoMap(context);
        map.put("result", false);
        map.put("playerId", Constant.sPlayerId);
        ZaltaViaAgent.onEvent(context, "isCurrentApp", null, map);
        ZaltaViaAgent.onPause(context);
    }

    public void zaltaviaOnResume() {
        Context context = FloatingWindowService.getAppContext();
        Map<String, Object> map = ((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context))
                .getZaltaViaBaseInfoMap(context);
        map.put("result", true);
        map.put("playerId", Constant.sPlayerId);
        ZaltaViaAgent.onResume(context);
        ZaltaViaAgent.onEvent(context, "isCurrentApp", null, map);
    }
}
