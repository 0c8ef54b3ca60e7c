/*
 * Bottom part of the real-name form: a commit button, a hidden spinner row that takes its place
 * while a submission runs, and an agreement row with a toggle image and a link to the agreement
 * page. A commit tap checks the agreement flag and RealNameManager's content check. It then swaps
 * the button for the spinner and sends the name and id through NetworkUtil. updateButtonText swaps
 * them back and relabels the button for a resubmit. The agreement choice is a static flag, so
 * every instance shares it and it outlives the form that set it.
 */
package com.obtatec.gamesdk.realname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.NinePatchUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

@SuppressLint("ResourceAsColor")
public class CommitBottomView extends RelativeLayout {

    private Button mCommitButton;
    private ImageView mAgreeCheckBox;
    /**
     * Static, so the choice outlives this view and the next instance starts with it; true until
     * the user first toggles it.
     */
    private static boolean sIsAgreed = true;
    /**
     * Attached to the spinner when built, but started only by the commit click and cancelled by
     * updateButtonText.
     */
    private RotateAnimation mAnimation;
    private ImageView mProgressView;
    private RelativeLayout mProgressLayout;
    /**
     * Fixed id used only so the progress text can be placed right of the spinner inside
     * mProgressLayout.
     */
    private static final int PROGRESS_ID = 11;

    public CommitBottomView(Context context) {
        super(context);
        // Order matters: the button and checkbox must exist before updateCommitButton touches
        // them. setOnClickListener also makes the button clickable, so updateCommitButton must set
        // the clickable state after the listener is attached.
        addCommitButton(context);
        addProgressView(context);
        addAgreementView(context);
        // Shows the kept agreement choice, which a form closed earlier may have cleared.
        updateCommitButton(context);
    }

