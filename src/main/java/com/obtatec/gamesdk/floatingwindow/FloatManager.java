/*
 * Singleton that owns the floating window's WindowManager params and its FloatContainView, and
 * places, sizes and attaches them through WindowManagerHelper. Window x and y are offsets that
 * moveFloat clamps to plus or minus half the screen, and the sign of x decides the side. Docked
 * (edge) versus normal mode is not stored as a flag: isEdgedMode reads it back from the window
 * width, compared with the edge width for the current wheel state, so every width change must keep
 * that pairing. It listens for events 11 and 12 to show or hide the wheels, and exit tears it down
 * so that getInstance builds a new one.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.WindowManager;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.utils.JsonConstant;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * 说明:FloatContainView.java的方法调用入口
 *
 */
public class FloatManager {
	private static final String TAG = "FloatManager";
	private Context mContext;
	private WindowManagerHelper mWindowHelper;
	private WindowManager.LayoutParams mFloatParams = null;
	private FloatContainView mFloatContainView = null;
	/**
	 * Read directly by FloatView.onConfigurationChanged; set by showFloat and cleared by
	 * dismissFloat.
	 */
	public boolean mIsFloatShow = false;
	private static FloatManager sInstance;

	private GameListener mGameListener = new GameListener() {

		@Override
		public void onEvent(final int key, final Object... params) {
			// Handling is deferred through GamePlatformInner.post; key 11 shows a wheel and key 12
			// reports a draw chance.
			GamePlatformInner.post(new Runnable() {
				public void run() {
					if (11 == key) {
						showLotteryDrawView();
					} else if (12 == key) {
						onGetLotteryDrawChance(params);
					}
				}
			});

		}
	};

	/**
	 * Wheels stay only when the first parameter's text parses as true (Boolean.valueOf ignores
	 * case, so "TRUE" keeps them); an empty array or text such as "false" or "1" hides them.
	 */
	private void onGetLotteryDrawChance(Object[] params) {
		if (params.length > 0) {
			Object value = params[0];
			boolean result = Boolean.valueOf(value.toString());
			if (result) {
				return;
			}
		}
		hideAllLotteryDrawView();
	}

	private FloatManager() {
		mContext = FloatingWindowService.getAppContext();
		mWindowHelper = WindowManagerHelper.getInstance();
		GameListenerManager.addListener(mGameListener, 11, 12);
	}

	public static FloatManager getInstance() {
		// Created lazily; after exit nulls sInstance, the next call builds a fresh manager and
		// registers the listener again.
		if (sInstance == null) {
			sInstance = new FloatManager();
		}
		return sInstance;
	}

	public void showFloat() {
		// Guard so the same view is never added to the window twice.
		if (mIsFloatShow) {
			return;
		}
		if (mFloatContainView == null) {
			mFloatContainView = new FloatContainView(mContext);
		}
		// Params are built once; later shows only reset the position to the configured origin and
		// keep the last width.
		if (mFloatParams == null) {
			createFloatParams();
		} else {
			calcInitLocation();
		}
		
		mFloatContainView.showLotteryDrawView(); 					//先显示大转盘图标,再添加到窗口
		mWindowHelper.addView(mFloatContainView, mFloatParams);
		mIsFloatShow = true;
		mFloatContainView.postGoEdgeRunnable();						//FloatView延迟贴边
		// The game hall answers with the lottery event (ACTION_ON_GET_LOTTERY_DRAW_INFO), now that the
		// wheels exist to count it down.
		mContext.sendBroadcast(new Intent(FloatingWindowService.ACTION_GET_GAME_LOTTERY_DRAW_INFO)
				.putExtra(JsonConstant.PACKAGE_NAME, Util.getPackageName()));
	}

	private void createFloatParams() {
		mFloatParams = WindowManagerHelper.createWindowParams(R.dimen.float_size, R.dimen.float_size, -1);
		mFloatParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		calcInitLocation();
	}

