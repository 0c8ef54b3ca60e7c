/*
 * Singleton that shows a timed anti-addiction popup next to the floating window.
 * parseAntiAdditionInfo reads the server settings, and when the tip is open it calls init, which
 * builds the view, registers a broadcast receiver and schedules an alarm mHours ahead. Each alarm
 * either shows the popup at once or sets mIsNeedShow, so that the next game event shows it; the
 * alarm is then scheduled again. A shown popup hides itself after TIP_SHOW_TIME, and exit undoes
 * the setup.
 */
package com.obtatec.gamesdk.antictiontip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import org.json.JSONException;
import org.json.JSONObject;

public class AddtictionTipManager {

    /**
     * Value of "openStatus" that turns the tip on.
     */
    public static final String OPEN = "1";
    public static final String ACTION_ADDICTION_TIP_MESSAGE = "com.obtatec.gameservice.ADDICTION_MESSAGE";
    /**
     * 5000 ms that a shown popup stays up before mDissmissRunable removes it.
     */
    private static final long TIP_SHOW_TIME = 5 * 1000;
    private static AddtictionTipManager sInstance;
    public boolean mIsPopupShow = false;
    /**
     * Set when an alarm fires but the popup cannot be shown; the game listener checks it, and
     * showPopupView or exit clears it.
     */
    public boolean mIsNeedShow = false;
    /**
     * Hours between tips, set only from a positive "timeInterval".
     */
    public int mHours;
    private AddtictionTipView mPopupView;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManagerHelper mWindowHelper;
    private BroadcastReceiver mTipReceiver;
    /**
     * True once any JSON reply was parsed, whether or not the tip is open.
     */
    private boolean mHasRequested = false;
    private AlarmManager mAlarmManager;
    private PendingIntent mSender;
    private Context mContext;
    /**
     * Posted by showPopupView so that the popup closes itself.
     */
    private Runnable mDissmissRunable = new Runnable (){
        @Override
        public void run() {
            hidePopup();
        }
    };
    
    private AddtictionTipManager () {
    	mWindowHelper = WindowManagerHelper.getInstance();
    	// The context comes from FloatingWindowService when getInstance first runs, and later
    	// receiver and alarm calls use it.
    	mContext = FloatingWindowService.getAppContext();
    }
    
    public static AddtictionTipManager getInstance () {
        if (null == sInstance) {
            sInstance = new AddtictionTipManager();
        }
        return sInstance;
    }
    
