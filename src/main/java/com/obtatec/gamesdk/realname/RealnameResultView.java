/*
 * Lays out the real-name result screen on a white background: a title bar across the top, a
 * message area and a bottom button area pinned to the bottom edge. Creating it also creates a
 * ResultBottomView, whose countdown starts in its own constructor, so the screen closes itself
 * through RealNameManager unless the button is tapped first.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;

public class RealnameResultView extends RelativeLayout {

    public RealnameResultView(Context context) {
        super(context);
        addViews(context);
    }

    private void addViews(Context context) {
        setBackgroundColor(R.color.white);
        addResultTitleView(context);
        addResultContentView(context);
        addResultBottomView(context);
    }

    /**
     * With no placement rules the title sits at the top-left corner of this layout and spans its
     * full width.
     */
    private void addResultTitleView(Context context) {
        ResultTitleView resultTitleView = new ResultTitleView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_tips_title_height);
        resultTitleView.setLayoutParams(params);
        addView(resultTitleView, params);
    }

    private void addResultContentView(Context context) {
        ResultContentView contentView = new ResultContentView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_result_content_height);
        // The content has no BELOW rule, so its top margin sets its offset from this layout's top,
        // which is also where the title starts.
        params.leftMargin = R.dimen.realname_result_content_margin_horizon;
        params.rightMargin = R.dimen.realname_result_content_margin_horizon;
        params.topMargin = R.dimen.realname_result_content_margin_top;
        addView(contentView, params);
    }

    private void addResultBottomView(Context context) {
        ResultBottomView bottomView = new ResultBottomView(context);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(ALIGN_PARENT_BOTTOM);
        param.addRule(CENTER_HORIZONTAL);
        param.bottomMargin = R.dimen.realname_result_button_margin_bottom;
        addView(bottomView, param);
    }
}
