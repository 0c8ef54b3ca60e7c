/*
 * Builds the title bar of the real-name commit screen: a background image with a square close icon
 * pinned to the right edge and centred vertically. Tapping the icon asks the RealNameManager
 * singleton to exit, so the bar needs no reference to the screen that holds it.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class CommitTitleView extends RelativeLayout {
    
    public CommitTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundDrawable(Util.getDrawable("realname_title_bg.png"));
        addCloseButton(context);
    }

    private void addCloseButton(Context context) {
        ImageView crossIcon = new ImageView(context);
        crossIcon.setImageDrawable(Util.getDrawable("realname_close_button.png"));
        crossIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        crossIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RealNameManager.getInstance().exit();
            }
        });
        
        // Width and height both use the same dimension, keeping the icon square, and FIT_XY
        // stretches the image to fill that box.
        LayoutParams params = new LayoutParams(R.dimen.realname_commit_close_icon_size,
                R.dimen.realname_commit_close_icon_size);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = R.dimen.realname_commit_close_icon_margin_right;
        addView(crossIcon, params);
    }
}
