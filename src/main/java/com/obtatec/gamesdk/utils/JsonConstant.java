/*
 * Holds JSON key names as string constants with no methods or state, so callers read the fields
 * directly. Several values are the same as keys in JSONParser, such as "data", "timeStamp",
 * "status" and "success".
 */
package com.obtatec.gamesdk.utils;

public class JsonConstant {

    public static final String SYSTEM_MSG_TIME_STAMP = "systemMsgTimeStamp";
    public static final String DATA = "data";
    public static final String SERVER_TIME = "serverTime";
    public static final String UNREAD_COUNT = "unreadCount";

    public static final String TIME_STAMP = "timeStamp";
    public static final String ID = "id";

    public static final String COUNT_DOWN_EVENT_INFO = "countDownEventInfo";
    /**
     * The event's link is read from the plain "url" key, not from a prefixed one.
     */
    public static final String EVENT_URL = "url";
    public static final String EVENT_TIME_LIMIT = "timeLimit";

    public static final String RECEIVE_LOTTERY_DRAW_CHANCE = "receiveLotteryDrawChance";


    public static final String GAME_ID = "gameId";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String TEXT = "text";
    /**
     * The Java name and the key differ in word order: ID_EVENT holds "eventId".
     */
    public static final String ID_EVENT = "eventId";
    public static final String CONTENT_ID = "contentId";
    public static final String PACKAGE_NAME = "packageName";

    public static final String STATUS = "status";
    public static final String TIME_INTERVAL = "timeInterval";

    public static final String ACTION = "action";
    public static final String OBJECT = "object";
    public static final String INTERSRC = "intersrc";

    public static final String SUCCESS = "success";
}
