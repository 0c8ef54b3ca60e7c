package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;

/**
 * An upgrade dialog with one centred message, for the questions and notes of the download
 * (mobile network, quit the update, download complete).
 */
public class TipUpgradeDialog extends UpgradeDialog {

    /**
     * Set by createContentView during the constructor, so it has no initializer.
     */
    private TextView mMessageTextView;

    public TipUpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        mMessageTextView = new TextView(context);
        mMessageTextView.setGravity(Gravity.CENTER);
        mMessageTextView.setTextColor(R.color.upgrade_dialog_title_text_color);
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_message_size);
        mMessageTextView.setPadding(R.dimen.upgrade_dialog_content_margin_left, R.dimen.download_bg_title_margin_top,
                R.dimen.upgrade_dialog_content_margin_right, R.dimen.download_dialog_title_margin_bottom);
        contentView.addView(mMessageTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    public void setMessage(CharSequence message) {
        mMessageTextView.setText(message);
    }
}
