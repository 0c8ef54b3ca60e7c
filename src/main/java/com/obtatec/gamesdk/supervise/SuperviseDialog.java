/*
 * Builds the guardian-limit dialog shown when play time passes the set limit: a vertical white
 * panel holding an explanatory message and a button that opens the help screen. The dialog has no
 * title and is centred in its window. It ignores touches outside it and the back key, so the
 * player has no way here to close it.
 */
package com.obtatec.gamesdk.supervise;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

class SuperviseDialog extends Dialog {

    /**
     * Activity that owns the dialog; it is also the Context for every view built here.
     */
    protected Activity mActivity;
    
    public SuperviseDialog(Activity activity) {
        super(activity);
        // Window features must be requested before content is set, so this is done in the
        // constructor, ahead of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on super so that an override of setContentView in a subclass cannot replace this
        // content.
        super.setContentView(createContentView());
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    private View createContentView() {
        LayoutParams params = new LayoutParams(R.dimen.supervise_dialog_width,
                LayoutParams.WRAP_CONTENT);
        
        LinearLayout dialogView = new LinearLayout(mActivity);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setLayoutParams(params);
        dialogView.addView(createInfoView());
        dialogView.addView(createHelpButton());
        dialogView.setBackgroundColor(R.color.white);
        
        return dialogView;
    }

    private View createInfoView() {
        TextView textView = new TextView(mActivity);
        // The leading spaces indent each of the two paragraphs.
        textView.setText("        您好，你游戏时长超过监护人设定保护未成年人游戏时长，请注意休息，合理安排时间哦~\n        如提示有误请联系客服，提供有效证明，即可解除绑定");
        // No extra spacing is added; lines are spaced at 1.3 times the normal line height.
        textView.setLineSpacing(0.0f, 1.3f);
        LayoutParams infoParams = createInfoViewParams();
        textView.setLayoutParams(infoParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.supervise_tip_text_size);
        textView.setTextColor(R.color.supervise_tip_text_color);
        return textView;
    }
    
    private LayoutParams createInfoViewParams() {
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = R.dimen.supervise_tip_margin_top;
        infoParams.leftMargin = R.dimen.supervise_tip_margin_horizon;
        infoParams.rightMargin = R.dimen.supervise_tip_margin_horizon;
        return infoParams;
    }

    private View createHelpButton() {
        Button button = new Button(mActivity);
        button.setBackgroundDrawable(Util.createBgDrawableByNinePatch(mActivity,
                "realname_tips_auth_normal.9.png", "realname_tips_auth_pressed.9.png"));
        button.setTextColor(R.color.white);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        LayoutParams buttonParams = createButtonParams();
        button.setText("联系客服");
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks the platform's current activity, not mActivity, and does
                // nothing if that activity is gone or finishing. The string passed on is the same
                // name used for this dialog's statistics event.
                Activity activity = GamePlatformInner.getInstance().getActivity();
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                Util.startHelpActivity("superviseDialog");
            }
        });
        return button;
    }
    
    private LayoutParams createButtonParams() {
        LayoutParams buttonParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_button_height);
        buttonParams.rightMargin = R.dimen.supervise_button_margin_horizon;
        buttonParams.leftMargin = R.dimen.supervise_button_margin_horizon;
        buttonParams.bottomMargin = R.dimen.supervise_button_margin_bottom;
        buttonParams.topMargin = R.dimen.supervise_button_margin_top;
        buttonParams.gravity = Gravity.BOTTOM;
        return buttonParams;
    }
    
    /**
     * Setting the gravity field alone does not apply it; setAttributes pushes the edited
     * attributes to the window.
     */
    private void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }
    
    /**
     * Left empty so that the back key never dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
