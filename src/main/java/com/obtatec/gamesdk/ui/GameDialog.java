/*
 * Builds a bottom-anchored dialog whose view tree is made in the constructor: a title bar with
 * text and a hidden close icon, a content container with a message text, and a hidden bar with
 * negative and positive buttons. The public setters only store values in GameDialogParams.
 * onCreate installs the root view, sizes and anchors the window, then calls apply, which copies
 * those values into the views and reveals the parts in use. Values set after onCreate stay unshown
 * until apply runs again. Each button dismisses the dialog before calling its listener.
 */
package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

import java.util.ArrayList;

public class GameDialog extends Dialog {

    /**
     * Host activity: the context for every view, the source of display metrics and theme
     * attributes, and the state that show and dismiss check.
     */
    protected Activity mActivity;
    protected LinearLayout mDialogView;
    protected ViewGroup mTitleView;
    /**
     * Vertical container holding the message text first, then views added by subclass overrides of
     * createContentView, then any view passed to setContentView.
     */
    protected LinearLayout mContentContioner;
    protected LinearLayout mButtonBarLayout;
    protected TextView mTitleTextView;
    protected Button mCloseIconButton;
    protected TextView mMessageTextView;
    protected Button mPositiveButton;
    protected Button mNegativeButton;
    protected View mButtonDivider;
    /**
     * Pending title, message, content view, alignment and buttons. It is created before
     * createDialogLayout so it exists while views are built, and its values reach the views only
     * through apply.
     */
    private final GameDialogParams mDialogParams;

    public GameDialog(Activity activity) {
        super(activity);
        // Must run before any content is set, which happens later in onCreate. It drops the
        // platform title so the custom title bar is the only one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
        mDialogParams = new GameDialogParams(this);
        // Builds every view now, so subclass overrides of the create methods run inside this
        // constructor, before the subclass's own field initializers.
        createDialogLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's setContentView only records an extra
        // content view.
        super.setContentView(mDialogView);
        setGravity(Gravity.BOTTOM);
        // Runs after the root view is set, so the stored values land on views already in the
        // window.
        mDialogParams.apply();
    }

    /**
     * Public so callers can re-anchor the window after creation. Each call also resets the width
     * to getDialogWidth, so a width set elsewhere is overwritten.
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        wlp.width = getDialogWidth();
        window.setAttributes(wlp);
    }

    @Override
    public void show() {
        // Does nothing when the activity is null or finishing, or when the dialog is already
        // showing, so repeated show calls do not re-show it.
        if (isContextInvalid() || isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing, or whose activity is destroyed (its window went
        // with it), is a no-op. A finishing activity still gets its dialog dismissed, so the window
        // does not leak. Before API 17 (no isDestroyed) a finishing activity is skipped.
        boolean contextGone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? mActivity.isDestroyed() : isContextInvalid();
        if (contextGone || !isShowing()) {
            return;
        }
        super.dismiss();
    }

    private boolean isContextInvalid() {
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * Stored until apply. A null title there hides the title text but keeps the title bar.
     */
    public void setTitle(CharSequence title) {
        mDialogParams.mTitleText = title;
    }

    @Override
    public void setContentView(View contentView) {
        // Does not replace the root view: apply adds this view to the content container below the
        // message text.
        mDialogParams.mContentView = contentView;
    }

    /**
     * Takes a RelativeLayout rule verb. Any value other than CENTER_HORIZONTAL replaces the
     * container's layout params in apply, with the matching gravity in the vertical mDialogView
     * (see getContentGravity).
     */
    public void setContentViewAlign(int contentAlign) {
        mDialogParams.mContentAlign = contentAlign;
    }

    public void setMessage(CharSequence message) {
        mDialogParams.mMessageText = message;
    }

