/*
 * Supplies the title background and the body for the form-style real-name dialog; the shared frame
 * and showing logic come from AbstractRealNameDialog. getContentBody builds a white body with a
 * CommitContentView at the top and a CommitBottomView at the bottom. It records both in fields so
 * RealNameManager can reach them through the two public getters. Those fields stay null until
 * getContentBody has run.
 */
package com.obtatec.gamesdk.realname;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class RealNameCommitDialog extends AbstractRealNameDialog{
	private CommitBottomView mCommitBottomView;
	private CommitContentView mCommitContentView;
	
	public RealNameCommitDialog(Activity activity, boolean isForce) {
		super(activity);
		// mIsForce is inherited and assigned only after the base constructor returns, so anything
		// that constructor does runs before the flag is set.
		this.mIsForce = isForce;
	}
	
	@Override
	protected void setTitleBackground(View view) {
		view.setBackgroundDrawable(Util.getDrawable("realname_title_bg.png"));
	}

	@Override
	protected View getContentBody() {
		RelativeLayout body = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_height);
		body.setLayoutParams(layoutParams);
		body.setBackgroundColor(R.color.white);
		// The content view is added before the bottom view; their own alignment rules keep one at
		// the top and the other at the bottom.
		body.addView(getCommitContentView());
		body.addView(getCommitBottomView());
		return body;
	}
	
	public CommitContentView getCommitContentViewObj() {
		return mCommitContentView;
	}
	
	public CommitBottomView getCommitBottomViewObj() {
		return mCommitBottomView;
	}
	
	private View getCommitContentView() {
		// Each call creates a new view and replaces the stored reference, so the getters always
		// return the latest body's views.
		mCommitContentView = new CommitContentView(mActivity);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_content_height);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = R.dimen.realname_commit_content_margin_top;
		params.leftMargin = R.dimen.realname_commit_content_margin_horizon;
		params.rightMargin = R.dimen.realname_commit_content_margin_horizon;
		mCommitContentView.setLayoutParams(params);
		return mCommitContentView;
	}
	
	private View getCommitBottomView() {
		mCommitBottomView = new CommitBottomView(mActivity);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.realname_commit_bottom_height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = R.dimen.realname_commit_button_margin_bottom;
		mCommitBottomView.setLayoutParams(params);
		return mCommitBottomView;
	}
}
