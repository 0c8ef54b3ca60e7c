/*
 * Builds the floating window's content as a row of three children (a left lottery-wheel view, the
 * float button, a right lottery-wheel view) and shows at most one wheel, on the side away from the
 * screen edge where the float sits. FloatManager owns the window and calls in here. This class in
 * turn asks FloatManager for side and edge mode and pushes window width changes back to it. Every
 * touch is handed to the FloatView, which decides whether a tap hit the wheel area and then calls
 * back onClickLotteryView. The wheel flag and mPosition drive which window widths FloatManager
 * picks.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.utils.R;

/**
 * 说明:整个悬挂窗容器
 * [ 大转盘图标(LotteryDrawView.java) | 悬浮窗图标(FloatView.java) | 大转盘图标(LotteryDrawView.java) ]
 * 
 */
public class FloatContainView extends RelativeLayout {
	private FloatManager mFloatManager;
	private LotteryDrawView mLotteryDrawLeftView;
	private FloatView mFloatView;
	private LotteryDrawView mLotteryDrawRightView;
	private Context mContext;
	/**
	 * True while a wheel counts as shown; FloatManager reads it through hasShowFloatDrawView to
	 * choose between widths with and without a wheel. Construction leaves it true even though both
	 * wheels are GONE.
	 */
	private boolean mHasShowLotteryDrawView = false;
	public enum POSITION{
		LEFT,
		RIGHT
	}
	/**
	 * Side of the wheel last chosen; after construction it is RIGHT because the right wheel is
	 * added last.
	 */
	private POSITION mPosition;

	public FloatContainView(Context context) {
		super(context);
		mContext = context;
		mFloatManager = FloatManager.getInstance();
		init(context);
	}

	private void init(Context context) {
		addLeftLotteryDraw();
		addFloatView(context);
		addRightLotteryDraw();
	}

	private void addLeftLotteryDraw() {
		LayoutParams params = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
		mLotteryDrawLeftView = new LotteryDrawView(mContext);
		// Fixed ids let the RIGHT_OF rules chain the children left to right; the right wheel needs
		// none because nothing is anchored to it.
		mLotteryDrawLeftView.setId(1000);
		addView(mLotteryDrawLeftView, params);
		mHasShowLotteryDrawView = true;
		mPosition = POSITION.LEFT;
		mLotteryDrawLeftView.setVisibility(GONE);
	}

	/**
	 * FloatView.java
	 * @param context
	 */
	private void addFloatView(Context context) {
		mFloatView = new FloatView(context);
		mFloatView.setId(1001);
		LayoutParams params = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
		// While the left wheel is GONE the float falls back to the container's left edge, so the
		// float's square is then the first float_size square of the window.
		params.addRule(RelativeLayout.RIGHT_OF, mLotteryDrawLeftView.getId());
		addView(mFloatView, params);
	}

	private void addRightLotteryDraw() {
		LayoutParams params = new LayoutParams(R.dimen.float_size, R.dimen.float_size);
		params.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
		mLotteryDrawRightView = new LotteryDrawView(mContext);
		addView(mLotteryDrawRightView, params);
		mHasShowLotteryDrawView = true;
		mPosition = POSITION.RIGHT;
		mLotteryDrawRightView.setVisibility(GONE);
	}
	
	/**
	 * Closes an open popup first, then shows the wheel opposite the float's side. Event 9 is fired
	 * on every path, even when no wheel event exists, so its listeners (FloatView reloads its
	 * icons) run on each call.
	 */
	public void showLotteryDrawView() {
		if(PopupManager.getInstance().isVisiable()){						 //悬浮窗打开状态
			PopupManager.getInstance().changeVisiable(false);
		}
		
		if(!LotteryDrawManager.getInstance().mHasLotteryDrawEvent){			//没有大转盘活动时不显示大转盘图标
			GameListenerManager.onEvent(9);
			return;
		}
		// Float on the left half gets the right wheel, so the wheel always extends toward the
		// screen centre.
		if(mFloatManager.isLeft()){
			showRightLotteryDrawView();
			GameListenerManager.onEvent(9);
		} else {
			showLeftLotteryDrawView();
			GameListenerManager.onEvent(9);
		}
	}

