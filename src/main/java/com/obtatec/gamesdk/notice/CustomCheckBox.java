/*
 * Builds the opt-out control of the notice footer: a square button whose background switches
 * between the on and off images by its selected state, with a label to its right, both pinned to
 * the bottom of a RelativeLayout. Neither child handles taps. NoticeBottomView puts the click
 * listener on the whole box and sets the button's selected state.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class CustomCheckBox extends RelativeLayout {

	public CustomCheckBox(Context context) {
		super(context);
		addCheckButton(context);
		addNoMoreHintText(context);
	}

	private void addCheckButton(Context context) {
		Button ignoreHintBtn = new Button(context);
		// The id is shared: the hint label anchors to it with RIGHT_OF, and NoticeBottomView finds
		// this button by it to set its selected state.
		ignoreHintBtn.setId(R.id.no_more_hint_btn);
		// R.dimen values here are plain ints, used directly as pixel sizes and margins.
		int checkBtnSize = R.dimen.notice_check_btn_size;
		ignoreHintBtn.setBackgroundDrawable(createCheckBgDrawable());
		// A tap on the square goes to the whole box, whose listener toggles the choice.
		ignoreHintBtn.setClickable(false);
		LayoutParams params = new RelativeLayout.LayoutParams(checkBtnSize, checkBtnSize);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.leftMargin = R.dimen.notice_checkbox_margin_left;
		params.bottomMargin = R.dimen.notice_checkbox_margin_bottom;

		addView(ignoreHintBtn, params);
	}
	
	private Drawable createCheckBgDrawable() {
		// The selected entry must come before the empty state set, because a StateListDrawable
		// uses the first entry that matches and the empty set matches every state.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, Util.getDrawable("check_box_on.png"));
		stateListDrawable.addState(new int[0], Util.getDrawable("check_box_off.png"));
		return stateListDrawable;
	}

	private void addNoMoreHintText(Context context) {
		TextView ignoreHintText = new TextView(context);
		ignoreHintText.setText("本条不再提示");
		int textColor = R.color.notice_bottom_checkbox_text_color;
		// The int goes straight to setTextColor, so it is taken as a color value, not as a
		// resource id.
		ignoreHintText.setTextColor(textColor);
		ignoreHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.notice_bottom_text_size);
		// With font padding off, the bottom margin is not enlarged by the extra space TextView
		// adds above and below the text.
		ignoreHintText.setIncludeFontPadding(false);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF needs a sibling with this id, and the button added in addCheckButton provides
		// it.
		params.addRule(RIGHT_OF, R.id.no_more_hint_btn);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.leftMargin = R.dimen.notice_hint_text_margin_left;
		params.bottomMargin = R.dimen.notice_hint_text_margin_bottom;

		addView(ignoreHintText, params);
	}
}
