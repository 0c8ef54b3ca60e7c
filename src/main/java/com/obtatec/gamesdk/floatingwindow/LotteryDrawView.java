/*
 * Shows a countdown badge for a lottery-draw event: an icon button with a text label below it. It
 * listens for codes 11 and 12 through GameListenerManager. Code 11 carries JSON with the event's
 * url, id and time limit; it starts a countdown that ticks once per second while a partial wake
 * lock keeps the CPU running. Code 12 switches the label to a tap prompt and shows the view. When
 * the countdown reaches zero, the lock is released, every lottery view is hidden and an end
 * broadcast is sent once. exit() stops the ticks and unregisters the listener.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDrawView extends RelativeLayout {
	
	public static final String TAG = "LotteryDrawView";
	
	public static final String ZERO = "0";
	
	/**
	 * Static, so several instances share one "already sent" state. It is cleared on construction
	 * and on each new event info.
	 */
	private static boolean sHasSendCountDownEndBroadcast;
	
	/** 倒计时秒 **/
	private long mTimeSecond = -1;
	
	private Button mButton;
	
	private TextView mTextView;
	
	private PowerManager mPowerManager;
	
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Set by exit(), so a tick that is already queued returns without rescheduling itself.
	 */
	private boolean mIsExit = false;
	
	/**
	 * Taken from the latest code-11 JSON and passed to the detail activity on click and to the end
	 * broadcast.
	 */
	private String mEventUrl;
	
	private String mEventId;
	
	private GameListener mGameListener = new GameListener() {
		
		@Override
		public void onEvent(final int what, final Object... args) {
			// Both codes are handled inside a Runnable posted through GamePlatformInner, not on
			// the caller's thread.
			GamePlatformInner.post(new Runnable() {
				
				@Override
				public void run() {
					if (11 == what) {
						onGetLotteryDrawInfo(args);
					} else if (12 == what) {
						onGetLotteryDrawResult(args);
					}
				}
				
			});
		}
	};
	
	private void onGetLotteryDrawInfo(Object[] args) {
		if (args.length > 0) {
			String jsonStr = (String) args[0];
			onReceiveLotteryDrawInfo(jsonStr);
		}
	}

	private void onGetLotteryDrawResult(Object[] args) {
		if (args.length > 0) {
			Object result = args[0];
			// Parses the argument's string form, so Boolean.TRUE and "true" in any case both
			// count; anything else is false.
			boolean hasEvent = Boolean.valueOf(result.toString());
			if (hasEvent) {
				PopupManager.getInstance().updatePopView();
				mTextView.setText("点击抽奖");
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.lottery_draw_text_size);
				FloatManager.getInstance().showLotteryDrawView();
			}
		}
	}
	
	public LotteryDrawView(Context context) {
		this(context, null);
	}
	
	public LotteryDrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LotteryDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each new view resets the shared flag so that its own countdown can broadcast again.
		sHasSendCountDownEndBroadcast = false;
		GameListenerManager.addListener(mGameListener, 11, 12);
		initButton(context);
		initTextView(context);
		setBackgroundDrawable(Util.getDrawable("lottery_draw_background.png"));
		mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock is created here but only acquired when event info arrives.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
	}
	
	private void initButton(Context context) {
		mButton = new Button(context);
		mButton.setBackgroundDrawable(Util.getDrawable("lottery_draw_icon.png"));
		// The fixed id lets the label be placed with RelativeLayout.BELOW the button.
		mButton.setId(2000);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.lottery_draw_icon_width, R.dimen.lottery_draw_icon_height);
		addView(mButton, params);
	}
	
	private void initTextView(Context context) {
		mTextView = new TextView(context);
		mTextView.setTextColor(R.color.white);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.lottery_draw_text_number_size);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.lottery_draw_icon_width, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, mButton.getId());  
		
		addView(mTextView, params);
	}
	
	public void onClickLotteryDraw() {
		// Does nothing unless LotteryDrawManager reports a pending event.
		if (!LotteryDrawManager.getInstance().mHasLotteryDrawEvent) {
			return;
		}
		
		StatisHelper.get().send("悬浮窗", "点击弹出框按钮", "按钮标记", "抽奖");
		Util.startLotteryDrawDetailActivity(mEventUrl, mEventId, "float");
		// mTimeSecond is 0 once the countdown has finished, or after exit(). Only then is the
		// event marked read, the lottery views hidden and the popup items refreshed.
		if (0 == mTimeSecond) {
			LotteryDrawManager.getInstance().setCheckOutEventRead();
			FloatManager.getInstance().hideAllLotteryDrawView();
			PopupManager.getInstance().updatePopView();
		}
	}
	
	public void setCountDownTextEmpty() {
		mTextView.setText("");
	}
	
	private void onReceiveLotteryDrawInfo(String jsonStr) {
		try {
			// For a missing key, optString gives "" and optLong gives 0. A JSON object without
			// timeLimit therefore ends the countdown on its first tick.
			JSONObject jsonObject = new JSONObject(jsonStr);
			mEventUrl = jsonObject.optString("url");
			mEventId = jsonObject.optString("id");
			sHasSendCountDownEndBroadcast = false;//添加为false，不然下次倒计时结束不发送广播

			LotteryDrawManager.getInstance().mDetailUrl = mEventUrl;
			LotteryDrawManager.getInstance().mEventId = mEventId;
			long countDownTime = jsonObject.optLong("timeLimit");
			requireWakeLock();
			startCountDownTask(countDownTime);
		} catch (JSONException e) {
			LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
		}
	}
	
	private void requireWakeLock() {
		if (null == mWakeLock) {
			mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
		}
		// Held once however many events arrive, since the countdown's end releases it once.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}
	
	private void startCountDownTask(long seconds) {
		mTimeSecond = seconds;
		// Removing the tick before posting keeps a single tick chain when a new event restarts the
		// countdown. Otherwise two chains would each decrement once per second.
		GamePlatformInner.removeCallbacks(mUpdateRunnable);
		GamePlatformInner.post(mUpdateRunnable);
	}

	private Runnable mUpdateRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mIsExit) {
				return;
			}
			// Shows, then decrements. A limit of 3 shows 00:03, 00:02 and 00:01 a second apart,
			// and the fourth tick sees 0 and ends the countdown.
			if (mTimeSecond <= 0) {
				releaseWakeLock();
				onCountDownZero(mEventId);
			} else {
				onUpdateTime();
				mTimeSecond--;
				
				GamePlatformInner.postDelayed(mUpdateRunnable, 1000);
			}
		}
		
	};

	private void onUpdateTime() {
		// For example, 125 seconds gives 2 and 5, shown as "02:05". Minutes above 99 keep all
		// their digits.
		long minute = mTimeSecond / 60;
		long second = mTimeSecond % 60;
		
		mTextView.setText(new StringBuilder().append(getNumber(minute)).append(":").append(getNumber(second)));
	}
	
	private String getNumber(long count) {
		String countStr = String.valueOf(count);
		if (TextUtils.isEmpty(countStr)) {
			countStr = "00";
		} else if (1 == countStr.length()) {
			// A single digit gets a leading zero, so 7 becomes "07".
			countStr = "0" + countStr;
		}
		return countStr;
	}

	/**
	 * 隐藏抽奖视图并发送倒计时结束广播（只发送一次）
	 */
	private static synchronized void onCountDownZero(String eventId) {
		// Class-level synchronization makes this check-and-set on the static flag atomic across
		// instances.
		if (sHasSendCountDownEndBroadcast) {
			return;
		}
		sHasSendCountDownEndBroadcast = true;
		FloatManager.getInstance().hideAllLotteryDrawView();
		Util.sendLotteryDrawCountDownEndBroadcast(eventId);
	}

	public void removeCallbacks() {
		// Only cancels pending ticks. The wake lock and the listener stay in place.
		GamePlatformInner.removeCallbacks(mUpdateRunnable);
	}
	
	public void exit() {
		releaseWakeLock();
		// Setting the flag stops a tick that is already running from reposting itself.
		mIsExit = true;
		removeCallbacks();
		GameListenerManager.removeListener(mGameListener);
		// A later onClickLotteryDraw then takes the finished-countdown path.
		mTimeSecond = 0;
	}
	
	private void releaseWakeLock() {
		if (null == mWakeLock) {
			return;
		}
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
			// Nulling the lock makes requireWakeLock create a fresh one for the next event. A lock
			// that is not held is left as it is.
			mWakeLock = null;
		}
	}
	
}
