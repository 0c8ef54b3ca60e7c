/*
 * Shows a small overlay popup beside the floating window of FloatingWindowService, using a
 * left-side or right-side variant of the same button bar. The constructor builds both variants
 * through a MainActivity instance, which also wires their buttons. The first show or hide call
 * adds both views to the WindowManager with one layout params object; later calls only move the
 * active view and set its visibility. The side comes from
 * FloatingWindowService.sFloatingWindowParams: a negative x picks the left variant placed 90 dp to
 * its right, otherwise the right variant placed 90 dp to its left.
 */
package com.obtatec.gsp.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

public class FloatingPopupBox {
    private Context mContext;
    /**
     * Constructed directly rather than started as an activity; used here only to build and wire
     * the two popup views.
     */
    private MainActivity mMainActivity = new MainActivity();
    private View mInitLeftView;
    private View mInitRightView;
    private FloatingWindowService mFloatingWindowService;
    /**
     * Static, so every instance shares the window manager and params from the latest
     * createFloatView; updateParams keeps reusing this params object.
     */
    private static WindowManager wm;
    private static WindowManager.LayoutParams params;
    /**
     * Set once both views are added, so later calls never add them again; WindowManager rejects
     * adding a view twice.
     */
    private boolean mIsAdded = false;
    public boolean mIsShow = true;
    private int mValue = 200;
    
    public FloatingPopupBox(FloatingWindowService floatingWindowService) {
        mFloatingWindowService = floatingWindowService;
        mContext = mFloatingWindowService;
        initView();
    }
    
    /**
     * Builds each variant only while it is still null, so repeated calls keep the existing views
     * and their listeners.
     */
    public void initView() {
        if (GnCommonUtil.isNull(mInitLeftView)) {
            mInitLeftView = mMainActivity.getInitLeftView(mContext);
            mMainActivity.initView(mInitLeftView, mFloatingWindowService);
        }
        if (GnCommonUtil.isNull(mInitRightView)) {
            mInitRightView = mMainActivity.getInitRightView(mContext);
            mMainActivity.initView(mInitRightView, mFloatingWindowService);
        }
    }
    
    private void createFloatView() {
        wm = (WindowManager) mFloatingWindowService.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // A system alert window draws over other apps; not-focusable plus not-touch-modal leaves
        // key input and outside touches to the windows beneath.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = GnCommonUtil.parsePxByDp(mContext, 103);
        params.height = GnCommonUtil.parsePxByDp(mContext, 50);
        params.windowAnimations = android.R.style.Animation_Dialog;
        // Both views share one params object; updateParams then hides both and moves only the
        // active one.
        wm.addView(mInitLeftView, params);
        wm.addView(mInitRightView, params);
        mIsAdded = true;
        updateParams(params);
    }
    
    private void updateParams(LayoutParams params) {
        int intervalX = GnCommonUtil.parsePxByDp(mContext, 90);
        int intervalY = GnCommonUtil.parsePxByDp(mContext, 1);
        // Example: floating window at x = -300 gives the left variant at -300 plus 90 dp; x = 0 or
        // more gives the right variant at x minus 90 dp.
        if (isLeft()) {
            params.x = FloatingWindowService.sFloatingWindowParams.x + intervalX;
        } else {
            params.x = FloatingWindowService.sFloatingWindowParams.x - intervalX;
        }
        params.y = FloatingWindowService.sFloatingWindowParams.y - intervalY;
        try {
            // Hiding both first means at most one variant is visible; with mIsShow false both stay
            // hidden, but the active one is still moved.
            mInitRightView.setVisibility(View.GONE);
            mInitLeftView.setVisibility(View.GONE);
            if (isLeft()) {
                if (mIsShow) {
                    mInitLeftView.setVisibility(View.VISIBLE);
                }
                wm.updateViewLayout(mInitLeftView, params);
            } else {
                if (mIsShow) {
                    mInitRightView.setVisibility(View.VISIBLE);
                }
                wm.updateViewLayout(mInitRightView, params);
            }
            // The recharge background depends on the present-event flag, so it is refreshed on
            // every reposition.
            mMainActivity.setRapidRechargeButtonBg(mInitLeftView.findViewById(GnPublic.id.rapid_recharge_button));
        } catch (Exception e) {
        }
    }
    
    private boolean isLeft() {
        // Zero counts as the right side.
        if (FloatingWindowService.sFloatingWindowParams.x < 0) {
            return true;
        }
        return false;
    }
    
    @SuppressWarnings("unused")
    private boolean isRight() {
        return !isLeft();
    }
    
    /**
     * Only toAlpha 1.0 (visible) and 0.0 (invisible) change the view; fromAlpha is not read, and
     * any other value leaves it unchanged.
     */
    private void startAnimation(View view, float fromAlpha, float toAlpha) {
        if (toAlpha == 1.0F) {
            view.setVisibility(View.VISIBLE);
        }
        if (toAlpha == 0.0F) {
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    public void showFloatingPopupBox() {
        mIsShow = true;
        if (mIsAdded) {
            updateParams(params);
        } else {
            createFloatView();
        }
    }
    
    /**
     * Same path as showing but with mIsShow false, so both views end up hidden; a first call still
     * adds them to the window manager.
     */
    public void hideFloatingPopupBox() {
        mIsShow = false;
        if (mIsAdded) {
            updateParams(params);
        } else {
            createFloatView();
        }
    }
    
}
