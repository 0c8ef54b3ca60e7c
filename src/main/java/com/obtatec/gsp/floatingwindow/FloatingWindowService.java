/*
 * Runs as a started service that decides once a second whether the game's overlay windows should
 * be on screen, then shows or hides them as a group. On each tick of the static handler it checks
 * four things: this app's package is on top, the platform account is logged in, the game is logged
 * in, and the game is not flagged as in the background. Static flags set elsewhere feed this test.
 * onCreate registers a broadcast receiver and gathers the manager singletons, onStartCommand
 * starts the polling loop, and onDestroy stops it and tears everything down.
 */
package com.obtatec.gsp.floatingwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.notice.NoticeManager;
import com.obtatec.gamesdk.realname.RealNameManager;
import com.obtatec.gamesdk.ticket.TicketManager;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

public class FloatingWindowService extends Service {

    private static final int CHECK_FOCUS_DELAY = 1 * 1000;
    private static final String TAG = "FloatingWindowService";
    private static final String ACTION_UPDATE_VERSION = "com.obtatec.gameservice.UPDATE_VERSION"; // 新版本更新 Action Name
    public static final String ACTION_LOGON_GAMEHALL = "com.obtatec.gamesdk.action.LOGON_GAMEHALL";
    public static final String ACTION_LOGON_GAMEHALL_SUC = "com.obtatec.gameservice.action.LOGON_GAMEHALL_SUC";
    public static final String ACTION_GET_GAME_LOTTERY_DRAW_INFO = "gn.com.android.gamehall.lotterydraw.GET_GAME_LOTTERY_DRAW_INFO";
    public static final String ACTION_ON_GET_LOTTERY_DRAW_INFO = "com.obtatec.gameservice.lotterydraw.ON_GET_LOTTERY_DRAW_INFO";
    public static final String ACTION_GET_ON_COUNT_DOWN_END = "gn.com.android.gamehall.lotterydraw.GET_LOTTERY_DRAW_ON_COUNT_DOWN_END";
    public static final String ACTION_ON_GET_COUNT_DOWN_END_RESULT = "com.obtatec.gameservice.lotterydraw.ON_GET_COUNT_DOWN_END_RESULT";

    private static boolean sGameLoginFlag = false; // 是否游戏SDK登录
    private static boolean sIsNoticeRequestDone = false; // 是否游戏公告请求结束
    private static boolean sIsLogonGameHall = false; // 是否gamehall登录
    /**
     * Bound to the looper of the thread that loads the class; the polling runnable and the public
     * post helpers all run on it, so window changes stay on one thread.
     */
    private static Handler sHandler = new Handler();
    private static Context sAppContext;
    private NoticeManager mNoticeManager;
    private FloatManager mFloatManager;
    private TicketManager mTicketManager;
    private ActivationCodeManager mActivationCodeManager;
    private AddtictionTipManager mAddtictionTipManager;
    private RealNameManager mRealnameManager;
    private BroadcastReceiver mReceiver;
    /**
     * Last foreground state sent to statistics; it lets the resume and pause calls fire only on a
     * change, not on every tick.
     */
    private boolean mIsCurrentApp = false;
    private boolean mIsFloatStateChange = true;
    public static boolean sIsBackground = false; // 游戏是否处于后台运行状态下
    /**
     * Position of the float, kept in step with FloatManager's while it shows; FloatingPopupBox
     * places its panel next to it.
     */
    public static WindowManager.LayoutParams sFloatingWindowParams = new WindowManager.LayoutParams();

    public static synchronized void setGameLoginFlag(boolean gameLoginFlag) {
        sGameLoginFlag = gameLoginFlag;
    }

    public static boolean isGameLoginFlag() {
        return sGameLoginFlag;
    }
    
    public static synchronized void setNoticeRequestDone(boolean noticeRequestDone) {
        sIsNoticeRequestDone = noticeRequestDone;
    }

    public static boolean isNoticeRequestDone() {
        return sIsNoticeRequestDone;
    }
    
    public static synchronized void setLogonGameHall(boolean logonGameHall) {
        sIsLogonGameHall = logonGameHall;
    }
    
    public static boolean isLogonGameHall() {
        return sIsLogonGameHall;
    }
    
    /**
     * Reposts itself at the end of each run, so one post keeps it looping every CHECK_FOCUS_DELAY
     * until removeCallbacks drops it.
     */
    private Runnable mAppFocusCheckRunnable = new Runnable() {
        public void run() {
            boolean isCurrentApp = isCurrentApp();
            showOrHideWindows(isCurrentApp);
            sHandler.postDelayed(mAppFocusCheckRunnable, CHECK_FOCUS_DELAY);
        }

        private void showOrHideWindows(boolean isCurrentApp) {

            boolean isGspLoginFlag = GamePlatformInner.getInstance().isAccountLogin(sAppContext);

            // All four must hold to show. For example, with the app on top and both logins done
            // but sIsBackground true, the windows are hidden. The single & gives the same result
            // as && here because both sides are plain booleans.
            if (isCurrentApp && isGspLoginFlag && sGameLoginFlag & !sIsBackground) {
                // Logs only when the float's visibility is about to flip, while showWindows itself
                // still runs on every tick that passes the test.
                if (!FloatManager.getInstance().mIsFloatShow) {
                    printFloatViewStateChangeLog(isCurrentApp, isGspLoginFlag);
                }
                showWindows();
            } else {
                if (FloatManager.getInstance().mIsFloatShow) {
                    printFloatViewStateChangeLog(isCurrentApp, isGspLoginFlag);
                }
                hideWindows();
            }
        }
    };