	private void calcInitLocation() {
		Rect outSize = Util.getScreenRect();
		int width = outSize.width();
		int height = outSize.height();
		// These defaults equal LEFT_BOTTOM and apply when the configured model matches no case.
		int xRate = -1, yRate = 1;
		switch (GnCommonConfig.sOriginPositionModel) {
		case LEFT_TOP:
			xRate = -1;
			yRate = -1;
			break;
		case RIGHT_BOTTOM:
			xRate = 1;
			yRate = 1;
			break;
		case LEFT_BOTTOM:
			xRate = -1;
			yRate = 1;
			break;
		case RIGHT_TOP:
			xRate = 1;
			yRate = -1;
			break;
		default:
			break;
		}
		// Example: on a 1080x1920 screen RIGHT_TOP gives x = 540 + float_margin and y = -960 +
		// float_margin; integer division makes an odd width of 1081 use 540.
		mFloatParams.x = width / 2 * xRate + R.dimen.float_margin;
		mFloatParams.y = height / 2 * yRate + R.dimen.float_margin;
	}

	/**
	 * Offset 0 puts the window flush with its edge; normal state steps in by float_margin.
	 */
	public synchronized void setFloatEdging() {
		setFloatEdgeSize();
		setFloatPos(0);
	}

	public synchronized void setFloatNormalState() {
		setFloatNormalSize();
		setFloatPos(R.dimen.float_margin);
	}

	private void setFloatEdgeSize() {
		mFloatParams.width = mFloatContainView.hasShowFloatDrawView() ? R.dimen.float_view_edge_width
				: R.dimen.float_edge_width;
		mFloatParams.height = R.dimen.float_edge_height;
	}

	private void setFloatNormalSize() {
		mFloatParams.width = mFloatContainView.hasShowFloatDrawView() ? R.dimen.float_view_width
				: R.dimen.float_size;
		mFloatParams.height = R.dimen.float_size;
	}

	private void setFloatPos(int xOffset) {
		Rect outSize = Util.getScreenRect();
		int width = outSize.width();
		if (isLeft()) {
			// Example: width 1080 in normal mode gives x = -540 + float_margin on the left and 540
			// - float_margin on the right. The side comes from the current x, so it is kept while
			// the window is pulled to the edge.
			mFloatParams.x = -width / 2 + xOffset;
		} else {
			mFloatParams.x = width / 2 - xOffset;
		}
		/**
		 * FloatContainView.java
		 */
		resetFloatView();
		mWindowHelper.updateView(mFloatContainView, mFloatParams);
	}

	private void resetFloatView() {
		// Mode is read from the width just written, so the float button is resized to match before
		// the window update.
		if (isEdgedMode()) {
			mFloatContainView.setFloatViewEdge();
		} else {
			mFloatContainView.setFloatViewNormal();
		}
	}

	public synchronized void updateFloatContainView(int width) {
		// Only the width changes; position and height stay as they were.
		mFloatParams.width = width;
		mWindowHelper.updateView(mFloatContainView, mFloatParams);
	}

	public void moveFloat(int x, int y) {
		Rect outSize = Util.getScreenRect();
		int width = outSize.width();
		int height = outSize.height();
		// Example: on a 1080-wide screen a drag to x = 700 is clamped to 540.
		mFloatParams.x = getRealValue(x, -width / 2, width / 2);
		mFloatParams.y = getRealValue(y, -height / 2, height / 2);
		// When the drag crosses the centre, the wheel would sit on the float's own side, so it is
		// re-shown on the other side.
		if(!keepLotteryDrawViewPosition()){
			mFloatContainView.showLotteryDrawView();
		}
		mWindowHelper.updateView(mFloatContainView, mFloatParams);
	}

	private boolean keepLotteryDrawViewPosition() {
		if(isLeft()){
			return FloatContainView.POSITION.RIGHT == mFloatContainView.getLotteryDrawViewPosition();
		}
		return FloatContainView.POSITION.LEFT == mFloatContainView.getLotteryDrawViewPosition();
	}

