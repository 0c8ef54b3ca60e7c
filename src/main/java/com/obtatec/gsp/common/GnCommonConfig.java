/*
 * Holds the SDK's shared settings: log switches, storage sizes, timeouts, request and intent keys,
 * asset paths and backend result codes. It also has public mutable static fields that other code
 * sets and reads at runtime, such as the app ids, the init flag, the login flag and the
 * new-version state. The only logic runs at class loading: the static initializer chooses
 * sRequestUrl by checking for marker paths on external storage. isSDKResultCode tells the SDK's
 * own negative codes, such as "-10000", apart from backend codes such as CODE_OK by comparing
 * strings.
 */
package com.obtatec.gsp.common;

import android.Manifest;
import android.os.Environment;

import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;

/**
 * SDK的相关配置
 */
public class GnCommonConfig {
	/**
	 * Shared log tag; it is a plain constant, separate from the switches below that decide whether
	 * anything is logged.
	 */
	public static final String TAG = "GSPSDK";

	// 供调试时使用，可打开或关闭打印详细异常信息开关
	public static boolean sPrintExceptionMessage = false;

	// 供调试时使用，可打开或关闭打印详细log信息开关
	public static boolean LOG = true;

	// 各级别log的开关
	public static final boolean LOGV = true;
	/**
	 * The per-level switches are final constants set to true, so changing them needs a rebuild;
	 * only LOG and sPrintExceptionMessage above can be flipped at runtime.
	 */
	public static final boolean LOGI = true;
	public static final boolean LOGD = true;
	public static final boolean LOGW = true;
	public static final boolean LOGE = true;

	// 广告标识
	public static final String GN_BASEAD_FLAG = "GnBaseAdFlag";
	// 弹窗标识
	public static final String GN_POPUPWINDOW_FLAG = "PopupWindowFlag";
	// 创建文件的标识
	public static final String GN_FILE_FLAG = "gn_";
	// 创建临时文件的标识
	public static final String GN_TEMP_FILE_FLAG = "gntemp_";
	// 每个sdk所占用的SD卡的空间默认为500M
	public static final int GN_SDCARD_SPACE = 1024 * 1024 * 500;
	// 每个sdk所占用的Android Data分配的内存空间默认为500M
	public static final int GN_FLASH_SPACE = 1024 * 1024 * 500;

	// 必须设置融合的game appid，在调用SDK入口函数一定要设置GSP appid
	public static String sGnAppId = "";
	// 获取验证码的URL地址
	public static String sRequestUrl = "";
	// 测试的文件路径
	public static final String FLAG_TEST_ENVIRONMENT = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "t-pay";
	// 开发的文件路径
	public static final String FLAG_DEV_ENVIRONMENT = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "d-pay";
	// 分隔符
	public final static String SYMBOLSFLAG = ",";
	// 赋值符号
	public static final String ASSIGNMENTFLAG = "=";
	// 开始标识
	public static final String STARTFLAG = "{";
	// 结束标识
	public static final String ENDFLAG = "}";

	// 每秒记录的信息数量
	public static final int SENDLOG_SIZE = 1;

	// 连接超时时间
	public static final int CONNECT_TIMEOUT = 20 * 1000;

	// 网络读取的超时时间
	public static final int READ_TIMEOUT = 20 * 1000;

	// 接收服务端消息的延迟时间，milliseconds单位
	public static final long DELAY_FOR_RECEIVE_SERVER_MESSAGE = 5 * 1000;

	// 接收服务端消息的间隔时间，milliseconds单位
	public static final long PERIOD_FOR_RECEIVE_SERVER_MESSAGE = 60 * 60 * 1000;

	// 用户标识
	public static final String USERFLAG = "userflag";

	// 宽度百分比
	public static final double WIDTH_PROPORTION = 1;

	// 高度百分比
	public static final double HEIGTH_PROPORTION = 0.5;
	// 云后台存储验证码的key
	public static final String VERIFICATION_CODE = "gn_verificationCode";
	//混淆后的游戏名称的标识
	public static final String VERIFICATION_CODE_FLAG = "qxhl_123";
	// Freeme混淆的值
	public static final String GSP = "gsp";
	// 广告类型获取失败与从gp获取的值
	public static final String ERROR_AD_TYPE = "-1";
	/**
	 * Ad types are kept as strings, not ints: STATCIAD_TYPE, INTERACT_ADTYPE and APP_LIST_ADTYPE
	 * hold "0", "1" and "2", and ERROR_AD_TYPE holds "-1". Compare them with equals, not ==, when
	 * the value comes from parsed input.
	 */
	public static final String STATCIAD_TYPE = "0";

