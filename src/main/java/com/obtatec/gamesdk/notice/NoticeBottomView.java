/*
 * Lays out the notice footer: the opt-out box at the left, spanning the full height, and an
 * underlined link at the bottom right. Tapping the box reads the ignore flag for the current
 * notice from NoticeManager, stores its inverse and shows the new value on the button. Tapping the
 * link dismisses the notice, opens the event list and sends a statistic event.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import org.json.JSONObject;

public class NoticeBottomView extends RelativeLayout implements SetDataApi {

	public NoticeBottomView(Context context) {
		super(context);
		addCustomCheckBox(context);
		addJumpView(context);
	}

	private void addCustomCheckBox(Context context) {
		CustomCheckBox customCheckBox = new CustomCheckBox(context);
		// MATCH_PARENT height lets the box's children, which align to its bottom, sit on the
		// footer's bottom edge.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		addView(customCheckBox, params);
		customCheckBox.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Flips the stored ignore flag and mirrors the new value on the button. Without both
			// noticeId and timeStamp, getNoticePref returns true, so the box shows unselected and
			// setNoticePref stores nothing.
			NoticeManager noticeManager = NoticeManager.getInstance();
			// Example: a stored false becomes true, so checkNoticeInfo skips this notice next time
			// and the button turns selected.
			boolean shouldIgnoredStored = noticeManager.getNoticePref();
			boolean shouldIgnoredNew = !shouldIgnoredStored;
			noticeManager.setNoticePref(shouldIgnoredNew);
			findViewById(R.id.no_more_hint_btn).setSelected(shouldIgnoredNew);
		}
	};

	private void addJumpView(Context context) {
		TextView jump = new TextView(context);
		jump.setText(Html.fromHtml("<u>全部活动</u>"));
		int textColor = R.color.notice_bottom_jump_text_color;
		jump.setTextColor(textColor);
		jump.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.notice_bottom_text_size);
		jump.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first removes the window and sets the dismiss flag, so
				// showNoticeIfNeed returns false afterwards.
				NoticeManager.getInstance().dismissNotice();
				Util.startEventListActivity("notice");
				StatisHelper.get().send("公告", "点击全部活动");
			}
		});
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin = R.dimen.notice_jump_margin_right;
		params.bottomMargin = R.dimen.notice_jump_margin_bottom;

		addView(jump, params);
	}

	/**
	 * Takes nothing from the JSON, because the footer's content is fixed.
	 */
	@Override
	public void setData(JSONObject object) {
	}
	
}
