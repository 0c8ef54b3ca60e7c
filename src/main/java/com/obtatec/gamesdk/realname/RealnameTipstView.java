/*
 * Builds the real-name tips screen from a JSON string: a title bar, a web content area placed
 * below it and a bottom button bar on a white background. Children that accept data are collected
 * in mComponents as they are built, and once all views exist the JSON is parsed once and handed to
 * each of them through setData. The constructor must keep this order, because filling data first
 * would find the list empty and no child would receive anything.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.utils.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameTipstView extends RelativeLayout {

    /**
     * Receivers of the parsed JSON; only the tips web view is added to it here.
     */
    private List<SetDataApi> mComponents = new ArrayList<SetDataApi>();
    private static final int TIPS_TITLE_VIEW_ID = 101;

    public RealnameTipstView(Context context, String jsonStr) {
        super(context);
        addViews(context, jsonStr);
        setViewsData(jsonStr);
    }

    private void setViewsData(String jsonStr) {
        JSONObject params = null;
        try {
            params = new JSONObject(jsonStr);
        } catch (JSONException e) {
            // Malformed JSON leaves every component without data instead of throwing, and the
            // views are still shown.
            return;
        }

        for (int i = 0; i < mComponents.size(); i++) {
            mComponents.get(i).setData(params);
        }
    }

    private void addViews(Context context, String jsonStr) {
        setBackgroundColor(R.color.white);
        addTipsTitleView(context);
        addTipsContentView(context);
        addTipsBottomView(context);
    }

    private void addTipsBottomView(Context context) {
        TipsBottomView bottomView = new TipsBottomView(context, false, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = R.dimen.realname_tips_bottom_margin_bottom;
        addView(bottomView, params);
    }

    private void addTipsContentView(Context context) {
        TipsWebView tipsWebView = new TipsWebView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_tips_content_height);
        params.leftMargin = R.dimen.realname_tips_content_margin_horizon;
        params.rightMargin = R.dimen.realname_tips_content_margin_horizon;
        params.topMargin = R.dimen.realname_tips_content_margin_top;
        // Anchors the content under the sibling carrying TIPS_TITLE_VIEW_ID, which
        // addTipsTitleView assigns to the title bar.
        params.addRule(BELOW, TIPS_TITLE_VIEW_ID);
        tipsWebView.setLayoutParams(params);
        mComponents.add(tipsWebView);
        // Added without explicit params, so the view keeps the layout params set on it just above.
        addView(tipsWebView);
    }

    private void addTipsTitleView(Context context) {
        TipsTitleView tipsTitleView = new TipsTitleView(context);
        tipsTitleView.setId(TIPS_TITLE_VIEW_ID);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_tips_title_height);
        tipsTitleView.setLayoutParams(params);
        addView(tipsTitleView, params);
    }
}
