/*
 * Shows a success message with a confirm button that counts down three seconds and then leaves the
 * flow through RealNameManager.exit. show starts the count. Each tick then reposts itself one
 * second later through FloatingWindowService and updates the button text, until the count is used
 * up or the dialog stops showing. Pressing the button leaves at once and removes the pending tick.
 */
package com.obtatec.gamesdk.realname;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

class CheckResultDialog extends AbstractRealNameDialog {

    /**
     * Length of the countdown in seconds, which is also the first number shown on the button.
     */
    private static final int SECOND_3 = 3;
    private Button mConfirmButton;
    /**
     * Number of seconds already displayed; show counts the first one and each tick adds one.
     */
    private int mPostTime = 0;

    public CheckResultDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void setTitleBackground(View titleContentView) {
        titleContentView.setBackgroundDrawable(Util.getDrawable("realname_sucess_title_bg.png"));
    }

    @Override
    protected View getContentBody() {
        RelativeLayout contentView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                R.dimen.real_name_check_loading_body_height);
        contentView.setLayoutParams(params);
        contentView.addView(createResultTextView());
        contentView.addView(createConfirmButton());
        contentView.setBackgroundColor(R.color.white);
        return contentView;
    }

    private View createConfirmButton() {
        mConfirmButton = new Button(mActivity);
        mConfirmButton.setBackgroundDrawable(Util.createBgDrawableByNinePatch(mActivity,
                "realname_tips_auth_normal.9.png", "realname_tips_auth_pressed.9.png"));
        mConfirmButton.setTextColor(R.color.white);
        mConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_tips_button_text_size);
        RelativeLayout.LayoutParams buttonParams = createButtonParams();
        mConfirmButton.setLayoutParams(buttonParams);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameManager.getInstance().exit();
                // Removing the pending tick keeps the countdown from calling exit a second time
                // after this click.
                FloatingWindowService.removeCallbacks(mCountDownRunnable);
            }
        });
        return mConfirmButton;
    }

    private RelativeLayout.LayoutParams createButtonParams() {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_button_height);
        buttonParams.rightMargin = R.dimen.realname_commit_button_margin_horizon;
        buttonParams.leftMargin = R.dimen.realname_commit_button_margin_horizon;
        buttonParams.bottomMargin = R.dimen.realname_commit_button_margin_bottom;
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return buttonParams;
    }

    private TextView createResultTextView() {
        TextView textView = new TextView(mActivity);
        RelativeLayout.LayoutParams textParams = createResultViewParams();
        textView.setLayoutParams(textParams);
        textView.setText("恭喜您！信息提交成功。");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.real_name_dialog_check_result_text_size);
        textView.setTextColor(R.color.check_information_text_color);
        return textView;
    }

    private RelativeLayout.LayoutParams createResultViewParams() {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = R.dimen.real_name_dialog_check_result_margin_top;
        textParams.leftMargin = R.dimen.real_name_dialog_check_result_margin_left;
        return textParams;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, and onCreate creates mConfirmButton, so the
        // button text can be set only after this call.
        super.show();
        // The seconds fill the label, for example 3 gives "进入游戏( 3S )".
        mConfirmButton.setText(String.format("进入游戏( %1$sS )", SECOND_3));
        mPostTime++;
        FloatingWindowService.postDelayed(mCountDownRunnable, 1000L);
    }

    // Updates the countdown once per second and leaves when it reaches zero
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the dialog is no longer showing, the chain ends without reposting.
            if (!isShowing()) {
                return;
            }
            // Trace: show displays 3 and sets the count to 1; ticks at one and two seconds display
            // 2 and 1 and raise the count to 3; the tick at three seconds finds 3 <= 3 and exits.
            if (SECOND_3 <= mPostTime) {
                RealNameManager.getInstance().exit();
                return;
            }
            mConfirmButton.setText(String.format("进入游戏( %1$sS )", (SECOND_3 - mPostTime)));
            mPostTime++;
            FloatingWindowService.postDelayed(mCountDownRunnable, 1000L);
        }
    };
}
