/*
 * Builds the notice header bar: a colored background, a single-line title cut with an ellipsis
 * when too long, and a close icon at the right. NoticeView calls setData with the notice JSON,
 * which fills the title from noticeTitle. Tapping the icon dismisses the notice through
 * NoticeManager and sends statistic events.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import org.json.JSONObject;

public class NoticeTitleView extends RelativeLayout implements SetDataApi {
	
	/**
	 * A fixed id lets setData find the title with findViewById. It only needs to be unique among
	 * this layout's children.
	 */
	private static final int TITLE_VIEW_ID = 111;

	public NoticeTitleView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Calls the no-argument helper below, which passes the color int to the inherited
		// setBackgroundColor(int).
		setBackgroundColor();
		addTitleText(context);
		addCrossIcon(context);
	}
	
	private void setBackgroundColor() {
		int bgColor = R.color.notice_title_view_bg_color;
		setBackgroundColor(bgColor);
	}

	private void addTitleText(Context context) {
		TextView titleTextView = new TextView(context);
		titleTextView.setIncludeFontPadding(false);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.notice_title_text_view_size);
		titleTextView.setId(TITLE_VIEW_ID);
		titleTextView.setSingleLine();
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.leftMargin = R.dimen.notice_title_text_margin_left;
		params.rightMargin = R.dimen.notice_title_text_margin_right;

		addView(titleTextView, params);
	}
	
	private void addCrossIcon(Context context) {
		ImageView crossIcon = new ImageView(context);
		crossIcon.setImageDrawable(createCrossDrawable());
		crossIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		crossIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticeManager.getInstance().dismissNotice();
				StatisHelper.get().send("公告", "点击关闭");
				// The second event is sent only when getNoticePref is true. That happens when the
				// box was left checked, or when noticeId and timeStamp are not valid.
				if (NoticeManager.getInstance().getNoticePref()) {
					StatisHelper.get().send("公告", "点击不再显示");
				}
			}
		});
		LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.notice_title_cross_icon_size, R.dimen.notice_title_cross_icon_size);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin = R.dimen.notice_title_cross_icon_margin_right;

		addView(crossIcon, params);
	}
	
	private Drawable createCrossDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The pressed entry goes first because the empty state set matches everything, so order
		// decides which image shows.
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, Util.getDrawable("notice_cross_pressed.png"));
		stateListDrawable.addState(new int[0], Util.getDrawable("notice_cross_normal.png"));
		return stateListDrawable;
	}

	@Override
	public void setData(JSONObject object) {
		TextView title = (TextView) findViewById(TITLE_VIEW_ID);
		// optString does not throw when noticeTitle is missing, so in that case the title stays
		// blank.
		title.setText(object.optString("noticeTitle"));
	}
}
