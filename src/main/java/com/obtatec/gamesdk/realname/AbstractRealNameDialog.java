/*
 * Base for the real-name dialogs: it builds a centered, untitled window with a title bar holding a
 * close image above a body, and leaves the title background and the body to subclasses. The layout
 * is built in onCreate, so subclass views exist only after the dialog is first shown. Back presses
 * and outside touches are ignored, and the close image does not dismiss the dialog itself; it
 * hands leaving over to RealNameManager.exit.
 */
package com.obtatec.gamesdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public abstract class AbstractRealNameDialog extends Dialog {

    /**
     * Read only while onCreate builds the close image, so it must be set before the first show;
     * changing it later does not hide the image.
     */
    public boolean mIsForce = false;

    protected Activity mActivity;
    protected ImageView mCloseImg;

    public AbstractRealNameDialog(Activity activity) {
        super(activity);
        // Must run before any content view is set, which is why it sits in the constructor rather
        // than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar goes first and the subclass body below it, stacked vertically.
        super.setContentView(getContentView());
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    private View getContentView() {
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                R.dimen.real_name_dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(mActivity);
        view.setLayoutParams(contentViewParams);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(getTitleView());
        view.addView(getContentBody());
        return view;
    }

    private View getTitleView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(R.dimen.real_name_dialog_width,
                R.dimen.real_name_dialog_title_height);
        RelativeLayout titleContentView = new RelativeLayout(mActivity);
        titleContentView.setLayoutParams(layoutParams);
        titleContentView.addView(getTitleCloseView());
        // Called after the close image is added, so the subclass gets a title view that already
        // holds it.
        setTitleBackground(titleContentView);
        return titleContentView;
    }

    protected abstract void setTitleBackground(View titleContentView);

    private View getTitleCloseView() {
        mCloseImg = new ImageView(mActivity);
        RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeImgParams.rightMargin = R.dimen.realname_dialog_close_img_margin_right;
        mCloseImg.setLayoutParams(closeImgParams);
        Util.setBackground(mCloseImg, "close_normal.png", "close_press.png");
        // When forced, the close image is gone, so the user cannot leave through it.
        if (mIsForce) {
            mCloseImg.setVisibility(View.GONE);
        }
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image does not dismiss the dialog itself; closing is left to
                // RealNameManager.exit.
                RealNameManager.getInstance().exit();
            }
        });
        return mCloseImg;
    }

    protected abstract View getContentBody();

    private void setGravity(int g) {
        // getWindow() is valid here because this runs from onCreate, after the window exists.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = g;
        window.setAttributes(wlp);
    }

    @Override
    public void onBackPressed() {
    }
}