	public static final String INTERACT_ADTYPE = "1";

	public static final String APP_LIST_ADTYPE = "2";

	// 默认的广告最大值
	public static final int PAGE_SIZE = 10;
	// 缓存位置
	public static final String LOCATION = GN_FILE_FLAG + "location";
	// 缓存更新任务临时文件名
	public static final String UPDATE_APP = GN_TEMP_FILE_FLAG + "gnUpdateApp.apk";
	// 缓存下载任务临时文件前缀
	public static final String DOWNLOAD_APP_FLAG = GN_TEMP_FILE_FLAG + "gnDownloadApp_";
	// 缓存任务的标签
	public static final String TASK_TAG = "taskTag";
	// 后端自动更新的参数
	public static final String APP_ID = "app_id";
	/**
	 * PACKAGE_NAME has the same value, "packageName", as COME_FROM_PACKAGE_NAME further down, so
	 * either constant produces the same key in a map or request.
	 */
	public static final String PACKAGE_NAME = "packageName";
	public static final String IMSI = "imsi";// IMSI
	public static final String IS_EMULATOR = "isEmulator";// 是否为模拟器
	public static final String DEFAULT_DISPLAY_WIDTH = "defaultDisplayWidth";// 游戏分辨率的宽(像素)
	public static final String DEFAULT_DISPLAY_HEIGHT = "defaultDisplayHeight";// 游戏分辨率的高度(像素)
	// 权限数组
    public static final String[] PERMISSION_ARRAY = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_TASKS,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE};

    public static final String PERMISSION_FLAG = "permissionFlag";

    /**
     * The verification result is an int here, 0 for success and 1 for failure, unlike the string
     * result codes further down.
     */
    public static final int VERIFICATION_CODE_SUCCESS = 0;

	public static final int VERIFICATION_CODE_FIALED = 1;

	// 是否开启检测更新功能，默认开启
	public static boolean CHECK_UPDATE = true;

    /**
     * REQUEST_PARAMTER_VERSIONCODE below is assigned from this constant, so both names always give
     * the key "versionCode"; changing this value changes both.
     */
    public final static String VERSION_CODE = "versionCode";

    // 等待初始化的时间
	public final static int WAIT_FOR_INIT_TIME = 2000;
	
	/**
	 * This is a count that goes with WAIT_FOR_INIT_TIME. At 2000 ms per check, five checks span
	 * 10,000 ms in total.
	 */
	public final static int WAIT_FOR_INIT_TIME_CHECK_NUMBER = 5;

	// ///////////////////////云后台旧版本参数//////////////////////
	// email请求参数
	public static final String REQUEST_PARAMTER_EMAIL = "email";
	// adId请求参数
	public static final String REQUEST_PARAMTER_ADID = "adId";
	// mobile请求参数
	public static final String REQUEST_PARAMTER_MOBILE = "mobile";
	// verification请求参数
	public static final String REQUEST_PARAMTER_VERIFICATION = "verification";
	// location请求参数
	public static final String REQUEST_PARAMTER_LOCATION = "location";
	// 版本号参数
    public static final String REQUEST_PARAMTER_VERSIONCODE = VERSION_CODE;
    // 奖励key参数
	public static final String REQUEST_PARAMTER_REWARDKEY = "rewardKey";
	// sd卡最小可用空间
	public static final int MIN_SDCARD_SIZE = 1024 * 1024 * 100;

	// ///////////////// 应用市场自动更新/////////////////////////////
	// 应用未安装
	public static final int NOT_INSTALL = 0;
	// 已经安装
	public static final int INSTALLED = 1;
	// 安装过旧版本
	public static final int OLD_VERSION = 2;
	// 更新检测时间
	public static final int APP_UPDATE_WAIT_TIME = 3000;
	// 弹窗广告的同步对象
	public static final Object POPUPWINDOW_SYNC = new Object();
	// 弹窗广告的同步时间
	public static final int POPUPWINDOW_SYNC_WAIT_TIMEOUT = 60000;
	// GnAd是否加载完成
	public static final String GNAD_IS_LOADED = "isLoaded";
	// 自动更新时，进度条在通知栏显示的延时时间，也是进度框的显示时间
	public static final int APP_UPDATE_NOTIFY_WAIT_TIME = 0;
	// 是否有子线程在运行
	public static boolean IS_RUNNING_THREAD = false;
	// 每次循环等待时间
	public static final int CHECK_RNNING_THREAD_SLEEP = 300;
	// 查找新版本服务器地址
	public static final String GET_DOWNLOAD_URL = "checkUpgrade.do";
	// 配置信息路径
	public static final String LOCAL_CONFIG_FILE_PATH = "gionee/";
	// 子部件配置文件名
	public static final String COMPONENT_CONFIG = "gn_component_config.json";
	
	// 子部件之间的依赖关系文件名
	public static final String DEPEND_CONFIG = "gn_depend_config.json";

	// 弹出的窗口的主题
	public static final int GLOBAL_DIALOG_THEME = 16973839;
	// 换行
	public static final String NEW_LINE = "\r\n";
	// 图片路径
	public static final String LOCAL_DRAWABLE_FILE_PATH = "gionee/drawable/";
	// 下载按钮图片
	public static final String DOWNLOAD_BUTTON_NORMAL = LOCAL_DRAWABLE_FILE_PATH + "download_button_normal.png";
	// 下载按钮按下效果图
	public static final String DOWNLOAD_BUTTON_STATE_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "download_button_state_pressed.png";
	// 下载按钮禁用效果图
	public static final String DOWNLOAD_BUTTON_STATE_DISABLE = LOCAL_DRAWABLE_FILE_PATH
			+ "download_button_state_disable.jpg";

	// 取消按钮按钮图片
	public static final String CANCEL_BUTTON_NORMAL = LOCAL_DRAWABLE_FILE_PATH + "cancel_button_normal.png";
	// 取消按钮按下效果图
	public static final String CANCEL_BUTTON_STATE_PRESSED = LOCAL_DRAWABLE_FILE_PATH + "cancel_button_state_pressed.png";

	/*************************************** 悬浮窗图标 ***************************************/
	// Amigo logo图标
	public static final String PAY_AMIGO_LOGO = LOCAL_DRAWABLE_FILE_PATH + "pay_amigo_logo.png";
	// 悬浮拖动图标，默认状态
	public static final String PAY_FLOATING_WINDOW_DEFAULT = LOCAL_DRAWABLE_FILE_PATH+ "pay_floating_window_default.png";
	// 悬浮拖动图标，点击状态
	public static final String PAY_FLOATING_WINDOW_PRESSED = LOCAL_DRAWABLE_FILE_PATH+ "pay_floating_window_pressed.png";
	// 悬浮拖动图标，箭头向左
	public static final String PAY_FOATING_WINDOW_LEFT = LOCAL_DRAWABLE_FILE_PATH + "pay_foating_window_left.png";
	// 悬浮拖动图标，箭头向右
	public static final String PAY_FOATING_WINDOW_RIGHT = LOCAL_DRAWABLE_FILE_PATH + "pay_foating_window_right.png";
	// 个人中心图标，默认状态
	public static final String PAY_INDIVIDUAL_CENTER_DEFAULT =LOCAL_DRAWABLE_FILE_PATH + "pay_individual_center_default.png";
	// 个人中心图标，点击状态
	public static final String PAY_INDIVIDUAL_CENTER_PRESSED = LOCAL_DRAWABLE_FILE_PATH+ "pay_individual_center_pressed.png";
	// 快速充值器图标，默认状态
	public static final String PAY_RAPID_RECHARGE_DEFAULT = LOCAL_DRAWABLE_FILE_PATH + "pay_rapid_recharge_default.png";
	// 快速充值器图标，点击状态
	public static final String PAY_RAPID_RECHARGE_PRESSED = LOCAL_DRAWABLE_FILE_PATH + "pay_rapid_recharge_pressed.png";
	// 快速充值器图标，有特惠活动时的状态
	public static final String PAY_RAPID_RECHARGE_HAS_PRESENT_EVENT = LOCAL_DRAWABLE_FILE_PATH + "pay_rapid_recharge_has_present_event.png";

	// 制造商
	public final static String RO_PRODUCT_MANUFACTURER = "GiONEE";

	// 商品
	public final static String PRODUCT = "product";

	// 版本
	public final static String VERSION = "version";

	// 清单号
	public final static String ROM = "rom";

	// 机型
	public final static String MODEL = "model";

	// 平台
	public final static String PLATFORM = "platform";

	public static final String MD5 = "md5";
	public static final String TEST = "test";
	// 初始化的成功与失败一般与支付的初始化有关
	public static Boolean sIsInitSuccess = false;
	//GSP的最小版本
	public static final String GSP_MIN_ROM="4.0.0";
	//GSP SDK的版本
	public static String sGSPVersion = "";
	//悬浮框初始位置的停靠模型
	public static GnEFloatingBoxPositionModel sOriginPositionModel = GnEFloatingBoxPositionModel.LEFT_BOTTOM;
	//悬浮窗服务名称
	public static final String FLOATING_WINDOW_SERVICE = "com.obtatec.gsp.floatingwindow.FloatingWindowService";
	//当前app的AppId
	public static String sAppId = "";
	//当前app的类型，默认值是GnEType.GAME
	public static GnEType sGnEType = GnEType.GAME;
	//GnEType的传递类型
	public static final String GnETypeIntent = "GnEType";
	//账户注销广播的action
	public static String sAccountLogoutNotifyAction = "com.obtatec.gsp.accountLogout";
	// SDK的模块名称
	public static final String APP_PACKAGE = "com.obtatec.gsp";
	// SDK的模块名称
	public static final String GSP_SDK_MODULE_NAME = APP_PACKAGE;
	// 游戏模块名称
	public static final String GSP_GAME_SDK_MODULE_NAME = "GioneeGameSdk";
	// 读取模块的版本号的Build路径
	public static final String COM_GIONEE_SDK_BUILD ="com.obtatec.sdk.Build";
	// SDK模块版本格式的后缀
	public static final String SDK_MODULE_NAME_SUFFIX = ".version";
	// 连续点击事件间隔时间 2秒
	public static final int DOUBLE_CLICK_INTERVAL = 2*1000;
	// 自动安装,等待合时间
	public static final int AUTO_INSTALL_WAITTING_INTERVAL = 15*1000;
	
	// 错误码
	public static final String STATUS = "status";
	// 当前时间
	public static final String TIMESTAMP = "timestamp";
	
	// 后台接口，调用成功
	public static final String CODE_OK = "200000000";
	// 领取金币接口
	public static final String CODE_OK_FOR_GOLD_COIN = "200060000";

	// 金币显示
	public static final String GOLD_COIN = "gold_coin";
	// 登录流水的key
	public final static String PLAYER_ID = "playerId";
	// 游戏appid
	public final static String GAME_APPID = "gameAppId";
	// 调用登录页面
	public static final String INVOKE_LOGIN_PAGE = "invokeLoginPage";
	// 调用通知成功
	public static final String INVOKE_NOTICE = "invokeNotice";
	// 点击通知成功
	public static final String CLICK_NOTICE = "clickNotice";
	// 当前app是否为当前的app
	public static final String IS_CURRENT_APP = "isCurrentApp";
	// 返回的结果
	public static final String RESULT = "result";
	// 联运统计SDK设置间隔时间
	public static final long YOUJUAGENT_SETCONTINUESESSIONMILLIS = 300 * 1000;
	// 返回码--开始--
	// 订单错误码
	public final static String RESULT_CODE_ORDER_ERROR = "-10000";
    /**
     * Every code in this block is a string that starts with '-', so isSDKResultCode returns true
     * for each of them. Backend codes such as CODE_OK ("200000000") start with a digit and return
     * false.
     */
    public final static String RESULT_CODE_ACTION_OPERATING_INTERVAL_TIME_NOT_ENOUGH_ERROR = "-10001";
	// 操作已经执行过的错误码
	public static final String RESULT_CODE_ACTION_EXECUTED_ERROR = "-10002";
    public final static String RESULT_CODE_ACTION_INSTALL_ERROR = "-10003";
    public final static String RESULT_CODE_ICON_TOO_LARGE_EXCETION = "-10004";
    public final static String COME_FORM = "come_form";
    /**
     * 启动类全名 key
     */
    public static final String INTENT_EXTRA_KEY_TARGET_ACTIVITY_ACTION = "target_activity_action";
    /**
     * 悬浮窗信息
     */
    public static final String INTENT_EXTRA_KEY_FLOATING_WINDOW_TITLE = "floating_window_title";
    /**
     * 是否是联合推广应用
     */
    public static final String INTENT_EXTRA_KEY_PROMOTION = "promotion";

    public static final String INTENT_EXTRA_KEY_SILENT_INSTALL_FILE_PATH = "silent_install_file_path";
    // 门户和游戏传输关联字符串的key
    public static final String ASSOCIATE_STRING = "as";

    public static final String TELEPHONE_NUMBER = "tn";

    public static final String USER_ID = "u";

    public static final String pid = "pid";

    public static final String NAME = "na";

    public static final String COM_GIONEE_ACCOUNT = "com.obtatec.account";

    /**
     * The charset name as a string, for APIs that take an encoding by name.
     */
    public static final String UTF_8 = "UTF-8";
    
    public static final String CHANNEL = "channel";
    
    // 判断用户是不是还在账户中登录状态
    public static boolean sGioneeAccountIsLogin = false;

    //创建订单回调方法，返回信息
    public static final String ORDER_RESPONSE_INFO = "order_response_info";

    public static final String TOKEN_ID = "token_id";

    public static final String OUT_ORDER_NO = "out_order_no";

    public static final String SUBMIT_TIME = "submit_time";

    public static final String RED_PACKAGE_ID = "red_package_id";

    public static final String DEFAULT_VALUE = "";

    // 返回码--结束--
    
    public static GnECheckServerNewVersion sCheckServerNewVersion = GnECheckServerNewVersion.INIT;

    /**
     * sCheckServerNewVersion starts at INIT. Each constant carries an explicit int (0, 1, 2) that
     * getValue returns.
     */
    public static enum GnECheckServerNewVersion {
        /**
         * These numbers match the ordinals only because of the declaration order. Store or compare
         * getValue(), not ordinal(), so that reordering or inserting constants keeps the codes
         * stable.
         */
        INIT(0), NO_NEW_VERSION(1), HAS_NEW_VERSION(2);
        private final int value;

        private GnECheckServerNewVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static String sServerNewVersionName = "";

    /**
     * Same string as PACKAGE_NAME, so the two keys are the same.
     */
    public static final String COME_FROM_PACKAGE_NAME = "packageName";

    public static final String BUSINESS_TYPE = "business_type";

    public static final String PAY ="pay";

    public static final String DOWNLOAD_APK = "download_apk";

    public static final String FILE_PATH = "filePath";

	/**
	 * 判断状态码是否为SDK自身的返回码（小于"0"）
	 */
	public static boolean isSDKResultCode(String code) {
		// The comparison is lexicographic, not numeric. For "-10000" the first chars are '0' (48)
		// and '-' (45), giving 3 > 0, so the result is true. For "200000000" it is '0' minus '2' =
		// -2, so the result is false. "0" itself gives 0, so false. A null code throws
		// NullPointerException.
		return "0".compareTo(code) > 0;
	}

    static {
        // This runs once, when the class is initialized, and after the field initializers written
        // above it, so both marker paths are already built from the external storage directory. It
        // replaces the empty default of sRequestUrl, but the field stays public and mutable, so
        // later code can overwrite it.
        sRequestUrl = checkURL();
    }
    
    /**
     * The dev marker is checked first and the test marker second. Both lead to the same test
     * address, so a dev marker only short-circuits the second check. With neither marker present,
     * the release address is returned.
     */
    private static String checkURL() {

    	// Both base addresses end with '/', so a relative name such as GET_DOWNLOAD_URL
    	// ("checkUpgrade.do") can be appended directly.
    	String releaseURL = "http://update.example/synth/open/";
        String testURL = "http://test.example/synth/open/";
        // This runs during static initialization, so an unchecked exception thrown from isFileExit
        // would show up as ExceptionInInitializerError on the first use of GnCommonConfig.
        if (GnCreateOrderUtils.isFileExit(FLAG_DEV_ENVIRONMENT)) {
            return testURL;
        }else if (GnCreateOrderUtils.isFileExit(FLAG_TEST_ENVIRONMENT)) {
            return testURL;
        } else {
            // The result when neither marker path is reported to exist.
            return releaseURL;
        }
    }
}
