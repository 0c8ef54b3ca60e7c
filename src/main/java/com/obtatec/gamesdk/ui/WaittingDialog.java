package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;

/**
 * The one waiting dialog (a spinner and a message) shown while the login checks run. The back key
 * and outside touches leave it up; dismissDialog ends it.
 */
public class WaittingDialog {

    private static WaittingDialog sInstance;
    private Dialog mDialog;

    private WaittingDialog() {
    }

    public static synchronized WaittingDialog getInstance() {
        if (sInstance == null) {
            sInstance = new WaittingDialog();
        }
        return sInstance;
    }

    /**
     * Replaces a dialog that is still up; does nothing for a finishing activity.
     */
    public void showDialog(Activity activity, String message) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setBackgroundColor(R.color.white);
        contentView.setPadding(R.dimen.dialog_content_padding_left, R.dimen.dialog_content_padding_top,
                R.dimen.dialog_content_padding_right, R.dimen.dialog_content_padding_bottom);
        contentView.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(
                R.dimen.real_name_check_loading_bar_size, R.dimen.real_name_check_loading_bar_size));
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(R.color.dialog_content_text_color);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.upgrade_dialog_content_text_size);
        messageView.setPadding(R.dimen.dialog_content_padding_left, 0, 0, 0);
        contentView.addView(messageView);

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentView, new LinearLayout.LayoutParams(R.dimen.dialog_width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