    private void addCommitButton(Context context) {
        mCommitButton = new Button(context);
        mCommitButton.setTextColor(R.color.white);
        mCommitButton.setText("提交");
        mCommitButton.setBackgroundDrawable(creatCommitButtonBgDrawable(context));
        mCommitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_tips_button_text_size);
        mCommitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameManager manager = RealNameManager.getInstance();
                // The static flag is checked here as well as through the clickable state. A
                // missing agreement or a failed content check leaves the form unchanged, with the
                // button still shown.
                if (!sIsAgreed || !manager.checkCommitContent()) {
                    return;
                }
                if (null != mProgressLayout) {
                    if (null != mAnimation) {
                        mProgressLayout.setVisibility(View.VISIBLE);
                        mAnimation.startNow();
                    }
                }
                // Hiding the button while the request runs keeps a second tap from sending the
                // same data again.
                mCommitButton.setVisibility(View.GONE);
                String commitName = manager.getCommitName();
                String commitId = manager.getCommitId();
                // No result is handled here; updateButtonText is what brings the button back.
                NetworkUtil.commitRealnameInfo(commitName, commitId);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, R.dimen.realname_commit_button_height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.leftMargin = R.dimen.realname_commit_button_margin_horizon;
        layoutParams.rightMargin = R.dimen.realname_commit_button_margin_horizon;
        addView(mCommitButton, layoutParams);
    }

    /**
     * Rebuilt on every call, decoding both images from assets again.
     */
    private Drawable creatCommitButtonBgDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state goes first because the first matching state wins, and the empty state
        // set below matches every state; in reverse order the pressed image would never show.
        stateListDrawable.addState(new int[] {
            android.R.attr.state_pressed
        },
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_pressed.9.png"));
        stateListDrawable.addState(new int[] {},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_normal.9.png"));
        return stateListDrawable;
    }

    private void addAgreementView(final Context context) {
        // View IDs for the RIGHT_OF rules below. They only need to be unique within agreementLayout.
        final int agreeBoxId = R.id.realname_commit_checkbox;
        final int agreeTextId = R.id.realname_commit_agree;

        final RelativeLayout agreementLayout = new RelativeLayout(context);
        // Given no placement rule, the agreement row sits at the top left of this view, shifted by
        // the left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, R.dimen.realname_agree_checkbox_size);
        layoutParams.leftMargin = R.dimen.realname_commit_button_margin_horizon;

        mAgreeCheckBox = new ImageView(context);
        mAgreeCheckBox.setImageDrawable(Util.getDrawable("realname_commit_agree.png"));
        mAgreeCheckBox.setScaleType(ImageView.ScaleType.FIT_XY);
        mAgreeCheckBox.setId(agreeBoxId);

        mAgreeCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag and redraws this view; other live instances pick up the
                // change only when they are next built or toggled.
                sIsAgreed = !sIsAgreed;
                updateCommitButton(context);
            }
        });

        LayoutParams agreeCheckBoParams = new RelativeLayout.LayoutParams(
                R.dimen.realname_agree_checkbox_size, R.dimen.realname_agree_checkbox_size);
        agreeCheckBoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        agreeCheckBoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        agreementLayout.addView(mAgreeCheckBox, agreeCheckBoParams);

        TextView agree = new TextView(context);
        agree.setText("同意并接受");
        agree.setTextColor(R.color.realname_agree_color);
        agree.setId(agreeTextId);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_agree_text_size);

        LayoutParams agreeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The agree text sits right of the checkbox and the link right of that text, forming one
        // line.
        agreeParams.addRule(RelativeLayout.RIGHT_OF, agreeBoxId);
        agreeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        agreeParams.leftMargin = R.dimen.realname_commit_agree_margin_checkbox;
        agreementLayout.addView(agree, agreeParams);
        TextView agreement = new TextView(context);
        agreement.setText("《实名认证服务协议》");
        agreement.setTextColor(R.color.realname_agreement_color);
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_agree_text_size);
        agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebAgreement(context);
            }
        });
        LayoutParams agreementParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        agreementParams.addRule(RelativeLayout.RIGHT_OF, agreeTextId);
        agreementParams.addRule(RelativeLayout.CENTER_VERTICAL);
        agreementLayout.addView(agreement, agreementParams);
        addView(agreementLayout, layoutParams);
    }

    private void goToWebAgreement(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://agreement-portal.example/Client/About/auth"));
        // The context need not be an Activity, and starting an activity from another kind of
        // context requires a new task. If no app can handle the view intent, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void addProgressView(Context context) {
        mProgressLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, R.dimen.realname_commit_button_height);
        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        progressLayoutParams.leftMargin = R.dimen.realname_progress_margin_left;

        mProgressView = new ImageView(context);
        mProgressView.setBackgroundDrawable(Util.getDrawable("activation_code_receive_progress.png"));
        // Turns a full circle around the image's center once per second, repeating forever at
        // constant speed.
        mAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mProgressView.setAnimation(mAnimation);
        mProgressView.setId(PROGRESS_ID);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                R.dimen.realname_commit_button_height, R.dimen.realname_commit_button_height);
        mProgressLayout.addView(mProgressView, progressBarParams);

        TextView textView = new TextView(context);
        textView.setText("信息校验中...");
        textView.setIncludeFontPadding(false);
        textView.setTextColor(R.color.activation_code_show_txt_color_default);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.activation_code_copy_text_view_text_size);
        RelativeLayout.LayoutParams progressTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        progressTextParams.addRule(RelativeLayout.RIGHT_OF, PROGRESS_ID);
        progressTextParams.leftMargin = R.dimen.realname_commit_input_id_margin_left;
        mProgressLayout.addView(textView, progressTextParams);
        // Hidden until a commit is sent.
        mProgressLayout.setVisibility(View.GONE);
        addView(mProgressLayout, progressLayoutParams);
    }

    private void updateCommitButton(Context context) {
        // When agreed, the button gets the pressed/normal background and accepts taps; otherwise
        // it gets a single-state background and is made unclickable.
        if (sIsAgreed) {
            mAgreeCheckBox.setImageDrawable(Util.getDrawable("realname_commit_agree.png"));
            mCommitButton.setBackgroundDrawable(creatCommitButtonBgDrawable(context));
            mCommitButton.setClickable(true);
        } else {
            mAgreeCheckBox.setImageDrawable(Util.getDrawable("realname_commit_disagree.png"));
            mCommitButton.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(context,
                    "realname_tips_delay_normal.9.png"));
            mCommitButton.setClickable(false);
        }
    }

    /**
     * Undoes the commit click: it hides and stops the spinner, shows the button again and relabels
     * it for a resubmit. The null checks always pass once the constructor has run, since it sets
     * both fields.
     */
    public void updateButtonText() {
        if (null != mProgressLayout) {
            if (null != mAnimation) {
                mProgressLayout.setVisibility(View.GONE);
                mAnimation.cancel();
            }
        }
        mCommitButton.setVisibility(View.VISIBLE);
        mCommitButton.setText("重新提交");
    }
}
