/*
 * Shows an activation-code panel as floating windows, driven by a lazily created singleton.
 * parseActivationCodeInfo reads the server's codeStatus and activityId, and
 * checkActivationCodeInfo filters them against per-account records in PreferenceManager. Only a
 * status that passes every filter posts init to the FloatingWindowService thread, which builds the
 * ActivationCodeView and sets mIsInit. The show paths lock on the singleton and return early until
 * init has run; mIsCodeShow tracks whether the panel is attached, and mIsCodeDismiss blocks
 * further showing until init runs again. clearActivationCodeView and exit drop the view, the
 * animation view and the activity id, so the next server response starts from an empty state.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.PreferenceManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 网游SDK激活码功能管理类
 */
@SuppressLint("NewApi")
public class ActivationCodeManager {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
	 * constructor captures FloatingWindowService.getAppContext() once, and that context is kept
	 * for the singleton's life.
	 */
	private static volatile ActivationCodeManager sInstance = null;
	/**
	 * Set true only by init and cleared only by exit; every show path, including the gift
	 * animation, checks it first.
	 */
	private boolean mIsInit;
	private boolean mIsReceivedCode = false;
	private boolean mIsCodeShow;
	private boolean mIsCodeDismiss;
	private Context mContext;
	private WindowManagerHelper mWindowHelper;
	private ActivationCodeView mActivationCodeView;
	/**
	 * Written by parseActivationCodeInfo before any filtering and reset to 0 by
	 * clearActivationCodeView; it is the value stored under every per-activity preference key.
	 */
	private int mActivityId;
	private ActivationCodeAmimationView mAnimationView;

	// 关于gamehdall游戏中心相关信息
	public static final String ACTION_GAME_HALL_GIFT_LIST = "gn.com.android.gamehall.action.GIFT_LIST";
	public static final String ACTION_GAME_HALL_HOME_PAGE = "gn.com.android.gamehall.action.HOME";
	/**
	 * Client-side receive states consumed by ActivationCodeView.checkReceiveStatus; their numbers
	 * differ from the server statuses below, e.g. "already received" is 1 here but 4 from the
	 * server.
	 */
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_HAS_RECEIVED = 1;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_BE_RECEIVED_OVER = 2;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_ACTIVITY_FINISHED = 3;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_NOT_LOGIN = 4;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_VIP_NOT_ENOUGH = 5;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_CODE_FAIL = 6;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVING = 7;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_TIMEOUT = 8;
	public static final int ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_SUCCESS = 9;
	// 激活码请求返回状态值
	public static final int ACTICATION_CODE_SERVER_STATUS_ILLEGAL_PARAMETER = -1;
	/**
	 * Server statuses run from -1 to 6 with 0 unused; checkActivationCodeInfo rejects anything
	 * outside that set.
	 */
	public static final int ACTICATION_CODE_SERVER_STATUS_CAN_RECEIVE = 1;
	public static final int ACTICATION_CODE_SERVER_STATUS_BE_RECEIVED_OVER = 2;
	public static final int ACTICATION_CODE_SERVER_STATUS_VIP_NOT_ENOUGH = 3;
	public static final int ACTICATION_CODE_SERVER_STATUS_HAS_RECEIVED = 4;
	public static final int ACTICATION_CODE_SERVER_STATUS_ACTIVITY_FINISHED = 5;
	public static final int ACTICATION_CODE_SERVER_STATUS_NOT_LOGIN = 6;
	// 保存数据名字常量
	private static final String PREF_KEY_LIMIT_ACTIVITY_ID_CODE_NOT_ENOUGH = "_codeNotEnoughActivityId";
	/**
	 * Each key is prefixed with Constant.sAccount, so every record is kept separately per account.
	 */
	private static final String PREF_KEY_LIMIT_ACTIVITY_ID_VIP_NOT_ENOUT = "_vipNotEnoutghActivityId";
	private static final String PREF_KEY_GIVEUP_TIMES = "_giveupTimes";
	private static final String PREF_KEY_ACTIVITY_ID_GIVE_UP = "_giveupActivityId";
	private static final String PREF_KEY_ACTIVIT_ID_HAD_RECEIVED_CODE = "_receivedActivityId";
	//游戏大厅包名
	public static final String GAME_HALL_PACKAGE_NAME = "gn.com.android.gamehall";

	
	// 私有构造，用于防止外部自行生成对象
	private ActivationCodeManager() {
		mContext = FloatingWindowService.getAppContext();
		mWindowHelper = WindowManagerHelper.getInstance();
	}

