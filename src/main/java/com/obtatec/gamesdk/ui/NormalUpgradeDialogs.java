/*
 * Fills the content view from UpgradeDialog with three stacked children: a bold, centered fixed
 * headline, a message text, and a check box with a fixed hint. Unlike GameDialog, setMessage
 * writes straight into the text view, so it works at any time after createContentView has run, and
 * isChecked reads the box directly. Both fail with a null field if called before createContentView
 * has built them.
 */
package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class NormalUpgradeDialogs extends UpgradeDialog {

    private TextView mContentTextView;
    private CheckBox mCheckBox;

    public NormalUpgradeDialogs(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        // The cast assumes the superclass returns a LinearLayout. The add order sets the
        // top-to-bottom order of title, message and check box.
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        contentView.addView(createContentTitleView(context));
        contentView.addView(createContentTextView(context));
        contentView.addView(createContentCheckView(context));
        return contentView;
    }

    private View createContentTitleView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margins match the message text's, so title and message line up. The top and
        // bottom margins space the title from its neighbors.
        params.leftMargin = R.dimen.upgrade_dialog_content_margin_left;
        params.rightMargin = R.dimen.upgrade_dialog_content_margin_right;
        params.topMargin = R.dimen.upgrade_bg_title_margin_top;
        params.bottomMargin = R.dimen.upgrade_bg_title_margin_bottom;
        
        TextView textView = new TextView(context);
        textView.setText("游戏更新啦！");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(R.color.upgrade_dialog_title_text_color);
        // Uses the same title size dimension as GameDialog's title bar, as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_view_size);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setLayoutParams(params);
        return textView;
    }

    private View createContentTextView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = R.dimen.upgrade_dialog_content_margin_left;
        params.rightMargin = R.dimen.upgrade_dialog_content_margin_right;
        // Kept in a field so setMessage can set its text later.
        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(R.color.quit_dialog_content_text_color);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.upgrade_dialog_content_text_size);
        mContentTextView.setLayoutParams(params);
        return mContentTextView;
    }

    private View createContentCheckView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = R.dimen.upgrade_dialog_checkbox_margin_left;
        params.rightMargin = R.dimen.upgrade_dialog_checkbox_margin_right;
        params.topMargin = R.dimen.upgrade_dialog_checkbox_margin_top;
        params.bottomMargin = R.dimen.upgrade_dialog_checkbox_margin_bottom;
        
        mCheckBox = new CheckBox(context);
        mCheckBox.setPadding(R.dimen.dialog_content_padding_left, 0, R.dimen.dialog_content_padding_right, 0);
        mCheckBox.setWidth(R.dimen.upgrade_dialog_checkbox_width);
        mCheckBox.setHeight(R.dimen.upgrade_dialog_checkbox_width);
        mCheckBox.setButtonDrawable(createCheckBgDrawable());
        mCheckBox.setText("此版本不再提示");
        mCheckBox.setTextColor(R.color.upgrade_dialog_checkbox_text_color);
        mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.upgrade_dialog_checkbox_hint_text_size);
        // Overrides only the left padding from the earlier setPadding. Left becomes 0, top and
        // bottom stay 0, and right keeps dialog_content_padding_right, so the hint text starts
        // right after the box drawable.
        mCheckBox.setPadding(0, mCheckBox.getPaddingTop(), mCheckBox.getPaddingRight(), mCheckBox.getPaddingBottom());
        mCheckBox.setLayoutParams(params);
        
        return mCheckBox;
    }

    /**
     * The checked entry comes first so it wins when the box is checked. The empty state set
     * matches anything and stays last as the fallback.
     */
    private Drawable createCheckBgDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, 
                                   Util.getDrawable("dialog_checkbox_on.png"));
        stateListDrawable.addState(new int[] {}, Util.getDrawable("dialog_checkbox_off.png"));
        return stateListDrawable;
    }

    /**
     * Sets the text at once rather than storing it for later, so a message set while the dialog is
     * showing appears immediately.
     */
    public void setMessage(CharSequence message) {
        mContentTextView.setText(message);
    }

    /**
     * Reads the box's live state, so the value reflects the user's taps up to the moment of the
     * call.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

}
