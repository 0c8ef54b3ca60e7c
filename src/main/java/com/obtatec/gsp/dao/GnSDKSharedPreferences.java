/*
 * Stores and reads event states as booleans in the private preferences file "gsp", through one
 * process-wide instance. Each event is a key (a timestamp string) mapped to a boolean state,
 * written with setPresentEevent. The "present" event is not tracked separately:
 * getPresentEeventTimestamp re-derives it on each call by sorting every key in the file.
 * hasPresentEevent reads the state stored under that derived key.
 */
package com.obtatec.gsp.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences数据访问对象
 */
public class GnSDKSharedPreferences {

    public static final String TAG = "GnSDKSharedPreferences";

    // 单例对象
    private static GnSDKSharedPreferences sInstance;

    // 应用上下文
    private Context mContext;

    // 当前事件 事件名字
    private static String PRESENT_EVENT = "present_event";

    // 打开配置文件的名字
    public static final String SHARED_PREFERENCES = "gsp";

    // 构造方法
    private GnSDKSharedPreferences(Context context) {
        // Holding the application context instead of the caller's context keeps the singleton from
        // holding on to whatever short-lived Context the first caller passed.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; the context passed in later calls is ignored once the
     * instance exists.
     */
    public static synchronized GnSDKSharedPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GnSDKSharedPreferences(context);
        }

        return sInstance;
    }

    private Context getApplicationContext() {
        return mContext;
    }

    /**
     * 获取SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        // The preferences object is fetched again on every access rather than cached, always for
        // the same file name in private mode.
        return getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 获取SharedPreferences中存储的String
     */
    private String getSharedPreferencesString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * 设置SharedPreferences中存储的String
     */
    private void setSharedPreferencesString(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * 获取SharedPreferences中存储的Boolean
     */
    private boolean getSharedPreferencesBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * 设置SharedPreferences中存储的Boolean
     */
    private void setSharedPreferencesBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 读取最新事件（按键名倒序排在最前的事件）的状态
     * @return 该事件存储的状态，未存储时为 false
     */
    public boolean hasPresentEevent() {
        // Looks up the key chosen by getPresentEeventTimestamp and defaults to false when that key
        // holds nothing.
        return getSharedPreferencesBoolean(getPresentEeventTimestamp(), false);
    }

    /**
     * 获取当前事件的标识：所有键名倒序排列后的第一个，没有时为空串
     * @return
     */
    public String getPresentEeventTimestamp() {
        // Every key in the file is a candidate, whatever type of value it holds.
        Map<String, ?> map = getSharedPreferences().getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        List<String> list = new ArrayList<String>();
        String timestamp = "";

        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = iterator.next();
            String key = entry.getKey();
            list.add(key);
        }
        if (list.size() > 0) {
            // Keys are compared as plain strings, not numbers. For keys "100" and "20", the
            // reverse order puts "20" first, so "20" is chosen.
            Collections.sort(list, Collections.reverseOrder());
            timestamp = list.get(0);
        }
        return timestamp;
    }

    /**
     * 设定事件的状态
     * @param timestamp 事件标识
     * @param state 事件状态
     */
    public void setPresentEevent(String timestamp, boolean state) {
        // Writing under a key that sorts after every existing key makes it the new present event
        // on the next lookup.
        setSharedPreferencesBoolean(timestamp, state);
    }
}
