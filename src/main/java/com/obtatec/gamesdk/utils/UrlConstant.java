/*
 * Fixed endpoint addresses the SDK requests for ads, gift tickets, anti-addiction, login
 * reporting, game upgrades, unread counts, messages, gift activation codes, real-name checks,
 * quit-game settings and guardian info. Each is a public static final String set to a literal, so
 * the compiler inlines it into callers, and code that reads one must be rebuilt after a value
 * changes.
 */
package com.obtatec.gamesdk.utils;

/**
 * @ClassName: UrlConstant
 * @Description: 网络请求URL常量
 */
public class UrlConstant {
    public static final String NOTICE_URL = "https://api.game-center.example/api/Sdk_Ad/adList";
    public static final String NEW_NOTICE_URL = "https://api.game-center.example/api/Sdk_Ad/newestAd";
    public static final String GIFT_ATICKET_URL = "https://api.game-center.example/api/sdk_ad/ticket";// 礼券
    public static final String ANTI_ADDICTION_URL = "https://api.game-center.example/api/User/antiAddiction";// 防沉迷
    public static final String SUBMIT_LOGIN_INFOR_URL = "https://www.game-center.example/Api/Unionlogin/Unionlogin";

    public static final String GAME_UPGRADE_URL = "https://api.game-center.example/Api/Sdk_Game/gameUpgrade";// 游戏升级
    public static final String GAME_HALL_DOWNLOAD_URL = "https://api.game-center.example/Api/Sdk_Game/gamehallDownload";// 游戏中心下载
    public static final String TICKET_UNREAD_COUNT_URL = "https://api.game-center.example/Api/Sdk_Unread/ticket";// 礼券未读
    public static final String GIFT_UNREAD_COUNT_URL = "https://api.game-center.example/Api/Sdk_Unread/gift";// 礼包未读
    public static final String STRATEGY_UNREAD_COUNT_URL = "https://api.game-center.example/Api/Sdk_Unread/strategy";// 攻略未读

    /**
     * The trailing "?" lets callers append query parameters straight onto the string with no
     * separator of their own.
     */
    public static final String NEW_MESSAGE_URL = "https://api.game-center.example/api/msg/getMyMsg?"; // 新近消息通知

    // 礼包激活码
    public static final String GET_GIFT_ACTICATION_CODE_INFO = "https://api.game-center.example/Api/Sdk_Gift/getGiftInfoByUserVipLevel?";
    public static final String RECEIVE_GIFT_ACTICATION_CODE_INFO = "https://api.game-center.example/Api/Sdk_Gift/getGiftActivationCode"; // 领取激活码
    public static final String REALNAME_CHECK = "https://api.game-center.example/Api/User/realnameCheck";// 实名认证校验
    /**
     * A query parameter is already present, so any further parameter must be joined with "&", not
     * "?".
     */
    public static final String REALNAME_COMMIT = "https://api.game-center.example/Api/User/realname?jarType=online";// 实名认证提交
    public static final String REALNAME_AGREEMENT = "https://api.game-center.example/Client/About/auth";// 实名认证协议
    public static final String THIRD_REAL_NAME_VERIFY = "https://api.game-center.example/game/Sdk_Ident/index?";// 第三方实名认证
    public static final String REAL_NAME_VERIFY = "https://api.game-center.example/Api/User/thirdPartyId";

    /**
     * Ends in "id=", so the game id is concatenated directly; appending 42 gives the query id=42.
     */
    public static final String GAME_HALL_DETAIL_H5_URL = "https://www.game-center.example/index/detail?id=";

    // 退出游戏
    public static final String GAME_QUIT_INFO = "https://api.game-center.example/Api/Sdk_Drainage/getDrainageSet?jarType=online";

    // 监护信息
    public static final String SUPERVISE_INFO = "https://api.game-center.example/Api/Sdk_Guardian/getGuardian";
}
