/*
 * Lazily created singleton that shows and hides a PopupView as its own window through
 * WindowManagerHelper, next to the floating button that FloatManager reports. Visibility lives in
 * mIsPopupShow. switchVisiable only flips the flag; onVisiableSwitched then adds or removes the
 * window to match, so the two are called in that order. The window params are built on the first
 * show, and their x and y are recomputed on every show and on configuration changes.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

public class PopupManager {
    private PopupView mPopupView;

    /** 弹出窗是否可见 **/
    private boolean mIsPopupShow = false;

    private WindowManagerHelper mWindowHelper;

    private WindowManager.LayoutParams mWindowParams;

    private static PopupManager sInstance;

    /**
     * Not synchronized. The first call also builds the PopupView from FloatingWindowService's app
     * context.
     */
    public static PopupManager getInstance() {
        if (sInstance == null) {
            sInstance = new PopupManager();
        }
        return sInstance;
    }

    private PopupManager() {
        mWindowHelper = WindowManagerHelper.getInstance();
        Context context = FloatingWindowService.getAppContext();
        mPopupView = new PopupView(context);
    }

    public void switchVisiable() {
        mIsPopupShow = !mIsPopupShow;
    }

    public void onVisiableSwitched() {
        changeVisiable(mIsPopupShow);
    }

    public boolean isVisiable() {
        return mIsPopupShow;
    }

    public void updatePopView() {
        mPopupView.updateItems(FloatManager.getInstance().isLeft());
    }

    public void onConfigurationChanged() {
        // Only a visible popup is repositioned; a hidden one gets new coordinates on its next
        // show.
        if (mIsPopupShow) {
            changeWindowParams();
            mWindowHelper.updateView(mPopupView, mWindowParams);
        }
    }

    public void changeVisiable(boolean isPopupShow) {
        if (isPopupShow) {
            showPopupView();
        } else {
            hidePopup();
        }
    }

    private void showPopupView() {
        // The params are created once and reused. Only x and y change per show.
        if (mWindowParams == null) {
            createPopupParams();
        }
        changeWindowParams();
        mPopupView.update(FloatManager.getInstance().isLeft());
        mWindowHelper.addView(mPopupView, mWindowParams);
        mIsPopupShow = true;
    }

    private void createPopupParams() {
        mWindowParams = WindowManagerHelper.createWindowParams(R.dimen.popup_width, R.dimen.popup_height, android.R.style.Animation_Dialog);
        mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    private void hidePopup() {
        mWindowHelper.removeView(mPopupView);
        mIsPopupShow = false;
    }

    private void changeWindowParams() {
        mWindowParams.x = getPopupWindowCoordinate(FloatManager.getInstance().isLeft());
        // Vertically aligned with the floating button.
        mWindowParams.y = FloatManager.getInstance().getFloatY();
    }

    private int getPopupWindowCoordinate(boolean isLeft) {
        Rect screenRect = Util.getScreenRect();
        int width = screenRect.width();
        // Minus half the screen width, plus float_margin, half of popup_width and half of
        // float_size. For example, a 1080-pixel-wide screen starts from -540.
        int popupXCoordinate = -width / 2 + R.dimen.float_margin + R.dimen.popup_width / 2
                + R.dimen.float_size / 2;
        // The right side negates the value, mirroring the left position about x = 0.
        return isLeft ? popupXCoordinate : -popupXCoordinate;
    }
}
