package com.obtatec.gamesdk.unread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.JSONParser;
import com.obtatec.gamesdk.utils.JsonConstant;
import com.obtatec.gamesdk.utils.PreferenceManager;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red dots of the floating menu, per account. The login info stores the newest version of each
 * page ("versions"); the game hall reports the versions that the player has seen there
 * (UnreadBroadcastReceiver). A page whose newest version is not the seen one shows a dot. Event 9
 * tells the floating window to redraw them.
 */
public class UnreadStatusManager {

    private static final String ACTION_UPDATE_VERSION = "com.obtatec.gameservice.UPDATE_VERSION";
    private static final String GIFT_VERSION = "giftVersion";
    private static final String STRATEGY_VERSION = "strategyVersion";
    private static final String NEWEST = "_newest_";
    private static final String SEEN = "_seen_";
    private static final String GIFT_UNREAD = "_gift_unread";

    public static void storeVersions(JSONObject versions) {
        putVersions(versions, NEWEST);
    }

    /**
     * A gift was received in the game, so the gift page holds something new.
     */
    public static void setGiftUnread() {
        PreferenceManager.putBoolean(Constant.sAccount + GIFT_UNREAD, true);
        GameListenerManager.onEvent(9);
    }

    public static boolean isUserCenterUpdate() {
        return isUpdate(JSONParser.NOTICE_VERSION);
    }

    public static boolean isGiftVersionUpdate() {
        return isUpdate(GIFT_VERSION) || PreferenceManager.getBoolean(Constant.sAccount + GIFT_UNREAD, false);
    }

    public static boolean isEventVersionUpdate() {
        return isUpdate(JSONParser.EVENT_VERSION);
    }

    public static boolean isStrategyVersionUpdate() {
        return isUpdate(STRATEGY_VERSION);
    }

    public static boolean isHelpVersionUpdate() {
        return isUpdate(JSONParser.HELP_VERSION);
    }

    public static boolean needShowFloatHint() {
        return isUserCenterUpdate() || isGiftVersionUpdate() || isEventVersionUpdate() || isStrategyVersionUpdate()
                || isHelpVersionUpdate();
    }

    private static boolean isUpdate(String key) {
        String newest = PreferenceManager.getString(Constant.sAccount + NEWEST + key, "");
        return !"".equals(newest) && !newest.equals(PreferenceManager.getString(Constant.sAccount + SEEN + key, ""));
    }

    private static void putVersions(JSONObject versions, String kind) {
        Iterator<String> keys = versions.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            PreferenceManager.putString(Constant.sAccount + kind + key, versions.optString(key));
        }
        GameListenerManager.onEvent(9);
    }

    /**
     * Answers of the game hall: seen versions (extra "versions", a JSON object like the login
     * info's), its logon, the lottery event (extra "countDownEventInfo": url, id, timeLimit) and
     * the lottery chance after the countdown (extra "receiveLotteryDrawChance").
     */
    public static class UnreadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_UPDATE_VERSION.equals(action)) {
                onVersionsSeen(intent.getStringExtra(JSONParser.VERSIONS));
            } else if (FloatingWindowService.ACTION_LOGON_GAMEHALL_SUC.equals(action)) {
                // The activation code offer that needed the hall's logon is asked for again.
                FloatingWindowService.setLogonGameHall(true);
                NetworkUtil.getActivationCodeInfoFromNet();
            } else if (FloatingWindowService.ACTION_ON_GET_LOTTERY_DRAW_INFO.equals(action)) {
                String eventInfo = intent.getStringExtra(JsonConstant.COUNT_DOWN_EVENT_INFO);
                if (eventInfo != null) {
                    LotteryDrawManager.getInstance().mHasLotteryDrawEvent = true;
                    LotteryDrawManager.getInstance().setCheckOutEventUnread();
                    GameListenerManager.onEvent(11, eventInfo);
                }
            } else if (FloatingWindowService.ACTION_ON_GET_COUNT_DOWN_END_RESULT.equals(action)) {
                GameListenerManager.onEvent(12,
                        intent.getBooleanExtra(JsonConstant.RECEIVE_LOTTERY_DRAW_CHANCE, false));
            }
        }

        private void onVersionsSeen(String versions) {
            if (versions == null) {
                return;
            }
            try {
                JSONObject seen = new JSONObject(versions);
                if (seen.has(GIFT_VERSION)) {
                    PreferenceManager.putBoolean(Constant.sAccount + GIFT_UNREAD, false);
                }
                putVersions(seen, SEEN);
            } catch (JSONException e) {
            }
        }
    }
}
