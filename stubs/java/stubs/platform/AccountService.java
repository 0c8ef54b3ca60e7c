/*
 * Stand-in for the account service of the platform app (package com.obtatec.gsp), a sign-in
 * service that can't be had here. The SDK binds it with the action
 * com.obtatec.account.aidl.GSPAccountInterface; the host hands it this binder. It holds the one
 * account that signed in through LoginActivity: user id and token are derived from the phone
 * number and nick name given there, the player id from the user id and the game's app id.
 * queryPromotion answers the promotion that the host sets (sPromotionTitle), or none.
 */
package stubs.platform;

import com.obtatec.account.aidl.GSPAccountInterface;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountService extends GSPAccountInterface.Stub {

    /** The platform app's package and the version that the host installs. */
    public static final String PACKAGE = "com.obtatec.gsp";
    public static final String VERSION = "4.0.5.a";

    private static String sPhone;
    private static String sNickName;
    private static String sUserId;
    private static String sToken;

    /** Signs the account in and answers the "accountStatus" JSON of the login result. */
    public static synchronized String signIn(String appId, String phone, String nickName) {
        sPhone = phone;
        sNickName = nickName;
        sUserId = hash("user:" + phone).substring(0, 16).toUpperCase();
        sToken = hash(sUserId + ":" + nickName + ":" + System.nanoTime());
        return accountStatus(appId);
    }

    /** The "accountStatus" JSON of the account that is signed in, or null. */
    public static synchronized String accountStatus(String appId) {
        if (sUserId == null) {
            return null;
        }
        try {
            return new JSONObject().put("pid", playerId(appId)).put("as", sToken).put("tn", sPhone)
                    .put("na", sNickName).put("u", sUserId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String playerId(String appId) {
        return hash(appId + ":" + sUserId).substring(0, 20);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean isAccountLogin(String appId) {
        return sUserId != null;
    }

    @Override
    public synchronized Map getBIInfo(String appId) {
        Map<String, String> info = new HashMap<String, String>();
        if (sUserId != null) {
            info.put("playerId", playerId(appId));
            info.put("userId", sUserId);
            info.put("tn", sPhone);
            info.put("playerName", sNickName);
        }
        return info;
    }

    /** A new account has no gold coins; an app-store stand-in answers unpaid. */
    @Override
    public synchronized String getGoldCoin(String appId) {
        return sUserId == null ? "{\"status\":\"unlogin\"}" : "{\"status\":\"200060000\",\"gold_coin\":\"0\"}";
    }

    /** No present event for anybody. */
    @Override
    public String getPresentEvent(String appId, String timestamp) {
        return "{\"status\":\"none\",\"timestamp\":\"" + timestamp + "\"}";
    }

    @Override
    public synchronized void logoutAccount(String appId) {
        sPhone = sNickName = sUserId = sToken = null;
    }

    @Override
    public synchronized String getUserId(String appId) {
        return sUserId == null ? "" : sUserId;
    }

    @Override
    public synchronized String getInfo(String appId) {
        if (sUserId == null) {
            return "{\"status\":\"unlogin\"}";
        }
        return "{\"u\":\"" + sUserId + "\",\"token\":\"" + sToken + "\",\"tn\":\"" + sPhone + "\",\"ul\":\"1\"}";
    }

    /** The title of the promotion that the host offers the game; null: none. */
    public static volatile String sPromotionTitle;

    /** The host's promotion ("rsp_code" 0000, its title in the "body" JSON), or 0001: none. */
    @Override
    public String queryPromotion(String appId) {
        String title = sPromotionTitle;
        if (title == null) {
            return "{\"rsp_code\":\"0001\",\"body\":\"\"}";
        }
        try {
            String body = new JSONObject().put("floating_window_title", title).put("app_id", appId).toString();
            return new JSONObject().put("rsp_code", "0000").put("body", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
