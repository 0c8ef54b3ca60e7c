/*
 * Shows a single full-width start-game button whose background switches between pressed and normal
 * nine-patch images, and runs a four-second countdown that starts as soon as the view is built.
 * Each tick rewrites the button label with the remaining seconds; when the timer finishes, or the
 * button is tapped, RealNameManager is asked to exit. The button must exist before initTimer runs
 * because onTick writes to it.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.NinePatchUtils;
import com.obtatec.gamesdk.utils.R;

public class ResultBottomView extends RelativeLayout {
    private Button mStartButton;
    private CountDownTimer mTimer;
    /**
     * Countdown length and tick spacing, both in milliseconds.
     */
    private static int TOTAL_TIME = 4 * 1000;
    private static int INTERVAL_TIME = 1 * 1000;

    public ResultBottomView(Context context) {
        super(context);
        addStartGameButton(context);
        initTimer();
    }

    private void initTimer() {
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2500 ms remaining is shown as 2 seconds.
                int seconds = (int) (millisUntilFinished / INTERVAL_TIME);
                mStartButton.setText(String.format("进入游戏( %1$sS )", seconds));
            }

            @Override
            public void onFinish() {
                RealNameManager.getInstance().exit();
            }
        }.start();
    }

    private void addStartGameButton(Context context) {
        mStartButton = new Button(context);
        mStartButton.setBackgroundDrawable(creatButtonBgDrawable(context));
        mStartButton.setTextColor(R.color.white);
        mStartButton.setText("进入游戏( %1$sS )");
        mStartButton.getPaint().setFakeBoldText(false);
        mStartButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_tips_button_text_size);
        mStartButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from calling exit a second time after the user
                // has already left.
                mTimer.cancel();
                RealNameManager.getInstance().exit();
            }
        });

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_result_button_height);
        param.addRule(CENTER_HORIZONTAL);
        param.rightMargin = R.dimen.realname_result_button_margin_horizon;
        param.leftMargin = R.dimen.realname_result_button_margin_horizon;
        addView(mStartButton, param);
    }

    private Drawable creatButtonBgDrawable(Context context) {
        // State order matters: the pressed state is listed before the empty catch-all state, which
        // would otherwise match in every case.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed },
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_pressed.9.png"));
        drawable.addState(new int[] {},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_normal.9.png"));
        return drawable;
    }
}
