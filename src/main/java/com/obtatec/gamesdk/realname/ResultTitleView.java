/*
 * Title bar for the result screen; it has no children and only draws the success title background
 * image.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.Util;

public class ResultTitleView extends RelativeLayout {
    public ResultTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundDrawable(Util.getDrawable("realname_sucess_title_bg.png"));
    }
}
