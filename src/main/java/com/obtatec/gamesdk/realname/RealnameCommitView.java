/*
 * Assembles the real-name commit screen on a white background from three children: the commit
 * title bar, the content area and the bottom area. The constructor runs addViews once, and each
 * add method builds its child with fixed sizes from the SDK's R class and attaches it with
 * RelativeLayout rules.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;

public class RealnameCommitView extends RelativeLayout{
    /**
     * Fixed id given to the title bar so it can be addressed as a sibling inside this
     * RelativeLayout.
     */
    private static final int COMMIT_TITLE_VIEW_ID = 102;
    
    public RealnameCommitView(Context context) {
        super(context);
        addViews(context);
    }
    
    private void addViews(Context context) {
        setBackgroundColor(R.color.white);
        addCommitTitleView(context);
        addCommitContentView(context);
        addCommitBottomView(context);
    }

    private void addCommitTitleView(Context context) {
        CommitTitleView commitTitleView = new CommitTitleView(context);
        commitTitleView.setId(COMMIT_TITLE_VIEW_ID);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_title_height);
        commitTitleView.setLayoutParams(params);
        addView(commitTitleView, params);
    }
    
    private void addCommitContentView(Context context) {
        CommitContentView commitContentView  = new CommitContentView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_content_height);
        // Placement is measured from this layout's top edge, not from the title bar, so the top
        // margin alone sets the gap; the horizontal margins inset it equally from both sides.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = R.dimen.realname_commit_content_margin_top;
        params.leftMargin = R.dimen.realname_commit_content_margin_horizon;
        params.rightMargin = R.dimen.realname_commit_content_margin_horizon;
        addView(commitContentView, params);
    }
    
    private void addCommitBottomView(Context context) {
        CommitBottomView commitBottomView = new CommitBottomView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_bottom_height);
        // Pinned to the bottom edge with a bottom margin, independent of the content height above
        // it.
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = R.dimen.realname_commit_button_margin_bottom;
        addView(commitBottomView, params);
    }
}
