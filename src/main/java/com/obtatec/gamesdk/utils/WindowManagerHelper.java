/*
 * Keeps one shared helper that owns the set of views it has put on screen. addView checks the set
 * first and turns a repeat add into a layout update. updateView acts only on views in the set, and
 * removeView takes a view out of the set before detaching it. The window manager is looked up from
 * the application context on every call, so the helper holds no window or activity of its own.
 */
package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gamesdk.core.GamePlatformInner;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds the SDK's floating views to the window manager and remembers which are shown, so a view is
 * added once, and updating or removing a view that is not shown does nothing.
 */
public class WindowManagerHelper {

    /**
     * Created lazily by getInstance; the lock makes concurrent first calls share one object.
     */
    private static WindowManagerHelper sInstance;
    private final Set<View> mShownViews = new HashSet<View>();

    private WindowManagerHelper() {
    }

    public static synchronized WindowManagerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WindowManagerHelper();
        }
        return sInstance;
    }

    /**
     * Centred, translucent and not focusable, so the game keeps its keys; x and y are offsets from
     * the screen centre. animation is a window animation style, or -1 for none. Callers set the
     * window type.
     */
    public static WindowManager.LayoutParams createWindowParams(int width, int height, int animation) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // -1 keeps the default of a new LayoutParams, so no custom animation style is applied.
        if (animation != -1) {
            params.windowAnimations = animation;
        }
        return params;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) GamePlatformInner.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean isViewExist(View view) {
        return mShownViews.contains(view);
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        // A second add of the same view becomes an update, since the window manager cannot take a
        // view that is already attached.
        if (isViewExist(view)) {
            updateView(view, params);
            return;
        }
        getWindowManager().addView(view, params);
        // Recorded only after addView returns, so a view whose add throws is not treated as shown.
        mShownViews.add(view);
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        if (isViewExist(view)) {
            getWindowManager().updateViewLayout(view, params);
        }
    }

    public void removeView(View view) {
        // The set's remove reports whether the view was recorded, so an unknown view is never
        // passed to the window manager.
        if (mShownViews.remove(view)) {
            getWindowManager().removeView(view);
        }
    }
}