    public void init () {
        // init locks on the singleton itself, so it must be reached through getInstance.
        synchronized(sInstance) {
            if (null == mPopupView) {
                mPopupView = new AddtictionTipView(mContext);
            }
            initTipHours();
            addListener();
            mPopupView.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopup();
                }
            });
        }
        
    }

    private void addListener() {
        // On each game event the check runs through GamePlatformInner.post, so a pending tip is
        // shown from the posted runnable rather than from the caller.
        GameListenerManager.addListener(new GameListener (){
            @Override
            public void onEvent(int taskId, Object... data) {
                GamePlatformInner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsNeedShow) {
                            showPopupView();
                        }
                    }
                });
            }
        }, 10);
    }

    private void initTipHours() {
        if (null == mContext) {
            return;
        }
        mTipReceiver = new TipBroadcastReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction(ACTION_ADDICTION_TIP_MESSAGE);
        mContext.registerReceiver(mTipReceiver, filters);
        
        Intent intent = new Intent();
        intent.setAction(ACTION_ADDICTION_TIP_MESSAGE);
        // The same PendingIntent (request code 0) is used to schedule and to cancel, which lets
        // cancelTip remove the alarm set here.
        mSender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        rescheduleAlarm();
    }

    /**
     * The due time is now plus mHours hours in elapsed time, e.g. mHours = 2 gives now + 7,200,000
     * ms; setExact is used from KitKat on, where plain set may be deferred.
     */
    private void rescheduleAlarm() {
        long firstTime = SystemClock.elapsedRealtime();
        if (null == mAlarmManager) {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME, firstTime + 3600 * 1000L * mHours, mSender);
        } else {
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, firstTime + 3600 * 1000L * mHours, mSender);
        }
    }

    /**
     * No-op when no alarm was ever scheduled.
     */
    private void cancelTip() {
        if (null == mAlarmManager) {
            return;
        }
        mAlarmManager.cancel(mSender);
    }

    public void onConfigurationChanged() {
        // Only an attached popup is moved, so it follows the floating window to its new side and
        // height.
        if (mIsPopupShow) {  // 已经添加到WindowManager
            mPopupView.update(FloatManager.getInstance().isLeft());
            changeWindowParams();
            mWindowHelper.updateView(mPopupView, mWindowParams); // 更新WindowManager
        }
    }
    
    public void showPopupView() {
        // Params are built once and reused, but x and y are recomputed on every show.
        if (mWindowParams == null) {
            createPopupParams();
        }
        changeWindowParams();
        mPopupView.update(FloatManager.getInstance().isLeft());
        mWindowHelper.addView(mPopupView, mWindowParams);
        mIsPopupShow = true;
        mIsNeedShow = false;
        FloatingWindowService.postDelayed(mDissmissRunable, TIP_SHOW_TIME);
    }
    
    private void createPopupParams() {
        mWindowParams = WindowManagerHelper.createWindowParams(
                    R.dimen.anti_addiction_tip_width, R.dimen.anti_addiction_tip_height, 
                    android.R.style.Animation_Dialog);
        mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }
    
    /**
     * The null check covers calls before init and after exit.
     */
    public void hidePopup() {
        if (null == mPopupView) {
            return;
        }
        mWindowHelper.removeView(mPopupView);
        mIsPopupShow = false;
    }
    
    private void changeWindowParams() {
        mWindowParams.x = getPopupWindowCoordinate(FloatManager.getInstance().isLeft());
        mWindowParams.y = FloatManager.getInstance().getFloatY();
    }

    /**
     * The x offset starts at minus half the screen width and moves in by the margins; e.g. a width
     * of 1080 with dimension terms summing to 100 gives -440 on the left and 440 on the right.
     */
    private int getPopupWindowCoordinate(boolean isLeft) {
        Rect outSize = Util.getScreenRect();
        int width = outSize.width();
        int coordinate = (- width / 2) + R.dimen.float_margin 
                + R.dimen.anti_addiction_tip_width / 2 + R.dimen.float_edge_width / 2;
        return isLeft ? coordinate : -coordinate;
    }
    
    /**
     * Invalid JSON returns before mHasRequested is set; a missing or zero "timeInterval" (optInt
     * gives 0) leaves the tip off without calling init.
     */
    public void parseAntiAdditionInfo(String data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        String openStatus = object.optString("openStatus");
        int timeInterval = object.optInt("timeInterval");
        mHasRequested = true;
        if (OPEN.equals(openStatus) && 0 < timeInterval) {
            mHours = timeInterval;
            init();
        }
    }

    public boolean isHasRequestData() {
        synchronized(sInstance) {
            return mHasRequested;
        }
    }

    public void exit() {
        // The popup is hidden before mPopupView is cleared, because hidePopup needs the view to
        // remove it.
        hidePopup();
        mIsNeedShow = false;
        mHasRequested = false;
        mPopupView = null;
        cancelTip();
        if (null != mTipReceiver) {
            mContext.unregisterReceiver(mTipReceiver);
            mTipReceiver = null;
        }
    }

    /**
     * Alarm handler: the popup is shown only while the floating window is visible, in edge mode
     * and no popup is up; otherwise the tip is left pending for the next game event.
     */
    public static class TipBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FloatManager.getInstance().mIsFloatShow && FloatManager.getInstance().isEdgedMode() && !AddtictionTipManager.getInstance().mIsPopupShow) {
                AddtictionTipManager.getInstance().showPopupView();
            } else {
                AddtictionTipManager.getInstance().mIsNeedShow = true;
            }
            // The next alarm is scheduled on every firing, so tips repeat every mHours hours until
            // cancelTip runs.
            AddtictionTipManager.getInstance().rescheduleAlarm();
        }
    }

}
