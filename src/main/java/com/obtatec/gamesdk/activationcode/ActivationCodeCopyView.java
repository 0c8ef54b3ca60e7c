/*
 * Body of the activation-code popup: a title line naming the game, a line for the code, a copy
 * button and a spinning receiving indicator. updateUI switches between the receiving and success
 * layouts. It also tells ActivationCodeManager to hide or show the cross and to record that a code
 * was received. Pressing copy puts the shown code on the clipboard, marks the gift unread, closes
 * the popup and starts the gift animation. setData supplies the game name, which the title methods
 * shorten by its GB2312 byte length so the line fits.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ActivationCodeCopyView extends RelativeLayout implements SetDataApi {
    // Id of the title view; the result text is laid out below it, so it must be set before
    // addResultTextView adds its BELOW rule.
    private static final int GAME_CLOSE_BATA_CODE_VIEW_ID = 11;
    public static final int BUTTON_TAG_STATE_IMMEDIATELY_RECEIVE = 0;
    public static final int BUTTON_TAG_STATE_RETRY = 1;
    public static final int BUTTON_TAG_STATE_GOTO_GAMEHALL = 2;
    // Byte budgets for the title: 34 bytes in total. The receiving and success wording take 14 and
    // 26, leaving 20 and 8 bytes for the game name.
    private static final int MAX_TEXT_LENGH = 34;
    private static final int CODE_RECEIVING_TEXT_LENGH = 14;
    private static final int CODE_RECEIVE_SUCCESS_TEXT_LENGH = 26;

    private TextView mTVGameCloseBetaCode;
    private TextView mTVResult;
    private Button mCopyButton;
    private RelativeLayout mProgressLayout;
    private RotateAnimation mAnimation;
    private Context mContext;
    private String mGameName = "";

    public ActivationCodeCopyView(Context context) {
        super(context);
        mContext = context;
        // The title view is added first because the result view's BELOW rule refers to its id.
        addGameCloseBetaCodeTextView(context);
        addResultTextView(context);
        addButton(context);
        addProgressBar(context);
    }

    // The toast and copy run before clearActivationCodeView, so the code text is read while the
    // popup is still up.
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FloatingWindowService.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(GamePlatformInner.getAppContext(), "激活码已复制", Toast.LENGTH_SHORT).show();
                    copyActivationCode();
                    UnreadStatusManager.setGiftUnread();
                    ActivationCodeManager.getInstance().clearActivationCodeView();
                    ActivationCodeManager.getInstance().showGiftAnimation();
                    StatisHelper.get().send("激活码", "点击复制激活码按钮");
                }
            });
        }
    };

    // Copies whatever mTVResult holds. The button is only made visible in the success state, when
    // that text is the received code.
    public void copyActivationCode() {
        ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = mTVResult.getText().toString();
        ClipData myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);

    }

    private void addGameCloseBetaCodeTextView(Context context) {
        mTVGameCloseBetaCode = new TextView(context);
        mTVGameCloseBetaCode.setTextColor(R.color.activation_code_show_txt_color_default);
        mTVGameCloseBetaCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.activation_code_copy_text_view_text_size);
        mTVGameCloseBetaCode.setSingleLine();
        mTVGameCloseBetaCode.setId(GAME_CLOSE_BATA_CODE_VIEW_ID);
        // Runs during construction while mGameName is still empty, so the title starts as the bare
        // suffix with no shortening.
        setReceivingText();
        mTVGameCloseBetaCode.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.leftMargin = R.dimen.activation_code_copy_text_view_magin;
        params.rightMargin = R.dimen.activation_code_copy_text_view_magin;
        params.topMargin = R.dimen.activation_code_copy_view_tv1_margin_top;
        addView(mTVGameCloseBetaCode, params);
    }

    private void addResultTextView(Context context) {
        mTVResult = new TextView(context);
        mTVResult.setIncludeFontPadding(false);
        mTVResult.setTextColor(R.color.activation_code_show_txt_color_default);
        mTVResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.activation_code_copy_text_view_text_size);
        mTVResult.setSingleLine();
        // The ellipsis only cuts the code on screen; getText still returns the full string that
        // gets copied.
        mTVResult.setEllipsize(TextUtils.TruncateAt.END);
        mTVResult.setGravity(Gravity.CENTER);
        // Placeholder shown while receiving; updateUI replaces it with the code on success.
        mTVResult.setText("*********************************");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, R.dimen.activation_code_copy_text_view_height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, GAME_CLOSE_BATA_CODE_VIEW_ID);
        params.topMargin = R.dimen.activation_code_copy_view_tv2_margin_top;
        params.leftMargin = R.dimen.activation_code_copy_text_view_magin;
        params.rightMargin = R.dimen.activation_code_copy_text_view_magin;
        addView(mTVResult, params);
    }

    private void addButton(Context context) {
        mCopyButton = new Button(context);
        mCopyButton.setBackgroundDrawable(createCopyBtnDrawable());
        mCopyButton.setOnClickListener(mOnClickListener);
        // Hidden until updateUI reports success.
        mCopyButton.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(R.dimen.activation_code_button_width, R.dimen.activation_code_button_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.bottomMargin = R.dimen.activation_code_button_margin_bottom;
        addView(mCopyButton, params);
    }

    private void addProgressBar(Context context) {
        mProgressLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.bottomMargin = R.dimen.activation_code_progress_margin_Bottom;
        ImageView progressView = new ImageView(context);
        progressView.setBackgroundDrawable(Util.getDrawable("activation_code_receive_progress.png"));

        // One full turn per 1000 ms, repeating forever at constant speed through the linear
        // interpolator.
        mAnimation = new RotateAnimation(0, 360, RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(RotateAnimation.INFINITE);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mAnimation.setInterpolator(linearInterpolator);
        // Attached and started at construction, so the spinner turns as soon as the view is shown.
        progressView.setAnimation(mAnimation);
        mAnimation.startNow();

        LayoutParams progressBarParams = new LayoutParams(R.dimen.activation_code_progress_width,
                R.dimen.activation_code_progress_height);
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        progressBarParams.leftMargin = R.dimen.activation_code_progress_margin_left;
        mProgressLayout.addView(progressView, progressBarParams);

        TextView textView = new TextView(context);
        textView.setText("正在领取...");
        textView.setIncludeFontPadding(false);
        textView.setTextColor(R.color.activation_code_show_txt_color_default);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.activation_code_copy_text_view_text_size);

        LayoutParams progressTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        progressTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        progressTextParams.rightMargin = R.dimen.activation_code_copy_progress_text_magin_right;
        mProgressLayout.addView(textView, progressTextParams);

        addView(mProgressLayout, params);

    }

    // Only the receiving and success states are handled; any other state leaves the view
    // unchanged. Receiving restarts the spinner and hides the copy button and the cross. Success
    // shows the code, the button and the cross, stops the spinner and records the receipt.
    public void updateUI(int state, String activationCode) {
        switch (state) {
        case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVING:
            mTVResult.setBackgroundDrawable(Util.getDrawable("activation_code_show_bg.png"));
            mTVResult.setTextColor(R.color.activation_code_show_txt_color_default);
            mCopyButton.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            if (null != mAnimation) {
                mAnimation.startNow();
            }
            // Re-applies the title, which shortens mGameName in place if it is too long.
            setReceivingText();
            ActivationCodeManager.getInstance().setCrossIconVisibility(View.GONE);
            break;
        case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_SUCCESS:
            mTVResult.setText(activationCode);
            mTVResult.setTextColor(R.color.activation_code_show_txt_color);
            mCopyButton.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            if (null != mAnimation) {
                mAnimation.cancel();
            }
            setReceiveSuccessText();
            // The banner's cross checks isReceivedCode to decide whether to mark the gift unread
            // and play the animation.
            ActivationCodeManager.getInstance().setIsReceivedCode(true);
            ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
            StatisHelper.get().send("激活码", "领取成功提示");
            break;
        }

    }

    private Drawable createCopyBtnDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {}, Util.getDrawable("activation_code_copy.png"));
        return stateListDrawable;
    }

    @Override
    public void setData(JSONObject object) {
        try {
            // A missing key gives an empty name.
            mGameName = object.optString("gameName");
            setReceivingText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A 12-character Chinese name is 24 bytes in GB2312, which reaches the limit of 20. It is
    // passed to Util.substring with 18 and GB2312, then gets "..." appended. A 9-character name
    // (18 bytes) is kept. The shortened value is stored back in mGameName, so later titles start
    // from it.
    private void setReceivingText() {
        try {
            if (mGameName.getBytes("GB2312").length >= MAX_TEXT_LENGH - CODE_RECEIVING_TEXT_LENGH) {
                mGameName = Util.substring(mGameName, MAX_TEXT_LENGH - CODE_RECEIVING_TEXT_LENGH - 2,
                        "GB2312") + "...";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mTVGameCloseBetaCode.setText(String.format("%1$s内测激活码", mGameName));
    }

    private void setReceiveSuccessText() {
        try {

            // Success wording leaves only 8 bytes. A 4-character Chinese name (8 bytes) already
            // reaches the limit and is passed to Util.substring with 5 and GB2312 before "..." is
            // added.
            if (mGameName.getBytes("GB2312").length >= MAX_TEXT_LENGH - CODE_RECEIVE_SUCCESS_TEXT_LENGH) {
                mGameName = Util.substring(mGameName, MAX_TEXT_LENGH - CODE_RECEIVE_SUCCESS_TEXT_LENGH - 3,
                        "GB2312")
                        + "...";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mTVGameCloseBetaCode.setText(String.format("恭喜您!成功领取%1$s内测激活码", mGameName));
    }

}
