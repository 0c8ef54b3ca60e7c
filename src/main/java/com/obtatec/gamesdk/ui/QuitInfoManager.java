/*
 * Lazily created singleton: init fetches the quit text on a pool thread into a volatile field, and
 * getQuitContent reads that field from any thread.
 */
package com.obtatec.gamesdk.ui;

import android.text.TextUtils;

import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.JSONParser;
import com.obtatec.gamesdk.utils.JsonConstant;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.ThreadPoolUtil;
import com.obtatec.gamesdk.utils.UrlConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the text of the quit dialog, fetched once at init from the quit-info endpoint
 * (data.content). Until it arrives, or without it, the default text is used.
 */
public class QuitInfoManager {

    private static QuitInfoManager sInstance;
    /**
     * volatile, so text written by the pool thread is seen by later getQuitContent calls without
     * locking.
     */
    private volatile String mQuitContent;

    private QuitInfoManager() {
    }

    public static synchronized QuitInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new QuitInfoManager();
        }
        return sInstance;
    }

    public void init() {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                String data = NetworkUtil.post(UrlConstant.GAME_QUIT_INFO, new HashMap<String, String>());
                // A null or unmarked reply leaves the field as it was, so the default text stays
                // in use.
                if (!JSONParser.hasGioneeSign(data)) {
                    return;
                }
                try {
                    // A reply with no data object throws and is ignored; a missing content key
                    // gives an empty string, which getQuitContent also treats as no text.
                    mQuitContent = new JSONObject(data).getJSONObject(JSONParser.DATA).optString(JsonConstant.CONTENT);
                } catch (JSONException e) {
                }
            }
        });
    }

    public String getQuitContent() {
        // Both null and empty fall back to the default, so callers always get some text to show.
        return TextUtils.isEmpty(mQuitContent) ? R.string.quit_dialog_default_content : mQuitContent;
    }
}
