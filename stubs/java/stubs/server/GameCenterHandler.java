/*
 * Stand-in for the game-center server (api.game-center.example, www.game-center.example and
 * platform.example's verification page over HTTPS, its guardian settings over HTTP), part of
 * StubServer: what the SDK asks after a login. Its
 * answers come from its data file (setting gamecenter.data, or a system property of that name as
 * a test gives it; a JSON file read at each request, see stubs/gamecenter.json) and from the
 * requests, per account ("uname"): a committed name and id number are checked and the id is
 * remembered, so the account's real-name check then passes; a received activation code leaves the
 * stock and stays the account's; a lottery event counts down from the account's first ask and
 * gives its chance once. Every answer carries "sign":"GameSDK", as utils/JSONParser checks. The
 * /hall/ paths are asked by the game hall stand-in (stubs.gamehall.GameHall).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GameCenterHandler implements HttpHandler {

    /** The paths served, each a context of StubServer. */
    static final String[] PATHS = {"/Api/Unionlogin/", "/Api/User/", "/api/User/", "/Api/Sdk_Gift/",
            "/Api/Sdk_Guardian/", "/game/Sdk_Ident/", "/hall/"};

    // receive states of gift codes, as activationcode/ActivationCodeView reads them
    private static final int RECEIVED_BEFORE = 1, STOCK_EMPTY = 2, FINISHED = 3, VIP_LOW = 5, FAILED = 6,
            RECEIVED = 9;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final Properties config;
    private final Map<String, String> verifiedIds = new HashMap<String, String>();
    /** account + activity id -> the code that the account received. */
    private final Map<String, String> receivedCodes = new HashMap<String, String>();
    private final Map<String, Long> lotteryStarts = new HashMap<String, Long>();
    private final Set<String> lotteryChances = new HashSet<String>();

    GameCenterHandler(Properties config) {
        this.config = config;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> request = StubServer.form(exchange.getRequestURI().getRawQuery());
            request.putAll(StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/game/")) {
                send(exchange, "text/html", thirdPartyPage());
                return;
            }
            JSONObject answer = answer(name, request, data());
            System.out.println("game center: " + path + " " + request.get("uname") + " -> " + answer);
            send(exchange, "application/json", answer.put("sign", "GameSDK").toString());
        } catch (JSONException | IOException | RuntimeException e) {
            System.out.println("game center: " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject data() throws IOException, JSONException {
        String file = System.getProperty("gamecenter.data",
                config.getProperty("gamecenter.data", "stubs/gamecenter.json")).trim();
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String name, Map<String, String> request, JSONObject data)
            throws JSONException {
        String account = request.getOrDefault("uname", "");
        JSONObject realname = data.optJSONObject("realname");
        switch (name) {
        case "Unionlogin":
            JSONObject versions = data.optJSONObject("versions");
            JSONObject login = new JSONObject().put("versions", versions == null ? new JSONObject() : versions);
            JSONObject notice = data.optJSONObject("notice");
            if (notice != null) {
                for (String key : new String[] {"noticeId", "timeStamp", "noticeTitle"}) {
                    login.put(key, notice.optString(key));
                }
                login.put("noticeContent", base64(notice.optString("noticeContent")));
            }
            return success(login);
        case "realnameCheck":
            boolean show = realname != null && realname.optBoolean("show") && !verifiedIds.containsKey(account);
            return success(new JSONObject().put("showRealname", show ? 1 : 0)
                    .put("isForce", realname != null && realname.optBoolean("isForce"))
                    .put("isThirdPart", realname != null && realname.optBoolean("isThirdPart") ? 1 : 0)
                    .put("tipsContent", base64(realname == null ? "" : realname.optString("tipsContent"))));
        case "realname":
        case "thirdPartyId":
            return commitRealname(account, request.getOrDefault("name", ""), request.getOrDefault("idCard", ""));
        case "getGiftInfoByUserVipLevel":
            return giftInfo(account, data.optJSONObject("gift"), data.optInt("vip"));
        case "getGiftActivationCode":
            return receiveGift(account, data.optJSONObject("gift"), data.optInt("vip"), request.get("activityId"));
        case "antiAddiction":
        case "getGuardian":
            // none in the data file: off
            JSONObject setting = data.optJSONObject(name.equals("antiAddiction") ? "antiAddiction" : "guardian");
            return success(setting == null ? new JSONObject() : setting);
        case "lotteryDraw":
            // the account's countdown runs from its first ask; the event ends with its chance
            JSONObject lottery = data.optJSONObject("lottery");
            String event = lottery == null ? "" : account + "/" + lottery.optString("id");
            if (lottery == null || lotteryChances.contains(event)) {
                return success(null);
            }
            lotteryStarts.putIfAbsent(event, System.currentTimeMillis());
            long left = lottery.optLong("timeLimit") - (System.currentTimeMillis() - lotteryStarts.get(event)) / 1000;
            return success(new JSONObject().put("id", lottery.optString("id")).put("url", lottery.optString("url"))
                    .put("timeLimit", Math.max(0, left)));
        case "lotteryDrawEnd":
            lottery = data.optJSONObject("lottery");
            boolean chance = lottery != null && lottery.optString("id").equals(request.get("eventId"))
                    && lotteryChances.add(account + "/" + request.get("eventId"));
            return success(new JSONObject().put("receiveLotteryDrawChance", chance));
        default:
            return new JSONObject().put("success", false).put("msg", "unknown request " + name);
        }
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return data == null ? new JSONObject().put("success", false)
                : new JSONObject().put("success", true).put("data", data);
    }

    private JSONObject commitRealname(String account, String name, String idNumber) throws JSONException {
        String problem = account.isEmpty() ? "请先登录" : !name.matches("[\u4e00-\u9fa5·]{2,16}") ? "姓名有误"
                : !isIdNumber(idNumber) ? "身份证号码有误，请检查后重新提交" : null;
        if (problem != null) {
            return new JSONObject().put("success", false).put("msg", problem);
        }
        verifiedIds.put(account, idNumber);
        return new JSONObject().put("success", true).put("msg", "认证成功");
    }

    /** 18 characters: area, a real birth date, sequence and the check character of GB 11643. */
    static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd");
        birth.setLenient(false);
        try {
            birth.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The codes of the gift's stock that nobody received yet. */
    private JSONArray stock(JSONObject gift) throws JSONException {
        JSONArray left = new JSONArray();
        JSONArray codes = gift.optJSONArray("codes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            if (!receivedCodes.containsValue(codes.getString(i))) {
                left.put(codes.getString(i));
            }
        }
        return left;
    }

    private JSONObject giftInfo(String account, JSONObject gift, int vip) throws JSONException {
        if (gift == null) {
            return success(null);
        }
        // server states: 1 can receive, 2 stock empty, 3 VIP too low, 4 received, 5 finished
        int status = receivedCodes.containsKey(account + "/" + gift.optInt("activityId")) ? 4
                : gift.optBoolean("finished") ? 5 : stock(gift).length() == 0 ? 2
                : vip < gift.optInt("codeVip") ? 3 : 1;
        JSONObject info = new JSONObject().put("codeStatus", status).put("codeCounts", stock(gift).length());
        for (String key : new String[] {"activityId", "gameName", "codeVip", "jumpUrl", "bannerUrl"}) {
            info.putOpt(key, gift.opt(key));
        }
        return success(info);
    }

    private JSONObject receiveGift(String account, JSONObject gift, int vip, String activityId) throws JSONException {
        JSONObject result = new JSONObject();
        String key = account + "/" + activityId;
        JSONArray stock = gift == null ? null : stock(gift);
        if (gift == null || gift.optBoolean("finished")
                || !String.valueOf(gift.optInt("activityId")).equals(activityId)) {
            result.put("codeStatus", FINISHED);
        } else if (account.isEmpty()) {
            result.put("codeStatus", FAILED);
        } else if (receivedCodes.containsKey(key)) {
            result.put("codeStatus", RECEIVED_BEFORE);
        } else if (vip < gift.optInt("codeVip")) {
            result.put("codeStatus", VIP_LOW);
        } else if (stock.length() == 0) {
            result.put("codeStatus", STOCK_EMPTY);
        } else {
            receivedCodes.put(key, stock.getString(0));
            result.put("codeStatus", RECEIVED).put("giftKey", stock.getString(0));
        }
        return success(result);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The third party's verification page: the form commits here and tells the SDK's web view. */
    private static String thirdPartyPage() {
        return "<html><body><h3>实名认证</h3><form id=f>姓名 <input name=name><br>"
                + "身份证号 <input name=idCard><br>"
                + "<button>提交</button></form><p id=m></p><script>f.onsubmit=function(){var x=new XMLHttpRequest();"
                + "x.open('POST','/Api/User/thirdPartyId');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);m.textContent=r.msg;if(r.success)"
                + "gamehall.onEvent('gamehall.realNameCheck',JSON.stringify({action:'success'}));};"
                + "x.send(new URLSearchParams(new FormData(f))+'&'+location.search.substring(1));return false;};"
                + "</script></body></html>";
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