    public void setPositiveButton(CharSequence text, OnClickListener onClickListener) {
        setButton(text, onClickListener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(CharSequence text, OnClickListener onClickListener) {
        setButton(text, onClickListener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        // Replaces any earlier close listener. The empty text suits an icon, and BUTTON_NEUTRAL
        // routes it to the close icon. It is kept apart from mButtonParams, so it never reveals
        // the button bar.
        mDialogParams.mCloseButtonParam = new SetButtonParam("", onClickListener, DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * Appends without checking for duplicates. If setPositiveButton is called with text A and then
     * B, both are applied in order, so the button ends with text B and B's listener.
     */
    private void setButton(CharSequence text, OnClickListener onClickListener, int which) {
        mDialogParams.mButtonParams.add(new SetButtonParam(text, onClickListener, which));
    }

    protected void createDialogLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialogView = new LinearLayout(mActivity);
        mDialogView.setLayoutParams(params);
        mDialogView.setBackgroundColor(R.color.white);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        // The add order sets the vertical stack: title bar, then content container, then button
        // bar.
        mDialogView.addView(createTitleView(mActivity));
        mDialogView.addView(createContentView(mActivity));
        mDialogView.addView(createBottomView(mActivity));
    }

    protected View createTitleView(Context context) {
        // A RelativeLayout lets the close icon align to the right edge while the title text keeps
        // its left margin, with both centered vertically.
        mTitleView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.dialog_title_view_height);
        mTitleView.setLayoutParams(layoutParams);
        mTitleView.addView(createTitleTextView(context));
        mTitleView.addView(createCloseIcon(mActivity));
        return mTitleView;
    }

    /**
     * Takes the shorter screen side so the width is the same in both orientations. A 1080 by 2340
     * screen gives 1080 in portrait, and as 2340 by 1080 it again gives 1080 in landscape.
     */
    private int getDialogWidth() {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width < height ? width : height;
    }

    protected TextView createTitleTextView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = R.dimen.dialog_title_text_margin_left;
        mTitleTextView = new TextView(context);
        mTitleTextView.setLayoutParams(params);
        // Without font padding the text box is only as tall as its glyph metrics, so
        // CENTER_VERTICAL centers the glyphs themselves.
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setTextColor(R.color.dialog_title_color);
        // COMPLEX_UNIT_PX makes the size value count as raw pixels, with no scaling by density or
        // font scale.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_view_size);
        return mTitleTextView;
    }

    protected View createCloseIcon(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                R.dimen.dialog_title_cross_icon_size, R.dimen.dialog_title_cross_icon_size);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = R.dimen.dialog_title_cross_icon_margin_right;
        mCloseIconButton = new Button(context);
        mCloseIconButton.setLayoutParams(params);
        mCloseIconButton.setBackgroundDrawable(createCrossDrawable());
        // INVISIBLE rather than GONE keeps the icon's space in the title bar. apply makes it
        // visible only when a close listener is set.
        mCloseIconButton.setVisibility(View.INVISIBLE);
        return mCloseIconButton;
    }

    private Drawable createCrossDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the pressed entry comes
        // first and the empty state set, which matches anything, must stay last.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                Util.getDrawable("notice_cross_pressed.png"));
        stateListDrawable.addState(new int[] {}, Util.getDrawable("notice_cross_normal.png"));
        return stateListDrawable;
    }

