/*
 * Sends form-encoded POST requests to the game-center endpoints and routes each reply by an int
 * tag. request hands the work to ThreadPoolUtil; post adds the package and player fields from
 * Constant; postData performs the HTTP exchange; deliver passes the reply string, which is null on
 * any failure, to onResult through GamePlatformInner.post. The login flow chains through here:
 * onLoginSuccess starts the login-info and real-name requests, and the end of the real-name check
 * calls onCheckRealnameDone, which starts the activation-code and guardian requests. The
 * anti-addiction flag and the gift-ticket Timer are static and guarded by the class lock.
 */
package com.obtatec.gamesdk.net;

import android.content.Intent;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.realname.RealNameManager;
import com.obtatec.gamesdk.supervise.SuperviseManager;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.JSONParser;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.ThreadPoolUtil;
import com.obtatec.gamesdk.utils.UrlConstant;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

/**
 * Requests to the game-center server (UrlConstant). Each request runs off the main thread and its
 * reply goes to the matching JSONParser method on the main thread.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    /**
     * Used for both the connect and the read timeouts, so each of them can hold a pool thread for
     * up to 10 seconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * The server credits the tickets of a payment a moment after it ends.
     */
    private static final long GIFT_TICKET_DELAY = 3 * 1000;

    /**
     * Tags carried from request to onResult to choose the parser; GIFT_TICKET has no case of its
     * own and lands in the default branch.
     */
    private static final int LOGIN_INFO = 1;
    private static final int REALNAME_CHECK = 2;
    private static final int REALNAME_COMMIT = 3;
    private static final int ACTIVATION_CODE_INFO = 4;
    private static final int ACTIVATION_CODE_RECEIVE = 5;
    private static final int ANTI_ADDICTION = 6;
    private static final int GIFT_TICKET = 7;

    /**
     * Created lazily by checkGiftTicketDelay and dropped by cancleTimer; both are synchronized on
     * the class, so the next check after a cancel builds a new Timer.
     */
    private static Timer sTimer;
    /**
     * Set when a request starts and cleared only when the ANTI_ADDICTION reply reaches onResult,
     * null replies included, so a failed request does not block later ones.
     */
    private static boolean sIsAntiAddictionRequesting = false;

    /**
     * postData with the package and the logged-in player added to the parameters.
     */
    public static String post(String url, Map<String, String> params) {
        // Works on a copy, so the added keys never reach the caller's map; a caller key with one
        // of these names is overwritten by the value set here.
        HashMap<String, String> allParams = new HashMap<String, String>(params);
        allParams.put("packageName", GamePlatformInner.getAppContext().getPackageName());
        allParams.put("uname", Constant.sAccount);
        allParams.put("puuid", Constant.sUuid);
        allParams.put("playerId", Constant.sPlayerId);
        return postData(url, allParams);
    }

    /**
     * Form POST to the URL (test host in the test environment). Returns the body of a 200 reply,
     * or null.
     */
    public static String postData(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // Keys and values are URL-encoded as UTF-8 and joined with '&', for example {a=1, b=x
            // y} becomes a=1&b=x+y; because the map is a HashMap, the pairs come out in no fixed
            // order.
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value, such as a player field that is not set yet, is sent as an empty
                // value rather than as the text null.
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
            // The URL is rewritten before the connection opens, so the log line below shows the
            // untranslated url.
            conn = (HttpURLConnection) new URL(UrlTranslator.translateUrl(url)).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body here sends the request; getResponseCode below then waits for the
            // reply, bounded by the read timeout.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives null, and every parser downstream receives that null
            // unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.logd(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The whole body is gathered as bytes before decoding, so a multi-byte UTF-8 character
            // split across two 4 KB reads still decodes correctly.
            while ((count = in.read(buffer)) != -1) {
                reply.write(buffer, 0, count);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * After a login: the login info (versions and notice) and the real-name check. The windows
     * behind the real-name check wait until onCheckRealnameDone.
     */
    public static void onLoginSuccess() {
        // Set before either request goes out, so onCheckRealnameDone sees a pending check
        // whichever reply arrives first.
        RealNameManager.getInstance().setIsNeedShowRealName(true);
        // Both requests run on the pool at the same time, and their replies may arrive in either
        // order.
        request(UrlConstant.SUBMIT_LOGIN_INFOR_URL, new HashMap<String, String>(), LOGIN_INFO);
        request(UrlConstant.REALNAME_CHECK, new HashMap<String, String>(), REALNAME_CHECK);
    }

    /**
     * The real-name check is over (not needed, verified, or closed). The first call after a login
     * lets the waiting windows show and asks for the activation code offer and the guardian limit.
     */
    public static void onCheckRealnameDone() {
        RealNameManager manager = RealNameManager.getInstance();
        // Reading the flag and then clearing it makes every later call after the same login do
        // nothing. For example, a failed check reply followed by a dialog close starts the
        // follow-up requests only once; they also need the game login flag to be set.
        boolean isWaiting = manager.isNeedShowRealName();
        manager.setIsNeedShowRealName(false);
        if (isWaiting && FloatingWindowService.isGameLoginFlag()) {
            getActivationCodeInfoFromNet();
            SuperviseManager.getInstance().startGetTimeIntervalTask();
        }
    }

    public static void commitRealnameInfo(String name, String idNumber) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idCard", idNumber);
        request(UrlConstant.REALNAME_COMMIT, params, REALNAME_COMMIT);
    }

    public static void getActivationCodeInfoFromNet() {
        request(UrlConstant.GET_GIFT_ACTICATION_CODE_INFO, new HashMap<String, String>(), ACTIVATION_CODE_INFO);
    }

    public static void receiveActivationCodeFromNet() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Takes the activity id the manager holds at the moment of this call, not when the request
        // later runs.
        params.put("activityId", String.valueOf(ActivationCodeManager.getInstance().getCurrActivityId()));
        request(UrlConstant.RECEIVE_GIFT_ACTICATION_CODE_INFO, params, ACTIVATION_CODE_RECEIVE);
    }

    /**
     * Called on every focus check until a reply is parsed; one request at a time.
     */
    public static synchronized void getAntiAddictionInfoFromNet() {
        // Ignores the call while a request is out; onResult clears the flag, so the next focus
        // check after a reply can ask again.
        if (sIsAntiAddictionRequesting) {
            return;
        }
        sIsAntiAddictionRequesting = true;
        request(UrlConstant.ANTI_ADDICTION_URL, new HashMap<String, String>(), ANTI_ADDICTION);
    }

    /**
     * Asks for the gift tickets that the action (e.g. "consume") earned, after GIFT_TICKET_DELAY.
     */
    public static synchronized void checkGiftTicketDelay(final String type) {
        if (sTimer == null) {
            // One named background thread serves all delayed checks; several calls within three
            // seconds each post a request of their own.
            sTimer = new Timer("gift-ticket");
        }
        // The task runs on the Timer thread, so post is called there directly rather than through
        // ThreadPoolUtil; the reply still goes through deliver.
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                deliver(GIFT_TICKET, post(UrlConstant.GIFT_ATICKET_URL, params));
            }
        }, GIFT_TICKET_DELAY);
    }

    public static synchronized void cancleTimer() {
        if (sTimer != null) {
            // Cancelling drops the checks that have not run yet. A cancelled Timer throws on
            // schedule, which is why the field is set to null so the next check makes a new one.
            sTimer.cancel();
            sTimer = null;
        }
    }

    /**
     * Asks the game hall to log on the account; the hall answers with ACTION_LOGON_GAMEHALL_SUC.
     */
    public static void sendBroadcastToLogonGameHall() {
        // Sends nothing while the hall is already logged on, so repeated calls are harmless.
        if (FloatingWindowService.isLogonGameHall()) {
            return;
        }
        GamePlatformInner.getAppContext().sendBroadcast(new Intent(FloatingWindowService.ACTION_LOGON_GAMEHALL));
    }

    private static void request(final String url, final HashMap<String, String> params, final int what) {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the pool thread, and deliver then queues the parsing
                // through GamePlatformInner.post instead of running it here.
                deliver(what, post(url, params));
            }
        });
    }

    private static void deliver(final int what, final String data) {
        GamePlatformInner.post(new Runnable() {
            @Override
            public void run() {
                onResult(what, data);
            }
        });
    }

    /**
     * data may be null for any tag; apart from the real-name check and the activation-code claim,
     * each parser gets it unchanged.
     */
    private static void onResult(int what, String data) {
        switch (what) {
            case LOGIN_INFO:
                JSONParser.parseLoginAddInfo(data);
                // Marked done even when the reply was null or could not be parsed, so nothing
                // keeps waiting for a notice that will not come.
                FloatingWindowService.setNoticeRequestDone(true);
                break;
            case REALNAME_CHECK:
                // Without a valid reply the windows behind the check are not held back.
                if (JSONParser.hasGioneeSign(data)) {
                    JSONParser.parseRealnameCheckInfo(data);
                } else {
                    onCheckRealnameDone();
                }
                break;
            case REALNAME_COMMIT:
                JSONParser.parseRealnameResultInfo(data);
                break;
            case ACTIVATION_CODE_INFO:
                JSONParser.parseActivationCodeInfo(data);
                break;
            case ACTIVATION_CODE_RECEIVE:
                // A null reply, from a timeout or any other failure, is reported to the manager as
                // a timeout instead of being parsed.
                if (data == null) {
                    ActivationCodeManager.getInstance().onReceiveActivationCodeTimeOut();
                } else {
                    JSONParser.parseReceivedActivationCode(data);
                }
                break;
            case ANTI_ADDICTION:
                synchronized (NetworkUtil.class) {
                    // Cleared before parsing, so even if the parser throws, later focus checks can
                    // still start a new request.
                    sIsAntiAddictionRequesting = false;
                }
                JSONParser.parseAntiAddictionInfo(data);
                break;
            default:
                // Reached for GIFT_TICKET and for any tag without a case of its own.
                JSONParser.parseGiftTicketInfo(data);
                break;
        }
    }
}
