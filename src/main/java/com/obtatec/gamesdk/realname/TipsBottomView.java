/*
 * Builds the button bar of the real-name tips dialog. A forced prompt gets a single centred
 * "verify now" button. Otherwise a "verify later" button sits at the left and the verify button at
 * the right. Clicking verify closes the tips dialog through RealNameManager and opens either the
 * third-party verification dialog or the real-name commit dialog, forwarding the force flag.
 * Clicking later calls RealNameManager's exit.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.NinePatchUtils;
import com.obtatec.gamesdk.utils.R;

public class TipsBottomView extends RelativeLayout {

    /**
     * True when verification cannot be postponed: no delay button is added, and the auth button is
     * widened and centred.
     */
    private boolean mIsForce;
    /**
     * Chooses which dialog the auth button opens: the third-party verification dialog when true,
     * the real-name commit dialog otherwise.
     */
    private boolean mIsThird;
    
    public TipsBottomView(Context context, boolean isForce, boolean isThird) {
        super(context);
        mIsForce = isForce;
        mIsThird = isThird;
        addAuthButton(context);
        if (!mIsForce) {
            addDelayButton(context);
        }
    }
    
    private void addDelayButton(Context context) {
        Button delayButton = new Button(context);
        delayButton.setBackgroundDrawable(creatDelayButtonBgDrawable(context));
        delayButton.setTextColor(R.color.white);
        delayButton.setText("稍后认证");
        delayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        delayButton.setOnClickListener(new View.OnClickListener() {
                
            @Override
            public void onClick(View v) {
                RealNameManager.getInstance().exit();
            }
        });
        LayoutParams params = new LayoutParams(R.dimen.realname_tips_button_width, R.dimen.realname_tips_button_height);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = R.dimen.realname_tips_button_margin_horizon;
        addView(delayButton, params);
    }
    
    private Drawable creatDelayButtonBgDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must be added before the empty state set. StateListDrawable uses the
        // first matching entry, and an empty set matches every state, so in the reverse order the
        // pressed image would never show.
        stateListDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_delay_pressed.9.png"));
        stateListDrawable.addState(
                new int[] {},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_delay_normal.9.png"));
        return stateListDrawable;
    }
    
    private Drawable creatAuthButtonBgDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_pressed.9.png"));
        stateListDrawable.addState(
                new int[] {},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_normal.9.png"));
        return stateListDrawable;
    }
    
    private void addAuthButton(Context context) {
        Button authButton = new Button(context);
        authButton.setBackgroundDrawable(creatAuthButtonBgDrawable(context));
        authButton.setTextColor(R.color.white);
        authButton.setText("立即认证");
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        authButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RealNameManager manager = RealNameManager.getInstance();
                // The tips dialog is dismissed before the next dialog is shown, and the force flag
                // is passed on unchanged.
                manager.dismissTipsDialog();
                if (mIsThird) {
                    manager.showThirdVerifyDialog(mIsForce);
                } else {
                    manager.showRealNameCommitDialog(mIsForce);
                }
            }
        });
        LayoutParams param = new LayoutParams(R.dimen.realname_tips_button_width, R.dimen.realname_tips_button_height);
        // In forced mode the button is alone, so it takes the single-button width and is centred.
        // Otherwise it sits at the right with the same margin the delay button uses on the left.
        if (mIsForce) {
            param.width = R.dimen.realname_tips_button_width_single;
            param.addRule(CENTER_HORIZONTAL);
        } else {
            param.addRule(ALIGN_PARENT_RIGHT);
            param.rightMargin = R.dimen.realname_tips_button_margin_horizon;
        }
        addView(authButton, param);
    }
}