    protected ViewGroup createContentView(Context context) {
        mContentContioner = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentContioner.setLayoutParams(params);
        mContentContioner.setOrientation(LinearLayout.VERTICAL);
        mContentContioner.setPadding(R.dimen.dialog_content_padding_left, 0, R.dimen.dialog_content_padding_right, 0);

        mMessageTextView = new TextView(context);
        // Vertical padding sits on the message text and horizontal padding on the container, so
        // views added below the message share the side padding.
        mMessageTextView.setPadding(0, R.dimen.dialog_content_padding_top, 0, R.dimen.dialog_content_padding_bottom);
        mMessageTextView.setTextColor(R.color.dialog_content_text_color);
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_message_size);
        mMessageTextView.setLineSpacing(0, 1.265f);
        // Caps the message height. The ScrollingMovementMethod set in apply lets longer text
        // scroll inside that height.
        mMessageTextView.setMaxHeight(R.dimen.dialog_message_max_height);
        mContentContioner.addView(mMessageTextView);
        return mContentContioner;
    }

    protected View createBottomView(Context context) {
        mButtonBarLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                R.dimen.dialog_button_bar_height);
        mButtonBarLayout.setLayoutParams(params);
        mButtonBarLayout.setOrientation(LinearLayout.VERTICAL);
        // Stays GONE, taking no space, until apply finds at least one queued button.
        mButtonBarLayout.setVisibility(View.GONE);
        mButtonBarLayout.setBackgroundColor(R.color.dialog_layout_bg);
        mButtonBarLayout.addView(createButtonLayout(context));
        return mButtonBarLayout;
    }

    private LinearLayout createButtonLayout(Context context) {
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        mNegativeButton = new Button(context);
        mNegativeButton.setLayoutParams(params);
        mNegativeButton.setVisibility(View.GONE);
        mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_button_size);
        mNegativeButton.setTextColor(R.color.dialog_button_text_default_color);
        Util.setBackground(mNegativeButton,
                new ColorDrawable(R.color.dialog_layout_bg), new ColorDrawable(R.color.dialog_layout_bg));

        mPositiveButton = new Button(context);
        mPositiveButton.setLayoutParams(params);
        mPositiveButton.setVisibility(View.GONE);
        mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_button_size);
        mPositiveButton.setTextColor(R.color.main_color_green);
        Util.setBackground(mPositiveButton,
                new ColorDrawable(R.color.dialog_layout_bg), new ColorDrawable(R.color.dialog_layout_bg));

        // The negative button is added first, so it sits to the left of the positive button.
        buttonLayout.addView(mNegativeButton);
        buttonLayout.addView(mPositiveButton);

        return buttonLayout;
    }

    /**
     * Non-static so apply can reach the dialog's views and methods through the enclosing instance.
     */
    public class GameDialogParams {

        public CharSequence mTitleText;
        public CharSequence mMessageText;
        public View mContentView;
        public ArrayList<SetButtonParam> mButtonParams = new ArrayList<SetButtonParam>();
        public int mContentAlign = RelativeLayout.CENTER_HORIZONTAL;
        public SetButtonParam mCloseButtonParam;

        public GameDialogParams(GameDialog dialog) {
        }

        private void apply() {
            // A null title hides only the text. The bar keeps its height and may still show the
            // close icon.
            if (mTitleText != null) {
                mTitleTextView.setText(mTitleText);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            if (mCloseButtonParam != null) {
                // Binds the close icon through the same path as the other buttons, making it
                // visible and dismissing on tap.
                setButton(mCloseButtonParam.mText, mCloseButtonParam.mOnClickListener, mCloseButtonParam.mWhich);
            }

            if (mMessageText != null) {
                mMessageTextView.setVisibility(View.VISIBLE);
                mMessageTextView.setText(mMessageText);
                // Needed for the max height set on the message text to scroll longer messages
                // rather than clip them.
                mMessageTextView.setMovementMethod(new ScrollingMovementMethod());
            }

            if (mContentAlign != RelativeLayout.CENTER_HORIZONTAL) {
                // mDialogView is a LinearLayout, so the container takes its params and the rule
                // becomes their gravity.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = getContentGravity(mContentAlign);
                mContentContioner.setLayoutParams(layoutParams);
            }

            if (mContentView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Added after the message text and after anything a subclass appended while
                // building, so it appears at the bottom of the container.
                mContentContioner.addView(mContentView, layoutParams);
            }
            if (hasButton()) {
                if (mButtonBarLayout.getVisibility() != View.VISIBLE) {
                    mButtonBarLayout.setVisibility(View.VISIBLE);
                }
                setButtons();
            }
        }

        /**
         * The horizontal place of a RelativeLayout rule verb in mDialogView. Left, start and the
         * vertical rules give no gravity, which is the left edge.
         */
        private int getContentGravity(int rule) {
            switch (rule) {
                case RelativeLayout.ALIGN_PARENT_RIGHT:
                    return Gravity.RIGHT;
                case RelativeLayout.ALIGN_PARENT_END:
                    return Gravity.END;
                case RelativeLayout.CENTER_IN_PARENT:
                    return Gravity.CENTER_HORIZONTAL;
                default:
                    return Gravity.NO_GRAVITY;
            }
        }

        private boolean hasButton() {
            return !mButtonParams.isEmpty();
        }

        private void setButtons() {
            for (SetButtonParam param : mButtonParams) {
                setButton(param.mText, param.mOnClickListener, param.mWhich);
            }
            // Cleared once bound, so a later apply binds no button again and hasButton then
            // returns false.
            mButtonParams.clear();
            // When Util.isLollipop() is true, the button backgrounds set in createButtonLayout are
            // replaced by the theme's action bar item background.
            if (Util.isLollipop()) {
                setButtonNewAttribute();
            }
        }

        private boolean isMultiButton() {
            return mButtonParams.size() > 1;
        }

        /**
         * The wrapper dismisses first, then calls the listener with this dialog and the button
         * constant, so the listener runs after the dismiss request. A null listener just
         * dismisses.
         */
        private void setButton(CharSequence text, final OnClickListener onClickListener, final int which) {
            Button targetBtn = getTargetBtn(which);
            targetBtn.setVisibility(View.VISIBLE);
            targetBtn.setText(text);
            targetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(GameDialog.this, which);
                    }
                }
            });
        }

        /**
         * Other constants give null; the public setters only pass these three.
         */
        private Button getTargetBtn(int which) {
            Button targetBtn = null;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    targetBtn = mPositiveButton;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    targetBtn = mNegativeButton;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    targetBtn = mCloseIconButton;
                    break;
                default:
                    break;
            }
            return targetBtn;
        }

    }

    /**
     * Holds one button's text, listener and constant from a setter call until apply binds it.
     */
    private static class SetButtonParam {
        private CharSequence mText;
        private OnClickListener mOnClickListener;
        private int mWhich;

        public SetButtonParam(CharSequence text, OnClickListener onClickListener, int which) {
            mText = text;
            mOnClickListener = onClickListener;
            mWhich = which;
        }
    }

    protected void setButtonNewAttribute() {
        // recycle follows both reads because a TypedArray may not be used after it is recycled.
        TypedArray ta = mActivity.obtainStyledAttributes(new int[] {android.R.attr.actionBarItemBackground});
        mPositiveButton.setBackgroundDrawable(ta.getDrawable(0));
        mNegativeButton.setBackgroundDrawable(ta.getDrawable(0));
        ta.recycle();
    }

}
