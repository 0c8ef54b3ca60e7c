package com.obtatec.gamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

/**
 * Base of the game upgrade dialogs, built in code in the constructor: the upgrade picture with a
 * close icon, the content of the subclass (createContentView), a bar with the negative (left) and
 * positive (right) button, and the rounded bottom border. The close icon and the buttons stay
 * hidden until their setters run. The negative button and the close icon dismiss the dialog
 * before their listener runs; the positive listener decides itself.
 */
public class UpgradeDialog extends Dialog {

    protected Context mContext;
    private Button mCloseIconButton;
    private LinearLayout mButtonBar;
    private Button mPositiveButton;
    private Button mNegativeButton;

    /**
     * createContentView runs here, before the subclass's field initializers: fields that it sets
     * must have none.
     */
    public UpgradeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(R.color.transparent));
        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(createHeadView(context));
        dialogView.addView(createContentView(context));
        dialogView.addView(createButtonBar(context));
        ImageView bottomBorder = new ImageView(context);
        bottomBorder.setBackgroundDrawable(Util.createBgDrawableByNinePatch(context, R.drawable.upgrade_dialog_bottom_border,
                R.drawable.upgrade_dialog_bottom_border));
        dialogView.addView(bottomBorder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.upgrade_dialog_bottom_border_height));
        super.setContentView(dialogView, new ViewGroup.LayoutParams(R.dimen.quit_dialog_width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createHeadView(Context context) {
        RelativeLayout headView = new RelativeLayout(context);
        headView.setBackgroundDrawable(Util.getDrawable(R.drawable.upgrade_bg));
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.upgrade_bg_height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.upgrade_dialog_close_icon_size,
                R.dimen.upgrade_dialog_close_icon_size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = R.dimen.upgrade_bg_close_button_margin_right;
        params.topMargin = R.dimen.upgrade_bg_close_button_margin_top;
        mCloseIconButton = new Button(context);
        Util.setBackground(mCloseIconButton, R.drawable.close_normal, R.drawable.close_press);
        mCloseIconButton.setVisibility(View.INVISIBLE);
        headView.addView(mCloseIconButton, params);
        return headView;
    }

    /**
     * A white vertical LinearLayout; subclasses add their views to it.
     */
    protected View createContentView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(R.color.white);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    private View createButtonBar(Context context) {
        mButtonBar = new LinearLayout(context);
        mButtonBar.setBackgroundColor(R.color.white);
        mButtonBar.setPadding(R.dimen.quit_dialog_button_margin_left, R.dimen.upgrade_dialog_bottom_border_margin_top,
                R.dimen.quit_dialog_button_margin_right, 0);
        mButtonBar.setVisibility(View.GONE);
        mNegativeButton = createButton(context, createNegativeBtnDrawable(), R.color.dialog_button_text_default_color);
        mPositiveButton = createButton(context, createPositiveBtnDrawable(), R.color.white);
        mButtonBar.addView(mNegativeButton);
        mButtonBar.addView(mPositiveButton);
        return mButtonBar;
    }

    private Button createButton(Context context, Drawable background, int textColor) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, R.dimen.quit_dialog_button_height, 1f);
        params.leftMargin = R.dimen.quit_dialog_button_general_padding;
        params.rightMargin = R.dimen.quit_dialog_button_general_padding;
        Button button = new Button(context);
        button.setLayoutParams(params);
        button.setBackgroundDrawable(background);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.upgrade_dialog_button_text_size);
        button.setPadding(0, 0, 0, 0);
        button.setVisibility(View.GONE);
        return button;
    }

    protected Drawable createPositiveBtnDrawable() {
        return Util.createBgDrawableByNinePatch(mContext, R.drawable.button_green_normal, R.drawable.button_green_press);
    }

    protected Drawable createNegativeBtnDrawable() {
        return Util.createBgDrawableByNinePatch(mContext, R.drawable.button_grey_normal, R.drawable.button_grey_press);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener, false);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener, true);
    }

    public void setCloseIconButtonListener(View.OnClickListener listener) {
        setButton(mCloseIconButton, null, listener, true);
    }

    public void setCloseIconButtonVisibility(int visibility) {
        mCloseIconButton.setVisibility(visibility);
    }

    private void setButton(Button button, CharSequence text, final View.OnClickListener listener,
            final boolean dismissFirst) {
        if (text != null) {
            button.setText(text);
            mButtonBar.setVisibility(View.VISIBLE);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissFirst) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
