/*
 * Builds the quit dialog's view tree in code during onCreate: a title bar with a close button, the
 * quit text from QuitInfoManager, and a bar of two equal-width buttons. Quit dismisses the dialog
 * and then calls onQuit. The close button and the back key go through cancel to the cancel
 * listener and onCancel. The hall button dismisses without calling the callback and starts the
 * hall's home activity, showing a toast when no app handles it.
 */
package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.gamesdk.QuitGameCallback;
import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

/**
 * The quit dialog: the text of QuitInfoManager, "quit" (onQuit) and "visit the game hall" (opens
 * the hall's home page). The close icon and the back key cancel it (onCancel).
 */
public class QuitDialog extends Dialog {

    private final Activity mActivity;
    private final QuitGameCallback mCallback;

    public QuitDialog(Activity activity, QuitGameCallback callback) {
        super(activity);
        // Must come before any content is set, which onCreate does later; the only title bar is
        // the one createTitleView builds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
        mCallback = callback;
        // Set in the constructor, so every cancel reaches the callback; the dismiss calls made by
        // the two buttons do not trigger it.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCallback.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window's default background, so only dialogView's own color shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(R.color.transparent));
        LinearLayout dialogView = new LinearLayout(mActivity);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setBackgroundColor(R.color.quit_dialog_title_view_bg_color);
        dialogView.addView(createTitleView());

        TextView contentView = new TextView(mActivity);
        // The text is read when the dialog is created, so text that arrives later only appears in
        // dialogs created afterwards.
        contentView.setText(QuitInfoManager.getInstance().getQuitContent());
        contentView.setTextColor(R.color.quit_dialog_content_text_color);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.plugin_dialog_message_text_size);
        contentView.setLineSpacing(0, 1.265f);
        contentView.setPadding(R.dimen.quit_dialog_content_margin_left, 0, R.dimen.quit_dialog_content_margin_right, 0);
        dialogView.addView(contentView);

        LinearLayout buttonBar = new LinearLayout(mActivity);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        buttonBar.setPadding(R.dimen.quit_dialog_button_margin_left, 0, R.dimen.quit_dialog_button_margin_right, 0);
        Button quitButton = createButton(R.string.quit_game, R.drawable.quit_game_normal, R.drawable.quit_game_press,
                R.color.dialog_button_text_default_color, 0);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onQuit runs, so it is already gone if the callback
                // finishes the activity.
                dismiss();
                mCallback.onQuit();
            }
        });
        buttonBar.addView(quitButton);
        Button gameHallButton = createButton(R.string.go_gamhall, R.drawable.go_gamehall_normal,
                R.drawable.go_gamehall_press, R.color.white, R.dimen.quit_dialog_positive_button_margin_left);
        gameHallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openGameHall();
            }
        });
        buttonBar.addView(gameHallButton);
        dialogView.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.quit_dialog_button_bar_height));
        super.setContentView(dialogView, new ViewGroup.LayoutParams(R.dimen.quit_dialog_width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createTitleView() {
        RelativeLayout titleView = new RelativeLayout(mActivity);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.quit_dialog_title_view_height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.quit_dialog_title_close_icon_size,
                R.dimen.quit_dialog_title_close_icon_size);
        // Pinned to the right edge and centered vertically within the title bar's fixed height.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = R.dimen.quit_dialog_general_margin_right;
        Button closeButton = new Button(mActivity);
        Util.setBackground(closeButton, R.drawable.close_normal, R.drawable.close_press);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener and onCancel run just as they
                // do for the back key.
                cancel();
            }
        });
        titleView.addView(closeButton, params);
        return titleView;
    }

    private Button createButton(String text, String normal, String pressed, int textColor, int leftMargin) {
        // Zero width with weight 1 gives each button an equal share of the bar after margins; only
        // the hall button is given a left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, R.dimen.quit_dialog_button_height, 1f);
        params.leftMargin = leftMargin;
        Button button = new Button(mActivity);
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_button_size);
        button.setPadding(0, 0, 0, 0);
        // Each button gets its own nine-patch background with separate normal and pressed images.
        button.setBackgroundDrawable(Util.createBgDrawableByNinePatch(mActivity, normal, pressed));
        return button;
    }

    private void openGameHall() {
        Intent intent = new Intent(ActivationCodeManager.ACTION_GAME_HALL_HOME_PAGE);
        intent.putExtra("source", "gamesdk");
        // NEW_TASK opens the hall's page in a task of its own instead of on top of the game's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
