/*
 * Holds one left-aligned message text view, styled with the SDK's text color and size, whose text
 * is filled in later through updateResultInfo.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;

public class ResultContentView extends RelativeLayout {
    private TextView mMessage;

    public ResultContentView(Context context) {
        super(context);
        addview(context);
    }

    private void addview(Context context) {
        mMessage = new TextView(context);
        mMessage.setTextColor(R.color.realname_text_color);
        mMessage.getPaint().setFakeBoldText(false);
        // The size is given in raw pixels, so the dimension value is applied without density
        // scaling.
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_result_msg_text_size);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        nameParams.addRule(ALIGN_PARENT_LEFT);
        addView(mMessage, nameParams);
    }

    /**
     * Replaces the shown message; mMessage is always created in the constructor, so it is set by
     * the time this is called.
     */
    public void updateResultInfo(String resultMsg) {
        mMessage.setText(resultMsg);
    }

}