	private int getRealValue(int value, int min, int max) {
		value = Math.max(value, min);
		value = Math.min(value, max);
		return value;
	}

	public synchronized void updateFloatNormalSize() {
		setFloatNormalSize();
		/**
		 * FloatContainView.java
		 */
		resetFloatView();
		mWindowHelper.updateView(mFloatContainView, mFloatParams);
	}

	public void dismissFloat() {
		// Guard so removeView is only called on an attached view; closing the popup also applies
		// when the float goes away.
		if(!mIsFloatShow) {
			return;
		}
		mWindowHelper.removeView(mFloatContainView);
		mIsFloatShow = false;
		PopupManager.getInstance().changeVisiable(false);
	}

	public boolean isLeft() {
		// Before any params exist the float counts as left; x of exactly 0 counts as right.
		if(mFloatParams == null){
			return true;
		}
		return mFloatParams.x < 0;
	}

	public int getFloatY() {
		return mFloatParams.y;
	}

	public int getFloatX() {
		return mFloatParams.x;
	}

	public void resetFloat() {
		/**
		 * FloatContainView.java
		 */
		mFloatContainView.setHidePopupState();
	}

	/**
	 * Example: with a wheel shown, width float_view_edge_width means edge; with none,
	 * float_edge_width does. No params means normal.
	 */
	public boolean isEdgedMode() {
		if(null == mFloatParams){
			return false;
		}
		if(mFloatContainView.hasShowFloatDrawView()) {
			return R.dimen.float_view_edge_width == mFloatParams.width;
		}
		return R.dimen.float_edge_width == mFloatParams.width;
	}

	public void clearFloatView() {
		if(null == mFloatContainView){
			return;
		}
		// Empties the countdowns, hides the wheels and cancels pending dock and wheel callbacks
		// before the window is removed.
		setCountDownTextEmpty();
		hideAllLotteryDrawView();
		mFloatContainView.removeGoEdgeRunnable();
		dismissFloat();
		mIsFloatShow = false;
	}

	private void setCountDownTextEmpty() {
		if(null == mFloatContainView){
			return;
		}
		mFloatContainView.setCountDownTextEmpty();
	}

	public synchronized void hideAllLotteryDrawView() {
		// Before the float was first shown there are neither view nor window params.
		if(null == mFloatContainView){
			return;
		}
		// The no-wheel width is written first because hideLotteryDrawView clears the wheel flag
		// and then asks isEdgedMode, which compares against float_edge_width. When no wheel is
		// flagged, only the params change here, and the window gets the width on its next update.
		if (isEdgedMode()) {
			mFloatParams.width = R.dimen.float_edge_width;
		} else {
			mFloatParams.width = R.dimen.float_size;
		}

		mFloatContainView.hideLotteryDrawView();
	}

	public synchronized void showLotteryDrawView() {
		if(null == mFloatContainView){
			return;
		}
		mFloatContainView.showLotteryDrawView();
	}

	public void onClickLotteryView() {
		if(null == mFloatContainView){
			return;
		}
		mFloatContainView.onClickLotteryView();
	}

	public boolean hasShowFloatDrawView() {
		if(null == mFloatContainView){
			return false;
		}
		return mFloatContainView.hasShowFloatDrawView();
	}

	// 清理所有界面，并恢复到初始化状态
	public void exit() {
		try {
			// Listener removal comes first so no queued 11 or 12 event acts on views being torn
			// down; clearing sInstance makes the next getInstance start clean. Failures are
			// logged, not rethrown.
			GameListenerManager.removeListener(mGameListener);
			// There is no view before the float was first shown.
			if (null != mFloatContainView) {
				mFloatContainView.exit();
			}
			dismissFloat();
			mIsFloatShow = false;
			mFloatContainView = null;
			mFloatParams = null;
			sInstance = null;
		} catch (Exception e) {
			LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
		}
	}
}
