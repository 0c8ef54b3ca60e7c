/*
 * Title bar for the tips screen, drawn with the same background image as the commit title bar but
 * without a close button.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.utils.Util;

public class TipsTitleView extends RelativeLayout {
    public TipsTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundDrawable(Util.getDrawable("realname_title_bg.png"));
    }
}
