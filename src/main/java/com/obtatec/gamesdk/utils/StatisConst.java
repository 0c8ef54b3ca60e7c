/*
 * Holds the labels used for statistics events and turns each readable tag text into the short id
 * that is reported. Most events have a TAG_ text constant, usually public, and an ID_ constant,
 * usually private. The static initializer loads these pairs into one shared HashMap when the class
 * is first used. Callers pass a single tag to getIdByTag, or a map of tag keys to tag or free
 * values to getIdMapByTagMap, which rewrites both sides through the same table. The table is
 * written only during class initialization, so both lookup methods only read it.
 */
package com.obtatec.gamesdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisConst {

    /**
     * ACCOUNT through JAR_TYPE are never put into the dictionary. getIdByTag therefore returns
     * null for their texts, and getIdMapByTagMap turns a key equal to one of them into a null key.
     */
    public static final String ACCOUNT = "account";
    public static final String PACKAGE_NAME = "GameAPP";
    public static final String FLOAT = "float";
    public static final String NOTICE = "notice";
    public static final String TIME_STAMP = "timeStamp";
    public static final String JAR_VERSION = "jarVersion";
    public static final String JAR_TYPE = "jarType";

    public static final String SUPERVISE_DIALOG = "superviseDialog";
    /**
     * MODULE_PLUGIN_INIT holds the same text as TAG_PLUGIN_INIT. Lookups compare keys by string
     * value, so passing either constant to getIdByTag yields pluginInit.
     */
    public static final String MODULE_PLUGIN_INIT = "插件初始化";
    public static final String REAL_NAME_DIALOG = "realNameDialog";
    public static final String INSTALL_PLUGIN = "installPlugin";
    /**
     * The separators ARROW through SEMICOLON have no id counterpart. When one appears as a map
     * value in getIdMapByTagMap, it misses the dictionary and is kept as it is.
     */
    public static final String ARROW = "->";
    public static final String LEFT_BRACKET = "(";
    public static final String RIGHT_BRACKET = ")";
    public static final String COLON = ":";

    public static final String SEMICOLON = ";";

    public static final String SOURCE = "source";
    public static final String REALNAME_TIPS = "realnameTips";

    public static final String TAG_VISIT_REAL_NAME = "访问实名认证页面";

    public static final String REAL_NAME_COMMIT = "realnameCommit";

    public static final String TAG_CLICK_SUBMIT_REAL_NAME = "点击提交实名认证信息";

    // 公告
    public static final String MODULE_NOTICE = "公告";
    /**
     * These MODULE_ texts are not registered, so getIdByTag(MODULE_FLOAT) returns null.
     * MODULE_PAY, MODULE_LOGIN and MODULE_LOTTERY behave differently: their texts equal registered
     * tags, so they resolve to pay, login and lotteryDraw.
     */
    public static final String MODULE_FLOAT = "悬浮窗";
    public static final String MODULE_ACTIVATION_CODE = "激活码";

    public static final String TAG_CLICK_CLOSE = "点击关闭";
    public static final String TAG_CLICK_NO_MORE_SHOW = "点击不再显示";
    public static final String TAG_CLICK_ALL_ACTIVITY = "点击全部活动";
    public static final String TAG_POP_NOTICE = "弹出公告框";
    public static final String TAG_CLICK_FLOAT = "点击悬浮窗";
    public static final String TAG_CLICK_POPUP_BUTTON = "点击弹出框按钮";

    /**
     * The ID_ constants are private, so outside code reaches them only by looking up the matching
     * TAG_ text. fillTagDictionary pairs each one with the tag of the same group.
     */
    private static final String ID_CLICK_CLOSE = "clickClose";
    private static final String ID_CLICK_NO_MORE_SHOW = "clickNoMoreShow";
    private static final String ID_CLICK_ALL_ACTIVITY = "clickAllActivity";
    private static final String ID_POP_NOTICE = "showNotice";
    private static final String ID_CLICK_FLOAT = "clickFloat";
    private static final String ID_CLICK_POPUP_BUTTON = "clickPopupButton";

    public static final String TAG_FLOAT_STATE = "悬浮窗状态";
    public static final String TAG_EXPAND = "展开";
    public static final String TAG_EXTRACT = "收起";
    public static final String TAG_MY_CENTER = "个人中心";
    public static final String TAG_EVENT = "活动";
    public static final String TAG_GIFT = "礼包";
    public static final String TAG_STRATEGY = "攻略";
    public static final String TAG_HELP = "帮助";
    public static final String TAG_BTN_FLAG = "按钮标记";
    public static final String TAG_LOTTERY_DRAW = "抽奖";
    /**
     * TAG_STATUS and its two outcomes are three separate keys. A tag map entry TAG_STATUS ->
     * TAG_STATUS_FAIL therefore becomes status -> fail.
     */
    public static final String TAG_STATUS = "状态";
    public static final String TAG_STATUS_SUCCESS = "成功";
    public static final String TAG_STATUS_FAIL = "失败";

    private static final String ID_FLOAT_STATE = "floatState";
    private static final String ID_EXPAND = "expand";
    private static final String ID_EXTRACT = "extract";
    private static final String ID_MY_CENTER = "myCenter";
    /**
     * ID_ACTIVITY is paired with TAG_EVENT, not with a tag of a matching name. Whatever text it
     * holds is exactly what gets reported, so editing this string changes the emitted id.
     */
    private static final String ID_ACTIVITY = "activty";
    private static final String ID_GIFT = "gift";
    private static final String ID_STRATEGY = "strategy";
    private static final String ID_HELP = "help";
    private static final String ID_BTN_FLAG = "buttonTag";
    private static final String ID_LOTTERY_DRAW = "lotteryDraw";
    private static final String ID_STATUS_SUCCESS = "success";
    private static final String ID_STATUS_FAIL = "fail";
    /**
     * ID_STATUS, ID_CLICK_SUBMIT_REAL_NAME and ID_VISIT_REAL_NAME are public, so callers can use
     * these ids directly without a lookup.
     */
    public static final String ID_STATUS = "status";

    // 激活码
    public static final String TAG_VISIT_RECEIVE_CODE_PAGE = "立即领取界面";
    public static final String TAG_CLICK_RECEIVE_CODE_BTN = "点击立即领取按钮";
    public static final String TAG_VIP_NOT_ENOUGH_TIP = "VIP等级不足提示";
    public static final String TAG_CODE_NOT_ENOUGH_TIP = "库存不足提示";
    public static final String TAG_RECEIVE_SUCCESS_TIP = "领取成功提示";
    public static final String TAG_CLICK_COPY_CODE_BTN = "点击复制激活码按钮";
    private static final String ID_VISIT_RECEIVE_CODE_PAGE = "visitReceiveCodePage";
    private static final String ID_CLICK_RECEIVE_CODE_BTN = "clickReceiveCodeBtn";
    private static final String ID_VIP_NOT_ENOUGH_TIP = "vipNotEnoughTip";
    private static final String ID_CODE_NOT_ENOUGH_TIP = "codeNotEnoughTip";
    private static final String ID_RECEIVE_SUCCESS_TIP = "receiveSuccessTip";
    private static final String ID_CLICK_COPY_CODE_BTN = "clickCopyCodeBtn";
    public static final String ID_CLICK_SUBMIT_REAL_NAME = "clickSubmitRealName";
    public static final String ID_VISIT_REAL_NAME = "visitRealName";

    // 抽奖
    public static final String MODULE_LOTTERY = "抽奖";
    /**
     * Each lottery tag gets its own id, so the chance and no-chance outcomes are reported as
     * separate events rather than as a status value.
     */
    public static final String TAG_ON_GET_GAME_LOTTERY = "当前游戏有倒计时抽奖活动";
    public static final String TAG_ON_GET_LOTTERY_CHANCE = "获取到抽奖机会";
    public static final String TAG_NOT_GET_LOTTERY_CHANCE = "没有获取到抽奖机会";

    private static final String ID_ON_GET_GAME_LOTTERY = "onGetLotteryInfo";
    private static final String ID_ON_GET_LOTTERY_CHANCE = "onGetLotteryChance";
    private static final String ID_NOT_GET_LOTTERY_CHANCE = "notGetLotteryChance";  

    // 支付页
    public static final String MODULE_PAY = "支付";
    /**
     * TAG_PAY and MODULE_PAY share one text, so one dictionary entry serves both. Any new tag with
     * this same text would overwrite the pair, because a HashMap keeps one value per key.
     */
    public static final String TAG_PAY = "支付";
    private static final String ID_PAY = "pay";

    // 登陆
    public static final String MODULE_LOGIN = "登录";
    /**
     * TAG_LOGIN also answers lookups made with MODULE_LOGIN, since the two strings are equal.
     */
    public static final String TAG_LOGIN = "登录";
    public static final String TAG_LOGIN_ACCOUNT_SUCCESS = "登录帐号成功";
    public static final String TAG_LOGIN_ACCOUNT_FAILED = "登录帐号失败";
    public static final String TAG_LOGIN_GAMEHALL = "登录游戏大厅";
    public static final String TAG_LOGIN_GAMEHALL_SUCCESS = "登录游戏大厅成功";

    private static final String ID_LOGIN = "login";
    private static final String ID_LOGIN_ACCOUNT_SUCCESS = "loginAccountSuccess";
    private static final String ID_LOGIN_ACCOUNT_FAILED = "loginAccountFailed";
    private static final String ID_LOGIN_GAMEHALL = "loginGameHall";
    private static final String ID_LOGIN_GAMEHALL_SUCCESS = "loginGameHallSuccess";

    // 下载模块
    public static final String MODULE_DOWNLOAD = "下载";
    public static final String TAG_DOWNLOAD_GAMEHALL = "下载游戏大厅";
    public static final String TAG_CANCEL_DOWNLOAD_GAMEAHALL = "取消下载游戏大厅";
    public static final String TAG_UPDATE_GAME = "更新游戏";
    public static final String TAG_CANCEL_UPDATE_GAME = "取消更新游戏";

    private static final String ID_DOWNLOAD_GAMEHALL = "downloadGameHall";
    private static final String ID_CANCEL_DOWNLOAD_GAMEAHALL = "cancelDownloadGameHall";
    private static final String ID_UPDATE_GAME = "updateGame";
    private static final String ID_CANCEL_UPDATE_GAME = "cancelUpdateGame";

    // 退出模块
    public static final String MODULE_QUIT_GAME = "退出";
    public static final String TAG_SHOW_QUIT_DIALOG = "显示退出游戏对话框";
    public static final String TAG_QUIT_GAME = "退出游戏";
    public static final String TAG_CANCE_QUIT_GAME = "取消退出游戏";
    public static final String TAG_GO_GAMEHALL = "跳转游戏大厅";
    public static final String TAG_GO_H5_GAMEHALL = "跳转游戏大厅H5";
    public static final String TAG_GO_GAMEHALL_DETAIL = "跳转游戏大厅游戏详情";
    public static final String TAG_GO_GAMEHALL_EVENT = "跳转游戏大厅活动详情";
    public static final String TAG_CONTINUE_PLAY_GAME = "继续游戏";
    /**
     * TAG_GAME_ID and TAG_EVENT_ID are meant as map keys whose values are free text such as an
     * actual id. In getIdMapByTagMap such values miss the dictionary and pass through unchanged,
     * e.g. {TAG_GAME_ID: "123"} gives {gameId: "123"}.
     */
    public static final String TAG_GAME_ID = "游戏ID";
    public static final String TAG_EVENT_ID = "活动ID";

    private static final String ID_SHOW_QUIT_DIALOG = "showQuitDialog";
    private static final String ID_QUIT_GAME = "quitGame";
    private static final String ID_CANCEL_QUIT_GAME = "cancelQuitGame";
    private static final String ID_GO_GAMEHALL = "goGameHall";
    private static final String ID_GO_H5_GAMEHALL = "goGameHallH5";
    private static final String ID_GO_GAMEHALL_DETAIL = "goGameHallDetail";
    private static final String ID_GO_GAMEHALL_EVENT = "goGameHallEvent";
    private static final String ID_CONTINUE_PLAY_GAME = "continuePlayGame";
    private static final String ID_GAME_ID = "gameId";
    private static final String ID_EVENT_ID = "eventId";

    // 自升级模块
    public static final String TAG_DO_NOT_UPDATE_VERSION_ON_NORMAL_UPGRADE = "普通升级下点击暂不更新";
    public static final String TAG_UPDATE_VERSION_ON_NORMAL_UPGRADE = "普通升级下点击立即更新";
    public static final String TAG_CLICK_CLOSE_ON_FORCE_UPGRADE = "强制更新下点击关闭";
    public static final String TAG_UPDATE_VERSION_ON_FORCE_UPGRADE = "强制更新下点击立即更新";
    public static final String TAG_CLICK_RETRY = "点击重试";
    public static final String TAG_CLICK_PAUSE = "点击暂停";
    public static final String TAG_CLICK_INSTALL = "点击立即安装";
    public static final String TAG_CONTINUE_UPDATE_ON_MOBILE_NET = "在数据链接下继续更新";
    public static final String TAG_QUIT_UPDATE_ON_MOBILE_NET = "在数据链接下返回更新";
    public static final String TAG_QUIT_UPDATE_ON_DOWNLOADING = "在更新中点击退出更新";
    public static final String TAG_QUIT_UPDATE_ON_QUIT_DIALOG = "退出更新框中退出更新";
    public static final String TAG_UPDATE_ON_QUIT_DIALOG = "退出更新框中继续更新";

    private static final String ID_DO_NOT_UPDATE_VERSION_ON_NORMAL_UPGRADE = "notUpdateOnNormalUpgrade";
    private static final String ID_UPDATE_VERSION_ON_NORMAL_UPGRADE = "updateOnNormalUpgrade";
    private static final String ID_CLICK_CLOSE_ON_FORCE_UPGRADE = "clickCloseOnForceUpgrade";
    private static final String ID_UPDATE_VERSION_ON_FORCE_UPGRADE = "updateOnForceUpgrade";
    private static final String ID_CLICK_RETRY_DOWNLOAD = "clickRetryDownload";
    /**
     * The retry and pause tags are paired with ids ending in Download. Search by the ID_ name, not
     * the tag name, when tracing which id these clicks produce.
     */
    private static final String ID_CLICK_PAUSE_DOWNLOAD = "clickPauseDownload";
    private static final String ID_CLICK_INSTALL = "clickInstall";
    private static final String ID_CONTINUE_UPDATE_ON_MOBILE_NET = "continueUpdateOnMobileNet";
    private static final String ID_QUIT_UPDATE_ON_MOBILE_NET = "quitUpdateOnMobileNet";
    private static final String ID_QUIT_UPDATE_ON_DOWNLOADING = "quitUpdateOnDownloading";
    private static final String ID_QUIT_UPDATE_ON_QUIT_DIALOG = "quitUpdateOnQuitDialog";
    private static final String ID_UPDATE_ON_QUIT_DIALOG = "updateOnQuitDialog";

    // 插件初始化
    public static final String TAG_PLUGIN_INIT = "插件初始化";

    private static final String ID_PLUGIN_INIT = "pluginInit";

    // 显示 家长监护弹窗
    public static final String TAG_SHOW_SUPERVISE_DIALOG = "显示家长监护弹窗";
    private static final String ID_SHOW_SUPERVISE_DIALOG = "showSuperviseDialog";

    // 静默安装插件/手动安装插件
    public static final String TAG_SILENT_INSTALL_FAILED = "静默安装插件失败";
    public static final String TAG_SILENT_INSTALL_SUCCESS = "静默安装插件成功";
    public static final String TAG_MANUAL_INSTALL_FAILED = "手动安装插件失败";
    public static final String TAG_MANUAL_INSTALL_SUCCESS = "手动安装插件成功";

    private static final String ID_SILENT_INSTALL_FAILED = "silentInstallFailed";
    private static final String ID_SILENT_INSTALL_SUCCESS = "silentInstallSuccess";
    private static final String ID_MANUAL_INSTALL_FAILED = "manualInstallFailed";
    private static final String ID_MANUAL_INSTALL_SUCCESS = "manualInstallSuccess";

    /**
     * Shared tag-to-id table keyed by tag text. It is declared before the static block because
     * static initializers run in textual order. If the block came first, fillTagDictionary would
     * call put on a still-null field and class initialization would fail.
     */
    private static Map<String, String> sTagIdDictionary = new HashMap<String, String>();

    static {
        // Runs once, when the class is initialized. The JVM completes class initialization before
        // any thread can call getIdByTag or getIdMapByTagMap, so neither ever sees a partly filled
        // table.
        fillTagDictionary();
    }

    private static void fillTagDictionary() {
        // Each put registers one tag text as a key. If two tags ever had identical text, the later
        // put would silently replace the earlier id, so a new tag needs text distinct from every
        // registered one.
        sTagIdDictionary.put(TAG_CLICK_CLOSE, ID_CLICK_CLOSE);
        sTagIdDictionary.put(TAG_CLICK_NO_MORE_SHOW, ID_CLICK_NO_MORE_SHOW);
        sTagIdDictionary.put(TAG_CLICK_ALL_ACTIVITY, ID_CLICK_ALL_ACTIVITY);
        sTagIdDictionary.put(TAG_POP_NOTICE, ID_POP_NOTICE);
        sTagIdDictionary.put(TAG_CLICK_FLOAT, ID_CLICK_FLOAT);
        sTagIdDictionary.put(TAG_CLICK_POPUP_BUTTON, ID_CLICK_POPUP_BUTTON);

        sTagIdDictionary.put(TAG_FLOAT_STATE, ID_FLOAT_STATE);
        sTagIdDictionary.put(TAG_EXPAND, ID_EXPAND);
        sTagIdDictionary.put(TAG_EXTRACT, ID_EXTRACT);
        sTagIdDictionary.put(TAG_MY_CENTER, ID_MY_CENTER);
        // The tag and id names differ here, so this pairing cannot be found by searching for
        // matching suffixes.
        sTagIdDictionary.put(TAG_EVENT, ID_ACTIVITY);
        sTagIdDictionary.put(TAG_GIFT, ID_GIFT);
        sTagIdDictionary.put(TAG_STRATEGY, ID_STRATEGY);
        sTagIdDictionary.put(TAG_HELP, ID_HELP);
        sTagIdDictionary.put(TAG_BTN_FLAG, ID_BTN_FLAG);
        sTagIdDictionary.put(TAG_VISIT_RECEIVE_CODE_PAGE, ID_VISIT_RECEIVE_CODE_PAGE);
        sTagIdDictionary.put(TAG_CLICK_RECEIVE_CODE_BTN, ID_CLICK_RECEIVE_CODE_BTN);
        sTagIdDictionary.put(TAG_VIP_NOT_ENOUGH_TIP, ID_VIP_NOT_ENOUGH_TIP);
        sTagIdDictionary.put(TAG_CODE_NOT_ENOUGH_TIP, ID_CODE_NOT_ENOUGH_TIP);
        sTagIdDictionary.put(TAG_RECEIVE_SUCCESS_TIP, ID_RECEIVE_SUCCESS_TIP);
        sTagIdDictionary.put(TAG_CLICK_COPY_CODE_BTN, ID_CLICK_COPY_CODE_BTN);
        sTagIdDictionary.put(TAG_LOTTERY_DRAW, ID_LOTTERY_DRAW);

        sTagIdDictionary.put(TAG_CLICK_SUBMIT_REAL_NAME, ID_CLICK_SUBMIT_REAL_NAME);
        sTagIdDictionary.put(TAG_VISIT_REAL_NAME, ID_VISIT_REAL_NAME);

        sTagIdDictionary.put(TAG_ON_GET_GAME_LOTTERY, ID_ON_GET_GAME_LOTTERY);
        sTagIdDictionary.put(TAG_ON_GET_LOTTERY_CHANCE, ID_ON_GET_LOTTERY_CHANCE);
        sTagIdDictionary.put(TAG_NOT_GET_LOTTERY_CHANCE, ID_NOT_GET_LOTTERY_CHANCE);

        // This single entry also resolves MODULE_PAY, whose text is identical.
        sTagIdDictionary.put(TAG_PAY, ID_PAY);

        sTagIdDictionary.put(TAG_LOGIN, ID_LOGIN);
        sTagIdDictionary.put(TAG_LOGIN_ACCOUNT_SUCCESS, ID_LOGIN_ACCOUNT_SUCCESS);
        sTagIdDictionary.put(TAG_LOGIN_ACCOUNT_FAILED, ID_LOGIN_ACCOUNT_FAILED);
        sTagIdDictionary.put(TAG_LOGIN_GAMEHALL, ID_LOGIN_GAMEHALL);
        sTagIdDictionary.put(TAG_LOGIN_GAMEHALL_SUCCESS, ID_LOGIN_GAMEHALL_SUCCESS);

        sTagIdDictionary.put(TAG_DOWNLOAD_GAMEHALL, ID_DOWNLOAD_GAMEHALL);
        sTagIdDictionary.put(TAG_CANCEL_DOWNLOAD_GAMEAHALL, ID_CANCEL_DOWNLOAD_GAMEAHALL);
        sTagIdDictionary.put(TAG_UPDATE_GAME, ID_UPDATE_GAME);
        sTagIdDictionary.put(TAG_CANCEL_UPDATE_GAME, ID_CANCEL_UPDATE_GAME);

        // These three entries are what let getIdMapByTagMap translate both the key and the value
        // of a status pair.
        sTagIdDictionary.put(TAG_STATUS_SUCCESS, ID_STATUS_SUCCESS);
        sTagIdDictionary.put(TAG_STATUS_FAIL, ID_STATUS_FAIL);
        sTagIdDictionary.put(TAG_STATUS, ID_STATUS);

        sTagIdDictionary.put(TAG_SHOW_QUIT_DIALOG, ID_SHOW_QUIT_DIALOG);
        sTagIdDictionary.put(TAG_QUIT_GAME, ID_QUIT_GAME);
        sTagIdDictionary.put(TAG_CANCE_QUIT_GAME, ID_CANCEL_QUIT_GAME);
        sTagIdDictionary.put(TAG_GO_GAMEHALL, ID_GO_GAMEHALL);
        sTagIdDictionary.put(TAG_GO_H5_GAMEHALL, ID_GO_H5_GAMEHALL);
        sTagIdDictionary.put(TAG_GO_GAMEHALL_DETAIL, ID_GO_GAMEHALL_DETAIL);
        sTagIdDictionary.put(TAG_GO_GAMEHALL_EVENT, ID_GO_GAMEHALL_EVENT);
        sTagIdDictionary.put(TAG_CONTINUE_PLAY_GAME, ID_CONTINUE_PLAY_GAME);

        // Only the keys are registered here. The values that accompany them in a tag map are
        // expected to be free text that stays untranslated.
        sTagIdDictionary.put(TAG_GAME_ID, ID_GAME_ID);
        sTagIdDictionary.put(TAG_EVENT_ID, ID_EVENT_ID);

        // The tag and id names differ: the ID_ constant drops VERSION from the name the tag uses.
        sTagIdDictionary.put(TAG_DO_NOT_UPDATE_VERSION_ON_NORMAL_UPGRADE,
                ID_DO_NOT_UPDATE_VERSION_ON_NORMAL_UPGRADE);
        sTagIdDictionary.put(TAG_UPDATE_VERSION_ON_NORMAL_UPGRADE, ID_UPDATE_VERSION_ON_NORMAL_UPGRADE);
        sTagIdDictionary.put(TAG_CLICK_CLOSE_ON_FORCE_UPGRADE, ID_CLICK_CLOSE_ON_FORCE_UPGRADE);
        sTagIdDictionary.put(TAG_UPDATE_VERSION_ON_FORCE_UPGRADE, ID_UPDATE_VERSION_ON_FORCE_UPGRADE);
        sTagIdDictionary.put(TAG_CLICK_RETRY, ID_CLICK_RETRY_DOWNLOAD);
        sTagIdDictionary.put(TAG_CLICK_PAUSE, ID_CLICK_PAUSE_DOWNLOAD);
        sTagIdDictionary.put(TAG_CLICK_INSTALL, ID_CLICK_INSTALL);
        sTagIdDictionary.put(TAG_CONTINUE_UPDATE_ON_MOBILE_NET, ID_CONTINUE_UPDATE_ON_MOBILE_NET);
        sTagIdDictionary.put(TAG_QUIT_UPDATE_ON_MOBILE_NET, ID_QUIT_UPDATE_ON_MOBILE_NET);
        sTagIdDictionary.put(TAG_QUIT_UPDATE_ON_DOWNLOADING, ID_QUIT_UPDATE_ON_DOWNLOADING);
        sTagIdDictionary.put(TAG_QUIT_UPDATE_ON_QUIT_DIALOG, ID_QUIT_UPDATE_ON_QUIT_DIALOG);
        sTagIdDictionary.put(TAG_UPDATE_ON_QUIT_DIALOG, ID_UPDATE_ON_QUIT_DIALOG);

        // 插件初始化, 显示家长监护弹窗, 静默安装插件/手动安装插件.
        sTagIdDictionary.put(TAG_PLUGIN_INIT, ID_PLUGIN_INIT);
        // Each plugin install outcome has its own id. Success and failure of silent and manual
        // installs are reported as four distinct events, not as one event with a status.
        sTagIdDictionary.put(TAG_SHOW_SUPERVISE_DIALOG, ID_SHOW_SUPERVISE_DIALOG);
        sTagIdDictionary.put(TAG_SILENT_INSTALL_FAILED, ID_SILENT_INSTALL_FAILED);
        sTagIdDictionary.put(TAG_SILENT_INSTALL_SUCCESS, ID_SILENT_INSTALL_SUCCESS);
        sTagIdDictionary.put(TAG_MANUAL_INSTALL_FAILED, ID_MANUAL_INSTALL_FAILED);
        sTagIdDictionary.put(TAG_MANUAL_INSTALL_SUCCESS, ID_MANUAL_INSTALL_SUCCESS);
    }

    /**
     * A single tag is resolved with one HashMap.get. For example, getIdByTag(TAG_CLICK_FLOAT)
     * returns clickFloat, and getIdByTag(ACCOUNT) returns null because ACCOUNT is unregistered.
     */
    public static String getIdByTag(String tag) {
        // A null tag yields the empty string, while an unregistered non-null tag yields null from
        // the map. Callers that use the result as text need to handle both outcomes.
        if (tag == null) {
            return "";
        }
        return sTagIdDictionary.get(tag);
    }

    // 将tag到tag的map映射为id到id的map,单条统计只处理1层映射关系
    public static Map<String, Object> getIdMapByTagMap(Map<String, Object> tagMap) {
        // Builds and returns a new map and does not modify tagMap. Each key is replaced by its id.
        // An unregistered key becomes the null key, which HashMap allows, so several unregistered
        // keys end up in one entry holding whichever value was iterated last.
        Map<String, Object> idMap = new HashMap<String, Object>();
        // When Util.isMapValid rejects tagMap, an empty map is returned rather than null, so
        // callers can iterate the result without a check.
        if (Util.isMapValid(tagMap) == false) {
            return idMap;
        }
        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            String idKey = sTagIdDictionary.get(entry.getKey());
            // The value is looked up as an Object, so a value that is not a String, or a String
            // with no tag entry, simply gets null here.
            String idValue = sTagIdDictionary.get(entry.getValue());
            // A value with no id is kept as it is, which is how free values like a game id pass
            // through. The cast requires such values to be Strings or null; an Integer or a nested
            // Map would throw ClassCastException. Example: {TAG_FLOAT_STATE: TAG_EXPAND} gives
            // {floatState: expand}.
            if (TextUtils.isEmpty(idValue)) {
                idValue = (String) entry.getValue();
            }
            // Keys that translate to the same id collide here, and the later entry in iteration
            // order replaces the earlier one.
            idMap.put(idKey, idValue);
        }
        return idMap;
    }
}
