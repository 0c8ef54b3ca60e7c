/*
 * Supplies the title background and the body for the dialog that shows real-name tips; the frame
 * and showing logic come from AbstractRealNameDialog. The JSON string given to the constructor is
 * parsed when the body is built and handed to a TipsWebView. A TipsBottomView below it receives
 * the force and third-party flags the caller passed in.
 */
package com.obtatec.gamesdk.realname;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证提示界面
 */
public class RealNameTipsDialog extends AbstractRealNameDialog{
	private String mData;
	private boolean mIsThird;
	
	public RealNameTipsDialog(Activity activity, String data, boolean isForce, boolean isThird) {
		super(activity);
		mIsForce = isForce;
		mIsThird = isThird;
		// Kept as a string; setViewsData parses it only when getContentBody runs.
		mData = data;
	}
	
	@Override
	protected void setTitleBackground(View view) {
		view.setBackgroundDrawable(Util.getDrawable("realname_title_bg.png"));
	}
	
	@Override
	protected View getContentBody() {
		RelativeLayout body = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_tips_content_height);
		body.setLayoutParams(layoutParams);
		body.setBackgroundColor(R.color.white);
		body.addView(getTipsContentView());
		body.addView(getTipsBottomView());
		return body;
	}
	
	private View getTipsContentView() {
		TipsWebView webView = new TipsWebView(mActivity);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_tips_content_height);
		params.leftMargin = R.dimen.realname_tips_content_margin_horizon;
		params.rightMargin = R.dimen.realname_tips_content_margin_horizon;
		params.topMargin = R.dimen.realname_tips_content_margin_top;
		webView.setLayoutParams(params);
		// The JSON is parsed here while the body is assembled, so the web view is filled before
		// the dialog shows it.
		setViewsData(webView, mData);
		return webView;
	}
	
	private View getTipsBottomView() {
		// Both flags pass straight through to the bottom view.
		TipsBottomView bottomView = new TipsBottomView(mActivity, mIsForce, mIsThird);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = R.dimen.realname_tips_bottom_margin_bottom;
		bottomView.setLayoutParams(params);
		return bottomView;
	}
	
	/**
	 * Unparseable JSON returns early, so setData is never called and the web view gets no data. No
	 * error reaches the caller.
	 */
	private	void setViewsData(TipsWebView webView, String jsonStr) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			return;
		}
		webView.setData(jsonObj);
	}
	
}