    private void printFloatViewStateChangeLog(boolean isCurrentApp, boolean isGspLoginFlag) {

        LogUtils.logd(TAG, "Show FloatWindows is Current App on Top:"
                + isCurrentApp + " isGspLoginFlag:" + isGspLoginFlag + " sGameLoginFlag:"
                + sGameLoginFlag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        LogUtils.logd(TAG, "onCreate");
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        startAppFocusCheck();
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return START_NOT_STICKY;
    }

    private void init() {

        // Without the platform context the service stops before registering the receiver or
        // creating managers, so those fields stay null; exit checks each one before use.
        if(GamePlatformInner.getAppContext() == null) {
            LogUtils.loge("test", "GamePlatformInner.getAppContext() == null");
            stopSelf();
            return;
        }

        // One receiver handles version updates, game-hall logon success and the two lottery-draw
        // replies.
        mReceiver = new UnreadStatusManager.UnreadBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_VERSION);
        filter.addAction(ACTION_LOGON_GAMEHALL_SUC);
        filter.addAction(ACTION_ON_GET_LOTTERY_DRAW_INFO);
        filter.addAction(ACTION_ON_GET_COUNT_DOWN_END_RESULT);
        registerReceiver(mReceiver, filter);

        // Stored statically because the polling runnable reads it for the account-login check and
        // getAppContext hands it to other classes.
        sAppContext = getApplicationContext();
        mNoticeManager = NoticeManager.getInstance();
        mFloatManager = FloatManager.getInstance();
        mTicketManager = TicketManager.getInstance();
        mActivationCodeManager = ActivationCodeManager.getInstance();
        mRealnameManager = RealNameManager.getInstance();
        mAddtictionTipManager = AddtictionTipManager.getInstance();
    }

    private void startAppFocusCheck() {
        // Removing first means repeated start commands never stack loops: three starts in a row
        // still give one check per second.
        sHandler.removeCallbacks(mAppFocusCheckRunnable);
        sHandler.post(mAppFocusCheckRunnable);
    }

    private boolean isCurrentApp() {
        // False when the top-package lookup returns null, since equals on a null argument returns
        // false.
        return getPackageName().equals(Util.getTopActivityPkgName());
    }
    
    private void hideWindows() {

        // Runs on every hiding tick, but the pause call fires only on the first one after the app
        // was in front.
        foreToBackStatis();
        mNoticeManager.hideNotice();
        mFloatManager.dismissFloat();
        mTicketManager.hide();
        mActivationCodeManager.hideActivationCode();
        mAddtictionTipManager.hidePopup();
    }
    
    private void showWindows() {

        // Order matters. The float is shown before its position is copied out, and a shown
        // real-name prompt, or else a shown notice, ends the tick.
        backToForeStatis();
        mFloatManager.showFloat();
        // Refreshed on every tick, so the shared position follows the float if the manager moves
        // it.
        sFloatingWindowParams.x = mFloatManager.getFloatX();
        sFloatingWindowParams.y = mFloatManager.getFloatY();
        mTicketManager.show();
        boolean isShowRealName = mRealnameManager.showRealNameIfNeed();
        // When the real-name prompt shows, the anti-addiction request, the notice and the
        // activation code are all skipped on this tick.
        if (isShowRealName) {
            return;
        }
        boolean isHasRequestAntiInfo = mAddtictionTipManager.isHasRequestData();
        // Requested from the network on each showing tick until the tip manager reports that it
        // has data.
        if (!isHasRequestAntiInfo) {
            NetworkUtil.getAntiAddictionInfoFromNet();
        }
        boolean isShowNotice = mNoticeManager.showNoticeIfNeed();
        // A shown notice takes priority over the activation code on this tick.
        if (isShowNotice) {
            return;
        }
        mActivationCodeManager.showActivationCodeIfNeed();

    }

    private void foreToBackStatis() {
        if (mIsCurrentApp) {
            mIsCurrentApp = false;
            StatisHelper.get().zaltaviaOnPause();
        }
    }

    private void backToForeStatis() {
        if (!mIsCurrentApp) {
            mIsCurrentApp = true;
            StatisHelper.get().zaltaviaOnResume();
        }
    }

    /**
     * Puts the float back to its plain state after a button of the panel was used.
     */
    public void reset() {
        if (mFloatManager != null && mFloatManager.mIsFloatShow) {
            mFloatManager.resetFloat();
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * These helpers let other classes schedule work on the same handler as the polling loop.
     */
    public static void removeCallbacks(Runnable runnable) {

        sHandler.removeCallbacks(runnable);
    }

    public static void post(Runnable r) {

        sHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {

        sHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void onDestroy() {
        exit();
        super.onDestroy();

        LogUtils.logd(TAG, "Service exit");
    }

    private void exit() {
        // Polling is stopped first so a pending tick cannot show windows again after their
        // managers exit.
        sHandler.removeCallbacks(mAppFocusCheckRunnable);

        if (mNoticeManager != null) {
            mNoticeManager.exit();
        }
        if (mFloatManager != null) {
            mFloatManager.exit();
        }
        if (null != mRealnameManager) {
            mRealnameManager.exit();
        }
        if (null != mActivationCodeManager) {
            mActivationCodeManager.exit();
        }
        if (null != mAddtictionTipManager) {
            mAddtictionTipManager.exit();
        }
        // Clears the stored account along with the windows.
        Constant.sAccount = "";
        NetworkUtil.cancleTimer();
        // Null when init stopped early, because the receiver is registered only after the context
        // check passes.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


}