	// 获取单例对象
	public static ActivationCodeManager getInstance() {
		if (null == sInstance) {
			// 加锁防止多线程环境下出现问题。
			synchronized (ActivationCodeManager.class) {
				if (null == sInstance) {
					sInstance = new ActivationCodeManager();
				}
			}
		}
		return sInstance;
	}

	/*
	 * 设置是否已经领取了激活码
	 */
	public void setIsReceivedCode(boolean isReceived) {
		mIsReceivedCode = isReceived;
	}

	/*
	 * 检查是否领取了激活码
	 */
	public boolean isReceivedCode() {
		return mIsReceivedCode;
	}

	/*
	 * 根据参数设置叉号是否可见 Visibility：0是可见，8不可见
	 */
	public void setCrossIconVisibility(int visibility) {
		if (null != mActivationCodeView) {
			mActivationCodeView.setCrossIconVisibility(visibility);
		}
	}

	/*
	 * 设置这个活动id已经领取了激活码
	 */
	public void setActivityIdHadReceivedCode() {
		// Holds a single id, so receiving a code for a newer activity overwrites the record of the
		// older one.
		PreferenceManager.putInt(Constant.sAccount + PREF_KEY_ACTIVIT_ID_HAD_RECEIVED_CODE, mActivityId);
	}

	/*
	 * 获取这个活动id是否已经领取了激活码
	 */
	public int getActivityIdHadReceivedCode() {
		return PreferenceManager.getInt(Constant.sAccount + PREF_KEY_ACTIVIT_ID_HAD_RECEIVED_CODE, 0);
	}

	/*
	 * 记录放弃领取错过时间的id，连续拒绝次数+1，（被拒绝id与当前活动ID不一致，重新记录，
	 * 并把次数赋为1，如果连续三次id一致就不再显示）
	 */
	public void addGiveupReceiveTimes() {
		// Example: the stored give-up id is 5 and the current activity is 7, so times becomes 1
		// and id 7 is stored. Two more give-ups on 7 raise times to 2 and then 3, after which
		// checkActivationCodeInfo stops showing activity 7.
		int oldid = PreferenceManager.getInt(Constant.sAccount + PREF_KEY_ACTIVITY_ID_GIVE_UP, 0);
		int times = 0;
		if (oldid != mActivityId) {
			times++;
			PreferenceManager.putInt(Constant.sAccount + PREF_KEY_GIVEUP_TIMES, times);
			PreferenceManager.putInt(Constant.sAccount + PREF_KEY_ACTIVITY_ID_GIVE_UP, mActivityId);
			return;
		}
		times = PreferenceManager.getInt(Constant.sAccount + PREF_KEY_GIVEUP_TIMES, 0);
		times++;
		PreferenceManager.putInt(Constant.sAccount + PREF_KEY_GIVEUP_TIMES, times);
	}

	/*
	 * 清除放弃领取错过时间id的记录
	 */
	public void clearGiveupReceiveTimes() {
		// Resets both the counter and the id, so the next give-up starts a new count at 1.
		PreferenceManager.putInt(Constant.sAccount + PREF_KEY_GIVEUP_TIMES, 0);
		PreferenceManager.putInt(Constant.sAccount + PREF_KEY_ACTIVITY_ID_GIVE_UP, 0);
	}

	/*
	 * 获取记录放弃领取错过时间的id
	 */
	public int getGiveupReceiveActivityId() {
		return PreferenceManager.getInt(Constant.sAccount + PREF_KEY_ACTIVITY_ID_GIVE_UP, 0);
	}

	/*
	 * 获取连续拒绝的次数
	 */
	public int getGiveupReceiveTimes() {
		return PreferenceManager.getInt(Constant.sAccount + PREF_KEY_GIVEUP_TIMES, 0);
	}

