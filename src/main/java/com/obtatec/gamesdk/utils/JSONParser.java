/*
 * Parses JSON responses from the game server and hands their contents to feature managers:
 * activation codes, notices and version flags, real-name checks, gift tickets and anti-addiction
 * tips. Each public parse method first requires one of two marker substrings in the raw text. It
 * then builds a JSONObject, usually takes its "data" object, and passes it to a singleton manager,
 * mostly as a re-serialized string. Most JSON errors are swallowed, so a malformed reply produces
 * no manager call. Work that touches views or toasts is wrapped in a Runnable and handed to
 * FloatingWindowService.post.
 */
package com.obtatec.gamesdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.notice.NoticeManager;
import com.obtatec.gamesdk.realname.RealNameManager;
import com.obtatec.gamesdk.ticket.TicketManager;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public static final String EVENT_VERSION = "activityVersion";
    public static final String HELP_VERSION = "helpVersion";
    public static final String NOTICE_VERSION = "noticeVersion";
    public static final String VERSIONS = "versions";

    /**
     * Marker substrings: a response is processed only if its raw text contains either one
     * anywhere, not necessarily as a key or value of its own.
     */
    public static final String JSON_SIGN = "GameSDK";
    public static final String JSON_GAME_HALL_SIGN = "GioneeGameHall";
    
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String SHOW_PAY = "showPay";
    public static final String NOTICE_ID = "noticeId";
    public static final String NOTICE_TITLE = "noticeTitle";
    public static final String NOTICE_CONTENT = "noticeContent";
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String LIST = "list";

    public static final String TICKET = "ticket";
    public static final String TIME_STAMP = "timeStamp";
    
    /**
     * Compared with optInt of "showRealname", which yields 0 when the key is missing, so a missing
     * key means no dialog.
     */
    private final static int NEED_REALNAME = 1;
    /**
     * An "isThirdPart" value of exactly 1 becomes true; any other number, including a missing key
     * (0), becomes false.
     */
    private final static int THIRD_PART_FLAG = 1;
    public static final String VERIFY_RESULT = "verifyResult";
    public static final String FORCE = "isForce";
    public static final String HAS_REALNAME_INFO = "hasRealNameInfo ";
    public static final String IS_THIRD_PART = "isThirdPart";
    public static final String SHOW_REALNAME = "showRealname";
    public static final String TIPS_CONTENT = "tipsContent";
    public static final String MESSAGE = "msg";

    public static final String TYPE_EVENT = "Activity";
    public static final String TYPE_GIFT = "Gift";
    public static final String TYPE_STRATEGY = "Strategy";

    public static final String PACKAGE_NAME = "packageName";
    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_CODE = "versionCode";
    public static final String MD5 = "md5";
    public static final String UPGRADE_TYPE = "upgradeType";
    public static final String NEW_VERSION_NAME = "newVersionName";
    public static final String NEW_VERSION_CODE = "newVersionCode";
    public static final String APP_SIZE = "appSize";
    public static final String PATCH_SIZE = "patchSize";

    public static final String GAME_ID = "gameId";
    public final static String SIGN = "sign";
    public static final String BANNER_URL = "bannerUrl";
    public static final String CODE_COUNTS = "codeCounts";
    public static final String JUMP_URL = "jumpUrl";
    public static final String CODE_VIP = "codeVip";
    public static final String CODE_STATUS = "codeStatus";
    public static final String RECEIVE_STSTUS = "codeStatus";
    public static final String ACTIVATION_CODE = "giftKey";
    public static final String GAME_NAME = "gameName";
    public static final String ACTIVITY_ID = "activityId";
    
    public static final String SUCCESS = "success";
    public static final String TIME_INTERVAL = "timeInterval";
    public static final String OPEN_STATUS = "openStatus";
    public static final String PHONE_RAM = "phone_ram";
    public static final String DOWNLOAD_URL = "downloadUrl";
    
    /**
     * Filled once by the static initializer with "activity", "gift" and "strategy".
     */
    private static ArrayList<String> sNoticeTypeList;

    static {
        initNoticeTypeList();
    }

    /**
     * Forwards only the "data" object; a reply whose "success" reads "false" stops here with no
     * callback to the manager.
     */
    public static void parseActivationCodeInfo(String jsonData) {
        if (!hasGioneeSign(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString turns both a boolean false and the string "false" into "false", while a
            // missing key gives "", which does not stop parsing.
            String success = jsonObject.optString(JSONParser.SUCCESS);
            if("false".equals(success)){
                return;
            }
            // getJSONObject throws if "data" is missing or not an object; the catch below swallows
            // it, so the manager is never called.
            JSONObject mainObject = jsonObject.getJSONObject(DATA);
            ActivationCodeManager.getInstance().parseActivationCodeInfo(mainObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Like parseActivationCodeInfo, but a "false" success is reported to the user and closes the
     * activation-code flow instead of being ignored.
     */
    public static void parseReceivedActivationCode(String jsonData) {
        if (!hasGioneeSign(jsonData)) {
            LogUtils.logd("cyTest","not has platform sign!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String success = jsonObject.optString(JSONParser.SUCCESS);
            if("false".equals(success)){
                // The toast and the manager's exit run later, inside the Runnable handed to
                // FloatingWindowService.post, not on the calling thread.
                FloatingWindowService.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText(GamePlatformInner.getAppContext(), "请求异常", Toast.LENGTH_SHORT).show();
                        ActivationCodeManager.getInstance().exit();
                    }
                });
                return;
            }
            JSONObject mainObject = jsonObject.getJSONObject(DATA);
            ActivationCodeManager.getInstance().parseReceivedActivationCodeJson(mainObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Versions are stored before notices are checked; if "versions" is missing, the exception also
     * skips checkNoticeInfo.
     */
    public static void parseLoginAddInfo(String data) {
        if (!hasGioneeSign(data)) {
            return;
        }
        try {
            JSONObject mainObject = new JSONObject(data).getJSONObject(DATA);
            UnreadStatusManager.storeVersions(mainObject.getJSONObject(VERSIONS));
            NoticeManager.getInstance().checkNoticeInfo(mainObject.toString());
        } catch (JSONException e) {
        }
    }
    
    /**
     * Either reports the check as finished through NetworkUtil.onCheckRealnameDone, or asks
     * RealNameManager to show the tips dialog and logs a statistics event.
     */
    public static void parseRealnameCheckInfo(String data) {
        if (!hasGioneeSign(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data).getJSONObject(DATA);
            int needShow = json.optInt(SHOW_REALNAME);
            // Example: showRealname 0 or absent calls onCheckRealnameDone and returns; only 1 goes
            // on to the dialog.
            if(NEED_REALNAME != needShow){
                NetworkUtil.onCheckRealnameDone();
                return;
            }
            boolean isForce = json.optBoolean(FORCE, false);
            int flag = json.optInt(IS_THIRD_PART, 0);
            RealNameManager manager = RealNameManager.getInstance();
            boolean thirdFlag = (flag == THIRD_PART_FLAG);
            // The whole "data" object is passed on as text so the manager can read further fields
            // such as the tips content.
            manager.showRealNameTipsDialog(isForce, thirdFlag, json.toString());
            StatisHelper.get().send("realnameTips", "访问实名认证页面");
            LogUtils.log("nb","jsonParser Tips show  = "+needShow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "msg" and "success" from the top-level object, not from "data". A reply without the
     * marker only records a failed commit and leaves the dialogs as they are.
     */
    public static void parseRealnameResultInfo(String data) {
        if (!hasGioneeSign(data)) {
            StatisHelper.get().send("realnameCommit", "点击提交实名认证信息", "状态", "失败");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String msg = json.optString(MESSAGE);
            // A missing "success" counts as false, so the error path runs with whatever "msg"
            // holds, possibly "".
            boolean success = json.optBoolean("success");
            if(success) {
                parseRealNameResultSuccess();
            } else {
                parseRealNameResultError(msg);
            }
        } catch (JSONException e) {
            // Unparseable text is shown to the user as a fixed request-error message through the
            // same error path.
            parseRealNameResultError("请求异常");
            e.printStackTrace();
        }
            
    }

    /**
     * The commit dialog is dismissed before the result dialog is shown, so the two are not open
     * together.
     */
    private static void parseRealNameResultSuccess() {
        RealNameManager manager = RealNameManager.getInstance();
        manager.dismissCommitDialog();
        manager.showCheckResultDialog();
        StatisHelper.get().send("realnameCommit", "点击提交实名认证信息", "状态", "成功");
    }

    /**
     * The commit dialog stays open; its content is replaced by the server message and its button
     * text refreshed.
     */
    private static void parseRealNameResultError(String msg) {
        RealNameManager manager = RealNameManager.getInstance();
        manager.updateCommitContentView(msg);
        manager.updateCommitButtonText();
        StatisHelper.get().send("realnameCommit", "点击提交实名认证信息", "状态", "失败");
    }

    /**
     * Needs "data.list" to be an array; any failure returns before TicketManager is touched.
     */
    public static void parseGiftTicketInfo(String data) {
        if (!hasGioneeSign(data)) {
            return;
        }
        JSONArray array = null;
        try {
            JSONObject mainObject = new JSONObject(data).getJSONObject(DATA);
            array = mainObject.getJSONArray(JSONParser.LIST);
        } catch (JSONException e) {
            return;
        }
        List<String> ticketNumList = new ArrayList<String>();
        ticketNumList.addAll(getTicketNumList(array));
        final TicketManager ticketManager = TicketManager.getInstance();
        // The list is stored before the post below, so showTicketView sees the new tickets when it
        // runs.
        ticketManager.setATicketNumList(ticketNumList);
        FloatingWindowService.post(new Runnable() {
            
            @Override
            public void run() {
                ticketManager.showTicketView();                
            }
        });
    }

    public static void parseAntiAddictionInfo(String data) {
        if (!hasGioneeSign(data)) {
            return;
        }
        try {
            JSONObject mainObject = new JSONObject(data).getJSONObject(DATA);
            AddtictionTipManager.getInstance().parseAntiAdditionInfo(mainObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Keeps only non-empty ticket strings. Example: [{"ticket":"A1"},{},"x"] gives ["A1"], because
     * {} yields "" and the non-object "x" yields null, and both are skipped.
     */
    private static List<String> getTicketNumList(JSONArray array) {
        List<String> ticketNumList = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            String ticketNum = getTicketNumItem(array, i);
            if (!TextUtils.isEmpty(ticketNum)) {
                ticketNumList.add(ticketNum);
            }
        }
        return ticketNumList;
    }

    private static String getTicketNumItem(JSONArray array, int i) {
        String ticketNum = null;
        try {
            JSONObject object = array.getJSONObject(i);
            // optString returns "" when the object has no "ticket" key.
            ticketNum = object.optString(TICKET);
        } catch (JSONException e) {

        }
        return ticketNum;
    }

    /**
     * A plain substring search over the whole text, so a body that mentions a marker anywhere,
     * even inside a message, passes; null never does.
     */
    public static boolean hasGioneeSign(String jsonInfo) {
        return jsonInfo != null && (jsonInfo.contains(JSON_SIGN) || jsonInfo.contains(JSON_GAME_HALL_SIGN));
    }

    private static void initNoticeTypeList() {
        sNoticeTypeList = new ArrayList<String>();
        sNoticeTypeList.add(toLowerCase(JSONParser.TYPE_EVENT));
        sNoticeTypeList.add(toLowerCase(JSONParser.TYPE_GIFT));
        sNoticeTypeList.add(toLowerCase(JSONParser.TYPE_STRATEGY));
    }

    /**
     * Locale.US keeps the result independent of the device language; under a Turkish locale, for
     * example, "Activity" would lower-case to a dotless "ı" form.
     */
    private static String toLowerCase(String type) {
        return type.toLowerCase(Locale.US);
    }
}