	private void showLeftLotteryDrawView() {
		mLotteryDrawRightView.setVisibility(GONE);
		mLotteryDrawLeftView.setVisibility(VISIBLE);
		mHasShowLotteryDrawView = true;
		mPosition = POSITION.LEFT;
		updateViewWithLotteryDrawView();
	}

	private void showRightLotteryDrawView() {
		mLotteryDrawLeftView.setVisibility(GONE);
		mLotteryDrawRightView.setVisibility(VISIBLE);
		mHasShowLotteryDrawView = true;
		mPosition = POSITION.RIGHT;
		updateViewWithLotteryDrawView();
	}

	/**
	 * Runs after the flag is set true, so the window is widened to the width that includes a
	 * wheel, in edge or normal form.
	 */
	private void updateViewWithLotteryDrawView() {
		if (mFloatManager.isEdgedMode()) {
			setFloatViewEdge();
			mFloatManager.updateFloatContainView(R.dimen.float_view_edge_width);
		} else {
			setFloatViewNormal();
			mFloatManager.updateFloatContainView(R.dimen.float_view_width);
		}
	}

	/**
	 * FloatView.java 贴边
	 */
	public void setFloatViewEdge() {
		mFloatView.getLayoutParams().width = R.dimen.float_edge_width;
		mFloatView.getLayoutParams().height = R.dimen.float_edge_height;
	}

	/**
	 * FloatView.java 非贴边
	 */
	public void setFloatViewNormal() {
		mFloatView.getLayoutParams().width = R.dimen.float_size;
		mFloatView.getLayoutParams().height = R.dimen.float_size;
	}
	
	public boolean hasShowFloatDrawView() {
		return mHasShowLotteryDrawView;
	}

	/**
	 * The flag is cleared before updateView so FloatManager's size methods pick the widths without
	 * a wheel; the wheels are hidden only afterwards.
	 */
	public void hideLotteryDrawView() {
		if(!hasShowFloatDrawView()) {
			return;
		}
		mHasShowLotteryDrawView = false;
		updateView();
		mLotteryDrawLeftView.setVisibility(GONE);
		mLotteryDrawRightView.setVisibility(GONE);
	}

	private void updateView() {
		if (mFloatManager.isEdgedMode()) {
			mFloatManager.setFloatEdging();
		} else {
			mFloatManager.updateFloatNormalSize();
		}
	}

	public void setCountDownTextEmpty() {
		mLotteryDrawRightView.setCountDownTextEmpty();
		mLotteryDrawLeftView.setCountDownTextEmpty();
	}

	public POSITION getLotteryDrawViewPosition() {
		return mPosition;
	}

	/**
	 * Every event goes straight to FloatView, so the wheel children never receive touches
	 * themselves; FloatView hit-tests the wheel area and calls onClickLotteryView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * FloatView.java
		 */
		return mFloatView.dispatchTouchEvent(ev);
	}

	/**
	 * The click goes to the wheel on the recorded side; with no wheel event it is dropped.
	 */
	public void onClickLotteryView() {
		if(!LotteryDrawManager.getInstance().mHasLotteryDrawEvent){
			return;
		}
		if(POSITION.RIGHT == mPosition){
			mLotteryDrawRightView.onClickLotteryDraw();
		} else {
			mLotteryDrawLeftView.onClickLotteryDraw();
		}
	}

	/**
	 * FloatView.java
	 */
	public void postGoEdgeRunnable() {
		mFloatView.postGoEdgeRunnable();
	}

	/**
	 * FloatView.java
	 */
	public void removeGoEdgeRunnable() {
		// Also cancels both wheels' pending callbacks, so clearing the float stops their timers
		// too.
		mFloatView.removeGoEdgeRunnable();
		mLotteryDrawLeftView.removeCallbacks();
		mLotteryDrawRightView.removeCallbacks();
	}
	
	/**
	 * FloatView.java
	 */
	public void setHidePopupState() {
		mFloatView.setHidePopupState();
	}

	/**
	 * Children stop their timers and listeners before being detached.
	 */
	public void exit() {
		mLotteryDrawLeftView.exit();
		mLotteryDrawRightView.exit();
		mFloatView.exit();
		removeAllViews();
	}
}
