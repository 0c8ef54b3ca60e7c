/*
 * Button drawn as the float icon that handles the floating window's touches through a
 * GestureDetector. Taps open or close the popup or click the wheel, drags move the window via
 * FloatManager, and each release returns the window to normal size at its side. After creation,
 * after the popup closes and after a drag, a runnable posted on FloatingWindowService docks the
 * window to the screen edge three seconds later and swaps in the edge icon; opening the popup
 * cancels it. Icons are reloaded on event 9, so the hint variants follow UnreadStatusManager. exit
 * cancels the pending dock and drops the listener.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

import com.obtatec.gamesdk.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.notice.NoticeManager;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * 说明:悬浮窗图标
 *
 */
public class FloatView extends Button {
	/**
	 * Delay in milliseconds before the window docks to the edge.
	 */
	private static final long CHANGE_SHAPE_DELAY = 3000L;
	private PopupManager mPopupManager;
	/**
	 * Window position captured on each down; drag offsets are added to it.
	 */
	private int mInitWindowX, mInitWindowY;
	private FloatManager mFloatManager;
	private Drawable mDefault, mPressed, mLeftEdge, mRightEdge;
	private GameListener mGameListener;
	private GestureDetector mGestureDetector;
	private class FloatGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * On the left side the float is the first float_size square of the window. On the right
		 * side with a wheel, that square is the left wheel and the float is everything outside it.
		 * With no wheel, the whole window is the float.
		 */
		private boolean isInFloatView(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if(mFloatManager.isLeft()){									//悬浮窗在左侧时，不响应窗口的右侧触摸事件；
				return x < R.dimen.float_size && y < R.dimen.float_size;
			} 															//悬浮窗在右侧时，不响应窗口的左侧触摸事件。 	
			if(!mFloatManager.hasShowFloatDrawView()) {					//只有悬浮窗时,整个区域都属于悬浮窗
				return true;
			}
			return !(x < R.dimen.float_size && y < R.dimen.float_size);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			mInitWindowX = mFloatManager.getFloatX();
			mInitWindowY = mFloatManager.getFloatY();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!isInFloatView(e)) {								// 大转盘部分消耗该事件
				setBackgroundDrawable(mDefault);
				updateFloatNormalSize();
				mFloatManager.onClickLotteryView();
				return true;
			}
			// The popup is toggled first, and the reaction follows its new state.
			mPopupManager.switchVisiable();
			if (mPopupManager.isVisiable()) {
				onPopViewVisible();
			} else {
				onPopViewHide();
			}
			mPopupManager.onVisiableSwitched();
			return true;
		}

		private void onPopViewHide() {
			setBackgroundDrawable(mDefault);
			postGoEdgeRunnable();
			mFloatManager.showLotteryDrawView();				//收起悬浮窗时显示大转盘图标
			StatisHelper.get().send("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u60ac\u6d6e\u7a97", "\u60ac\u6d6e\u7a97\u72b6\u6001",
					"\u6536\u8d77");
		}

		private void onPopViewVisible() {
			setBackgroundDrawable(mPressed);
			mFloatManager.hideAllLotteryDrawView();
			updateFloatNormalSize();
			// Cancelling the dock keeps the window from moving to the edge while the popup is
			// open.
			FloatingWindowService.removeCallbacks(mGoEdgeRunnable);
			StatisHelper.get().send("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u60ac\u6d6e\u7a97", "\u60ac\u6d6e\u7a97\u72b6\u6001",
					"\u5c55\u5f00");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Offsets use raw screen positions against the first down, not per-step distances.
			// Example: down with window x -300, finger 120 px right gives moveFloat(-180, ...).
			int dx = (int) (e2.getRawX() - e1.getRawX());
			int dy = (int) (e2.getRawY() - e1.getRawY());
			int newX = mInitWindowX + dx;
			int newY = mInitWindowY + dy;
			/**
			 * FloatManager.java
			 */
			mFloatManager.moveFloat(newX, newY);
			resetStateIfNeed(dx, dy);
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int dx = (int) (e2.getRawX() - e1.getRawX());
			int dy = (int) (e2.getRawY() - e1.getRawY());
			resetStateIfNeed(dx, dy);
			return false;
		}

		/**
		 * Any displacement closes the popup, resets the size and restarts the dock timer; a zero
		 * one leaves all three as they are.
		 */
		private void resetStateIfNeed(int dx, int dy) {
			if (dx != 0 || dy != 0) {
				setHidePopupState();
				postGoEdgeRunnable();
			}
		}
	}

	public FloatView(Context context) {
		super(context);
		init(context);
		// Creation schedules the first dock right away.
		postGoEdgeRunnable();
	}

	private void init(Context context) {
		setDrawableVariable();
		mGestureDetector = new GestureDetector(context, new FloatGestureListener());
		mPopupManager = PopupManager.getInstance();
		mFloatManager = FloatManager.getInstance();
		setBackgroundDrawable(mDefault);
		initListener();
	}

	private void initListener() {
		mGameListener = new GameListener() {
			@Override
			public void onEvent(final int key, final Object... params) {
				GamePlatformInner.post(new Runnable() {
					public void run() {
						switch (key) {
						case 9:
							onVersionChanged();
							break;
						default:
							break;
						}
					}
				});
			}

		};
		GameListenerManager.addListener(mGameListener, 9);
	}

	/**
	 * Reloads the icons, then repaints the background that fits the current mode, since the old
	 * drawables are replaced.
	 */
	private void onVersionChanged() {
		setDrawableVariable();
		/**
		 * FloatManager.java
		 */
		if (mFloatManager.isEdgedMode()) {
			setEdgedBackground();
		} else {
			setBackgroundDrawable(mDefault);
		}
	}

	private void setDrawableVariable() {
		mPressed = Util.getDrawable("game_float_pressed.png");
		if (UnreadStatusManager.needShowFloatHint()) {
			mDefault = Util.getDrawable("game_float_hint.png");
			mLeftEdge = Util.getDrawable("game_float_hide_left_hint.png");
			mRightEdge = Util.getDrawable("game_float_hide_right_hint.png");
		} else {
			mDefault = Util.getDrawable("game_float_normal.png");
			mLeftEdge = Util.getDrawable("game_float_hide_left.png");
			mRightEdge = Util.getDrawable("game_float_hide_right.png");
		}
	}

	public void postGoEdgeRunnable() {
		removeGoEdgeRunnable();						//防止重复执行goEdge()方法
		FloatingWindowService.postDelayed(mGoEdgeRunnable, CHANGE_SHAPE_DELAY);	//3S后贴边
	}

	public void removeGoEdgeRunnable() {
		FloatingWindowService.removeCallbacks(mGoEdgeRunnable);
	}

	private Runnable mGoEdgeRunnable = new Runnable() {

		@Override
		public void run() {
			FloatView.this.goEdge();
		}
	};

	/**
	 * Background is chosen before setFloatEdging; both read the side from the current window x.
	 */
	private void goEdge() {
		setEdgedBackground();
		mFloatManager.setFloatEdging();
		// A docked float can hold the anti-addiction tip that waited for it.
		GameListenerManager.onEvent(10);
	}

	private void setEdgedBackground() {
		if (mFloatManager.isLeft()) {
			setBackgroundDrawable(mLeftEdge);
		} else {
			setBackgroundDrawable(mRightEdge);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a notice is showing, touches are ignored entirely, with no docking, moving or
		// normal reset.
		if (NoticeManager.getInstance().isNoticeShowing()) {
			return false;
		}
		if (null == mGestureDetector || null == event) {
			return false;
		}
		// True only for a single tap, which already ran its action; the window then returns to
		// normal state.
		boolean isActionConsumed = mGestureDetector.onTouchEvent(event);
		if (isActionConsumed) {
			setFloatNormalState();
			return false;
		}
		// Drags and flings reach here, and their ACTION_UP pulls the window back to normal state
		// at its side.
		boolean isActionUp = event.getAction() == MotionEvent.ACTION_UP;
		if (!isActionUp) {
			return false;
		}
		setFloatNormalState();
		return false;
	}

	public void setHidePopupState() {
		mPopupManager.changeVisiable(false);
		updateFloatNormalSize();
		setBackgroundDrawable(mDefault);
	}

	public void updateFloatNormalSize() {
		/**
		 * FloatManager.java
		 */
		mFloatManager.updateFloatNormalSize();
	}

	private void setFloatNormalState() {
		AddtictionTipManager.getInstance().hidePopup();
		mFloatManager.setFloatNormalState();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change can alter screen width, so the window x is recomputed with the
		// new width. The mode is read from the current window width.
		if (!mFloatManager.mIsFloatShow) {
			return;
		}
		/**
		 * FloatManager.java
		 */
		if (mFloatManager.isEdgedMode()) {
			goEdge();
		} else {
			setFloatNormalState();
		}
		mPopupManager.onConfigurationChanged();
		AddtictionTipManager.getInstance().onConfigurationChanged();
	}

	public void exit() {
		// Must run before the view is dropped, otherwise the delayed dock and the event 9 listener
		// would still act on it.
		removeGoEdgeRunnable();
		GameListenerManager.removeListener(mGameListener);
	}

}
