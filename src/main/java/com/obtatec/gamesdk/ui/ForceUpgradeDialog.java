package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;

/**
 * The upgrade dialog of a forced upgrade: the title and the message, without the "don't remind"
 * box of NormalUpgradeDialogs.
 */
public class ForceUpgradeDialog extends UpgradeDialog {

    /**
     * Set by createContentView during the constructor, so it has no initializer.
     */
    private TextView mContentTextView;

    public ForceUpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = R.dimen.upgrade_dialog_content_margin_left;
        params.rightMargin = R.dimen.upgrade_dialog_content_margin_right;
        params.topMargin = R.dimen.upgrade_bg_title_margin_top;
        params.bottomMargin = R.dimen.upgrade_bg_title_margin_bottom;
        TextView titleView = new TextView(context);
        titleView.setText(R.string.upgrade_dialog_game_upgrade_title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(R.color.upgrade_dialog_title_text_color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_view_size);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentView.addView(titleView, params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = R.dimen.upgrade_dialog_content_margin_left;
        params.rightMargin = R.dimen.upgrade_dialog_content_margin_right;
        params.bottomMargin = R.dimen.upgrade_dialog_checkbox_margin_bottom;
        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(R.color.quit_dialog_content_text_color);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.upgrade_dialog_content_text_size);
        contentView.addView(mContentTextView, params);
        return contentView;
    }

    public void setMessage(CharSequence message) {
        mContentTextView.setText(message);
    }
}
