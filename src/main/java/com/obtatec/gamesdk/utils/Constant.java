package com.obtatec.gamesdk.utils;

/**
 * The logged-in account, as GamePlatformInner stores it when a login completes. Empty before a
 * login and after FloatingWindowService exits.
 */
public class Constant {

    // phone number of the account
    public static String sAccount = "";
    // user id
    public static String sUuid = "";
    public static String sPlayerId = "";
}