	/*
	 * 获取当前的活动Id
	 */
	public int getCurrActivityId() {
		return mActivityId;
	}

	/**
	 * 领取激活码的流程
	 */
	public void immeReceiveActivationCode() {
		// 所有显示激活码操作都要在此之后，保证激活码之前初始化过,且只能初始化一次。否则会出现重复创建而使用一个实例造成空对象异常
		synchronized (sInstance) {
			// All three guards must pass. The view exists only after init, and a dismissed panel
			// stays closed until init clears mIsCodeDismiss.
			if (!mIsInit) {
				return;
			}
			if (null == mActivationCodeView) {
				return;
			}
			if (mIsCodeDismiss) {
				return;
			}
			// Shows the panel in the RECEIVING state, with the copy view and an empty code, before
			// any network work starts.
			showActivationCode(ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVING);
			// After a 1000 ms delay the network is checked. With no network the view is switched
			// to the timeout state, which shows a retry button, and a toast is shown.
			FloatingWindowService.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!Util.hasNetwork()) {
						ActivationCodeManager.getInstance().onReceiveActivationCodeTimeOut();
						Toast.makeText(GamePlatformInner.getAppContext(), "网络异常，请检查后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					NetworkUtil.receiveActivationCodeFromNet();
				}
			}, 1000);
		}
	}

	// 小窗赠送礼包的动画逻辑
	public void showGiftAnimation() {
		if (!mIsInit) {
			return;
		}
		startAnim();
	}

	/**
	 * @return 为AnimationView添加布局 礼包动画所需要的布局参数
	 */
	private LayoutParams addAnimationView() {
		// Uses a full-screen window for the animation. An already attached animation view is
		// removed first, because WindowManager throws if the same view is added twice.
		LayoutParams wlp = WindowManagerHelper.createWindowParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wlp.type = LayoutParams.TYPE_PRIORITY_PHONE;
		if (mWindowHelper.isViewExist(mAnimationView)) {
			mWindowHelper.removeView(mAnimationView);
		}
		mWindowHelper.addView(mAnimationView, wlp);
		return wlp;
	}

	// 礼包动画逻辑
	public void startAnim() {
		if (null == mAnimationView) {
			mAnimationView = new ActivationCodeAmimationView(mContext);
		}
		LayoutParams wlp = addAnimationView();
		FloatManager floatManager = FloatManager.getInstance();
		int floatX = floatManager.getFloatX();
		int floatY = floatManager.getFloatY();
		int wlpX = wlp.x;
		int wlpY = wlp.y;
		// Converts the floating icon's position into the overlay's coordinates by subtracting the
		// window origin; e.g. icon (300,200) with origin (0,0) gives (300,200).
		int viewX = floatX - wlpX;
		int viewY = floatY - wlpY;
		mAnimationView.startAnim(viewX, viewY);
	}

	/*
	 * 解析jsonstring获取当前活动id,判断是否需要显示激活码界面,如果不需要显示（不做任何处理）,如果需要显示走初始化
	 */
	public void parseActivationCodeInfo(String data) {
		// An empty or null payload, or one that is not valid JSON, leaves the current state
		// untouched.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		JSONObject json = null;
		int status;
		try {
			json = new JSONObject(data);
			status = json.optInt("codeStatus");
			// optInt returns 0 for a missing key. A missing codeStatus is then rejected by the
			// range check, and a missing activityId is rejected by the mActivityId <= 0 check.
			mActivityId = json.optInt("activityId");
		} catch (JSONException e) {
			return;
		}
		checkActivationCodeInfo(status, data);
	}

	private void checkActivationCodeInfo(int codeStatus, String data) {
		LogUtils.logd("cyTest", "codeStatus:" + codeStatus + ", mActivityId:" + mActivityId);
		// Accepts only -1 through 6, excluding 0.
		if (codeStatus < ACTICATION_CODE_SERVER_STATUS_ILLEGAL_PARAMETER || codeStatus > ACTICATION_CODE_SERVER_STATUS_NOT_LOGIN
				|| codeStatus == 0) {
			LogUtils.logd("cyTest", "server return codeStatus error! codeStatus:" + codeStatus);
			return;
		}
		//服务器认为未登录游戏大厅，则拉起大厅
		if (codeStatus == ACTICATION_CODE_SERVER_STATUS_NOT_LOGIN) {
			LogUtils.logd("cyTest", "no login gamehall!");
			NetworkUtil.sendBroadcastToLogonGameHall();
			return;
		}
		
		//当前活动不需要显示激活码或不可领取，当前参数非法时不显示激活码
		if (codeStatus == ACTICATION_CODE_SERVER_STATUS_HAS_RECEIVED 
				|| codeStatus == ACTICATION_CODE_SERVER_STATUS_ACTIVITY_FINISHED 
				|| codeStatus == ACTICATION_CODE_SERVER_STATUS_ILLEGAL_PARAMETER) {
			return;
		}
		// Only server statuses 1, 2 and 3 reach this point.
		if (mActivityId <= 0) {
			LogUtils.logd("cyTest", "Activity id is error! mActivityId:" + mActivityId);
			return;
		}
		//激活码库存不足时同一个活动只显示一次
		if (codeStatus == ACTICATION_CODE_SERVER_STATUS_BE_RECEIVED_OVER) {
			// The id is stored before showing, so a later response with status 2 for the same
			// activity returns here. Example: stored 7 and current 7 returns; stored 5 and current
			// 7 stores 7 and continues.
			int limitActivityId = PreferenceManager.getInt(Constant.sAccount + PREF_KEY_LIMIT_ACTIVITY_ID_CODE_NOT_ENOUGH, 0);
			if (limitActivityId == mActivityId) {
				return;
			}
			PreferenceManager.putInt(Constant.sAccount + PREF_KEY_LIMIT_ACTIVITY_ID_CODE_NOT_ENOUGH, mActivityId);
		}
		//VIP级别不足时同一个活动只显示一次
		if (codeStatus == ACTICATION_CODE_SERVER_STATUS_VIP_NOT_ENOUGH) {
			int limitActivityId = PreferenceManager.getInt(Constant.sAccount + PREF_KEY_LIMIT_ACTIVITY_ID_VIP_NOT_ENOUT, 0);
			if (limitActivityId == mActivityId) {
				return;
			}
			PreferenceManager.putInt(Constant.sAccount + PREF_KEY_LIMIT_ACTIVITY_ID_VIP_NOT_ENOUT, mActivityId);
		}
		
		//对于放弃领取的活动，连续弃取次数达到上限则不会再显示
		if (getGiveupReceiveActivityId() == mActivityId && getGiveupReceiveTimes() >= 3) {
			return;
		}
		//对于已经成功领取过激活码的活动，不会再显示
		if (getActivityIdHadReceivedCode() == mActivityId) {
			return;
		}
		// This is the only path that leads to building the panel view.
		initActivationCodeView(data);
	}

	/*
	 * 初始化ActivationCodeView视图
	 */
	private void initActivationCodeView(final String data) {
		// 让view的加载在FloatingWindowService的线程里
		FloatingWindowService.post(new Runnable() {

			@Override
			public void run() {
				init(data);
			}
		});
	}

	/**
	 * @param data
	 *            服务器返回的领取到的激活码Json数据
	 */
	public void parseReceivedActivationCodeJson(final String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		// Posted to the same thread that created the view. If the view was cleared before the
		// runnable runs, the data is dropped.
		FloatingWindowService.post(new Runnable() {

			@Override
			public void run() {
				if (null == mActivationCodeView) {
					return;
				}
				mActivationCodeView.setReceivedActivationCodeData(data);
			}
		});
	}

	/**
	 * 领取激活码超时逻辑
	 */
	public void onReceiveActivationCodeTimeOut() {
		// Runs on the caller's thread; it is called from the delayed runnable in
		// immeReceiveActivationCode.
		if (null == mActivationCodeView) {
			return;
		}
		mActivationCodeView.checkReceiveStatus(ACTIVATION_CODE_RECEIVE_STATUS_TIMEOUT);
	}

	/**
	 * An existing view is reused, so the data is applied only when the view is first built; a new
	 * activity's data is applied only after clearActivationCodeView has nulled the view.
	 */
	public void init(String data) {
		// 所有显示激活码操作都要在此之后，保证激活码之前初始化过,且只能初始化一次。否则会出现重复创建而使用一个实例造成空对象异常
		synchronized (sInstance) {
			if (null == mActivationCodeView) {
				mActivationCodeView = new ActivationCodeView(mContext, data);
			}
			mIsCodeDismiss = false;
			mIsInit = true;
		}
	}

	/**
	 * Sets mIsCodeShow before attaching. If the view is already in the window its layout is
	 * updated; otherwise it is added.
	 */
	private void showActivationCode() {
		mIsCodeShow = true;
		LayoutParams wlp = WindowManagerHelper.createWindowParams(R.dimen.activation_code_view_width,
				R.dimen.activation_code_view_height, LayoutParams.MATCH_PARENT);
		wlp.type = LayoutParams.TYPE_PRIORITY_PHONE;
		if (mWindowHelper.isViewExist(mActivationCodeView)) {
			mWindowHelper.updateView(mActivationCodeView, wlp);
			return;
		}
		mWindowHelper.addView(mActivationCodeView, wlp);
	}

	/**
	 * Same as the variant above, but first switches the view to the given receive status so the
	 * panel appears already in that state.
	 */
	private void showActivationCode(int status) {
		mIsCodeShow = true;
		mActivationCodeView.checkReceiveStatus(status);
		LayoutParams wlp = WindowManagerHelper.createWindowParams(R.dimen.activation_code_view_width,
				R.dimen.activation_code_view_height, LayoutParams.MATCH_PARENT);
		wlp.type = LayoutParams.TYPE_PRIORITY_PHONE;
		if (mWindowHelper.isViewExist(mActivationCodeView)) {
			mWindowHelper.updateView(mActivationCodeView, wlp);
			return;
		}
		mWindowHelper.addView(mActivationCodeView, wlp);
	}

	public void showActivationCodeIfNeed() {
		// 所有显示激活码操作都要在此之后，保证激活码之前初始化过,且只能初始化一次。否则会出现重复创建而使用一个view实例造成不符合预期的问题
		synchronized (sInstance) {
			if (!mIsInit) {
				return;
			}
			if (null == mActivationCodeView) {
				return;
			}
			// Nothing happens if the panel is already attached or was dismissed, so repeated calls
			// do not re-add it.
			if (mIsCodeShow || mIsCodeDismiss) {
				return;
			}
			showActivationCode();
		}
	}

	/*
	 * 移除动画View
	 */
	public void dismissAnimationView() {
		if (null == mAnimationView) {
			return;
		}
		mWindowHelper.removeView(mAnimationView);
	}

	/**
	 * Unlike hideActivationCode, this also blocks showActivationCodeIfNeed and
	 * immeReceiveActivationCode until init runs again.
	 */
	public void dismissActivationCode() {
		hideActivationCode();
		mIsCodeDismiss = true;
	}

	/**
	 * Removes the view from the window but keeps the instance, so showActivationCodeIfNeed can
	 * attach it again.
	 */
	public void hideActivationCode() {
		if (null == mActivationCodeView) {
			return;
		}
		mWindowHelper.removeView(mActivationCodeView);
		mIsCodeShow = false;
	}

	public boolean isCodeShowing() {
		return mIsCodeShow;
	}

	/**
	 * Nulling the view makes the next init build a fresh view from new server data.
	 */
	public void clearActivationCodeView() {
		dismissActivationCode();
		mIsCodeShow = false;
		mIsCodeDismiss = true;
		mActivationCodeView = null;
		mActivityId = 0;
	}

	/**
	 * 清除所有激活码聚合布局内的值
	 */
	public void exit() {
		// Clears the panel first, then removes and drops the animation view, then resets the init
		// and received flags.
		clearActivationCodeView();
		dismissAnimationView();
		mAnimationView = null;
		mIsInit = false;
		mIsReceivedCode = false;
	}
}
