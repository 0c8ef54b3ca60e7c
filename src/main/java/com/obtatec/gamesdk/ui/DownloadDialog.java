/*
 * Download progress dialog that extends UpgradeDialog by adding a centered status title and a
 * fixed-size ProgressSeekBar below the parent's content. Once the constructor returns, both views
 * exist. Callers update the dialog only through setTitle and the bar returned by
 * getProgressSeekBar.
 */
package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;

/**
 * The progress dialog of the game download: a status title over the ProgressSeekBar, whose button
 * pauses, resumes and retries (GameUpgradeManager listens to it), and the close icon that asks to
 * quit the update.
 */
public class DownloadDialog extends UpgradeDialog {

    /**
     * Set by createContentView during the constructor, so they have no initializer.
     */
    private TextView mTitleTextView;
    private ProgressSeekBar mProgressSeekBar;

    public DownloadDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView(Context context) {
        // Relies on the parent building a LinearLayout, and the cast fails otherwise; the title
        // and the bar are appended after whatever the parent already placed there.
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleTextView.setText(R.string.download_init);
        mTitleTextView.setTextColor(R.color.upgrade_dialog_title_text_color);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_title_text_view_size);
        mTitleTextView.setPadding(0, R.dimen.download_bg_title_margin_top, 0, R.dimen.download_dialog_title_margin_bottom);
        contentView.addView(mTitleTextView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R.dimen.download_dialog_progress_bar_width,
                R.dimen.download_dialog_progress_bar_height);
        params.bottomMargin = R.dimen.download_dialog_progress_bar_margin_bottom;
        mProgressSeekBar = new ProgressSeekBar(context);
        contentView.addView(mProgressSeekBar, params);
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the status line inside the content, replacing the usual window title, so
        // the download state shows above the bar.
        mTitleTextView.setText(title);
    }

    public ProgressSeekBar getProgressSeekBar() {
        return mProgressSeekBar;
    }
}
