/*
 * Builds a panel that shows a closed-beta activation-code offer as two centered text lines above a
 * bottom button, and changes all three to match the code's status. setData reads the game name,
 * jump link, VIP level, quota and status from JSON, then calls one of the state setters. Each
 * setter swaps the button image, stores a state number as the button's tag and rewrites the text.
 * The click listener reads that tag back to decide whether to ask ActivationCodeManager for a
 * code, close the flow, or open the game hall.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class ActivationCodeImmediatelyReceiveView extends RelativeLayout implements SetDataApi {
    // Fixed view IDs let the second line's BELOW rule find the first line, so the first line must
    // carry its ID by the time layout runs.
    private static final int FIRST_LINE_TEXT_VIEW_ID = 11;
    private static final int SECOND_LINE_TEXT_VIEW_ID = 12;
    
    // Tag values stored on the button by the state setters and read back in the click listener;
    // each must stay distinct because the switch dispatches on them.
    public static final int BUTTON_TAG_STATE_IMMEDIATELY_RECEIVE = 1;
    public static final int BUTTON_TAG_STATE_RECEIVE_DONE = 2;
    public static final int BUTTON_TAG_STATE_VIP_NOT_ENOUGH = 3;
    public static final int BUTTON_TAG_STATE_RETRY = 4;
    public static final int BUTTON_TAG_STATE_ACTIVITY_FINISH = 5;
    public static final int BUTTON_TAG_STATE_HAS_RECEIVED = 6;
    
    private Button mButton;
    private TextView mFristLineTextView;
    private TextView mSecondLineTextView;
    
    private Context mContext;

    // Starts empty so the truncation helpers can call getBytes even before setData runs; those
    // helpers overwrite it with the shortened name.
    private String mGameName = "";
    private String mJumpUrl;
    private int mVip;
    private int mCounts;

    private static final int MAX_TEXT_LENGH = 34;
    
    private static final int CODE_RECEIVE_QUALIFICATION_TEXT_LENGH = 18;
    
    private static final int CODE_CLOSE_BETA_CODE_TEXT_LENGH = 14;
    
    private static final int CODE_GRANT_DONE_TEXT_LENGH = 18;
    
    // Children are added in this order so the first line's ID exists when the second line is
    // placed below it; the button has no tag until a state setter runs.
    public ActivationCodeImmediatelyReceiveView(Context context) {
        super(context);
        mContext = context;
        addFristLineTextView(context);
        addSecondLineTextView(context);
        addButton(context);
    }
    
    private void addFristLineTextView(Context context) {
        mFristLineTextView = new TextView(context);
        mFristLineTextView.setTextColor(R.color.activation_code_show_txt_color_default);
        mFristLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.activation_code_copy_text_view_text_size);
        mFristLineTextView.setSingleLine();
        mFristLineTextView.setId(FIRST_LINE_TEXT_VIEW_ID);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = R.dimen.activation_code_first_tv_margin_top;
        params.leftMargin = R.dimen.activation_code_copy_text_view_magin;
        params.rightMargin = R.dimen.activation_code_copy_text_view_magin;
        addView(mFristLineTextView, params);
    }

    private void addSecondLineTextView(Context context) {
        mSecondLineTextView = new TextView(context);
        mSecondLineTextView.setIncludeFontPadding(false);
        mSecondLineTextView.setTextColor(R.color.activation_code_show_txt_color_default);
        mSecondLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.activation_code_copy_text_view_text_size);
        mSecondLineTextView.setSingleLine();
        // Only the second line ellipsizes at its end; the first line is kept short by trimming the
        // game name by GB2312 byte length instead.
        mSecondLineTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSecondLineTextView.setId(SECOND_LINE_TEXT_VIEW_ID);
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.BELOW, FIRST_LINE_TEXT_VIEW_ID);
        params.topMargin = R.dimen.activation_code_second_tv_margin_top;
        addView(mSecondLineTextView, params);
    }

    private void addButton(Context context) {
        mButton = new Button(context);
        mButton.setOnClickListener(mOnClickListener);
        LayoutParams params = new LayoutParams(R.dimen.activation_code_button_width,
                R.dimen.activation_code_button_height);
        // The button is anchored to the parent's bottom edge, placed independently of the two text
        // lines.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.bottomMargin = R.dimen.activation_code_button_margin_bottom;
        addView(mButton, params);
    }

    @Override
    public void setData(JSONObject jsonObject) {
        // Stays 0 if jsonObject is null, because the NullPointerException is caught; missing keys
        // give empty strings or 0 through the opt methods. A status matching none of the three
        // manager constants leaves the view unchanged.
        int codeStatus=0;
        try {
            mGameName = jsonObject.optString("gameName");
            mJumpUrl = jsonObject.optString("jumpUrl");
            mVip = jsonObject.optInt("codeVip");
            mCounts = jsonObject.optInt("codeCounts");
            codeStatus = jsonObject.optInt("codeStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        switch (codeStatus) {
            case ActivationCodeManager.ACTICATION_CODE_SERVER_STATUS_CAN_RECEIVE:
                setButtonStateImmediatelyReceive();
                break;
            case ActivationCodeManager.ACTICATION_CODE_SERVER_STATUS_BE_RECEIVED_OVER:
                setButtonStateReceiveDone();
                break;
            case ActivationCodeManager.ACTICATION_CODE_SERVER_STATUS_VIP_NOT_ENOUGH:
                setButtonStateVipNotEnough();
                break;

            default:
                break;
        }
    }
    
    private void setButtonStateImmediatelyReceive() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_immediately_receive.png"));
        mButton.setTag(BUTTON_TAG_STATE_IMMEDIATELY_RECEIVE);
        setReceiveQualificationText();
        mSecondLineTextView.setText(String.format("限%1$d个名额，先到先得", mCounts));
        // Calls the manager's addGiveupReceiveTimes each time this state is entered, so repeated
        // setData calls with this status count repeatedly.
        ActivationCodeManager.getInstance().addGiveupReceiveTimes();
        StatisHelper.get().send("激活码" , "立即领取界面");
    }
    
    public void setButtonStateVipNotEnough() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_goto_gamehall.png"));
        mButton.setTag(BUTTON_TAG_STATE_VIP_NOT_ENOUGH);
        setCloseBetaCodeText();
        // With mCounts 50 and mVip 3, the second line shows a quota of 50 and the level VIP3.
        mSecondLineTextView.setText(String.format("限%1$d个名额,达到VIP%2$d就可领取!", mCounts, mVip));
        StatisHelper.get().send("激活码" , "VIP等级不足提示");
    }
    
    public void setButtonStateReceiveDone() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_goto_gamehall.png"));
        mButton.setTag(BUTTON_TAG_STATE_RECEIVE_DONE);
        setReceiveDoneText();
        mSecondLineTextView.setText("请留意平台最新发码活动!");
        StatisHelper.get().send("激活码" , "库存不足提示");
    }
    
    // Reuses the short title from setCloseBetaCodeText and shows a refresh button whose click asks
    // the manager to claim again.
    public void setButtonStateRetry() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_refresh_retry.png"));
        mButton.setTag(BUTTON_TAG_STATE_RETRY);
        setCloseBetaCodeText();
        mSecondLineTextView.setText("领取失败,请刷新重试!");
    }
    
    public void setButtonStateActivityFinished() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_ok.png"));
        mButton.setTag(BUTTON_TAG_STATE_ACTIVITY_FINISH);
        mFristLineTextView.setText("活动已结束");
        mSecondLineTextView.setText("下次记得早点来哟!");
    }
    
    public void setButtonStateHasReceived() {
        mButton.setBackgroundDrawable(Util.getDrawable("activation_code_ok.png"));
        mButton.setTag(BUTTON_TAG_STATE_HAS_RECEIVED);
        mFristLineTextView.setText("您已经领取过激活码了");
        mSecondLineTextView.setText("请在我的礼包里查看!");
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // setTag boxed the state as an Integer, so it round-trips through its string form; a
            // tag outside 1 to 6 matches no case and the click does nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                case BUTTON_TAG_STATE_IMMEDIATELY_RECEIVE:
                    ActivationCodeManager.getInstance().immeReceiveActivationCode();
                    StatisHelper.get().send("激活码" , "点击立即领取按钮");
                    break;

                // Falls through: sold-out and VIP-too-low both close the flow and then try to open
                // the game hall.
                case BUTTON_TAG_STATE_RECEIVE_DONE:
                    //库存不足
                case BUTTON_TAG_STATE_VIP_NOT_ENOUGH:
                    ActivationCodeManager.getInstance().exit();
                    gotoGameHall();
                    break;

                case BUTTON_TAG_STATE_RETRY:
                    ActivationCodeManager.getInstance().immeReceiveActivationCode();
                    break;

                // Falls through: ended and already-claimed both only close the flow.
                case BUTTON_TAG_STATE_ACTIVITY_FINISH:
                    //活动已结束
                case BUTTON_TAG_STATE_HAS_RECEIVED:
                    //已经领取了激活码, 不需要再领取 
                    ActivationCodeManager.getInstance().exit();
                    break;
            }
        }
    };
    
    private void gotoGameHall() {
        // Tries the installed game hall app first through its home action with tabIndex 3; if the
        // app is missing or starting it throws, the web link in mJumpUrl is opened instead.
        if (Util.isAppInstalled("gn.com.android.gamehall")) {
            try {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and
                // Android requires this flag when starting an activity from a non-Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("gn.com.android.gamehall.action.HOME");
                intent.putExtra("tabIndex", 3);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logd("cyTest", "goto GameHall error! action:gn.com.android.gamehall.action.HOME");
                gotoGameHallHtml5();
            }
        } else {
            gotoGameHallHtml5();
        }
    }

    private void gotoGameHallHtml5() {
        // Opens the link only when it is non-empty and Util.isUrlInvalid returns false; otherwise,
        // or if starting the VIEW intent throws, nothing happens beyond a log line.
        if ((!TextUtils.isEmpty(mJumpUrl)) && (!Util.isUrlInvalid(mJumpUrl))) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(mJumpUrl);
                intent.setData(content_url);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logd("cyTest", "goto GameHall html5 error! mJumpUrl:"+mJumpUrl);
            }
        }
    }

    private void setReceiveQualificationText() {
        try {
            // GB2312 stores each Chinese character in 2 bytes and ASCII in 1. So an 8-character
            // Chinese name (16 bytes) reaches the threshold and is cut by Util.substring to a
            // 14-byte budget plus an ellipsis. The field itself is overwritten, so later states
            // start from the shortened name.
            if (mGameName.getBytes("GB2312").length >= 16) {
                mGameName = Util.substring(mGameName, 14, "GB2312") + "...";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mFristLineTextView.setText(String.format("%1$s内测激活码领取资格", mGameName));
    }
    private void setReceiveDoneText() {
        try {
            if (mGameName.getBytes("GB2312").length >= 16) {
                // Same 16-byte threshold and 14-byte budget as setReceiveQualificationText, since
                // both titles add a similar amount of fixed text after the name.
                mGameName = Util.substring(mGameName, CODE_CLOSE_BETA_CODE_TEXT_LENGH, "GB2312") + "...";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mFristLineTextView.setText(String.format("%1$s内测激活码已发完,", mGameName));
    }

    private void setCloseBetaCodeText() {
        try {
            // Looser limit because this title is shorter: a name of 20 or more GB2312 bytes, such
            // as 10 Chinese characters, is cut to an 18-byte budget plus an ellipsis.
            if (mGameName.getBytes("GB2312").length >= 20) {
                mGameName = Util.substring(mGameName, CODE_GRANT_DONE_TEXT_LENGH, "GB2312") + "...";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mFristLineTextView.setText(String.format("%1$s内测激活码", mGameName));
    }

}
