/*
 * Assembles the notice popup as a white vertical stack of header, HTML content and footer, and
 * hands all three the same parsed notice JSON. Each section is added to mComponents as it is
 * created, so setViewsData calls setData on them in title, content, footer order. If the JSON
 * string does not parse, no section gets any data.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.utils.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeView extends LinearLayout {
	
	public NoticeView(Context context, String jsonStr) {
		super(context);
		init(context, jsonStr);
	}

	/**
	 * Java runs field initializers before the rest of the constructor body, so this list exists
	 * when init adds the sections to it.
	 */
	private List<SetDataApi> mComponents = new ArrayList<SetDataApi>();

	private void init(Context context, String jsonStr) {
		initSetting();
		addViews(context);
		setViewsData(jsonStr);
	}

	private void initSetting() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}
	
	private void addViews(Context context) {
		addNoticeTitleView(context);
		addNoticeContentView(context);
		addNoticeBottomView(context);
	}

	private void setViewsData(String jsonStr) {
		JSONObject object = null;
		try {
			object = new JSONObject(jsonStr);
		} catch (JSONException e) {
			return;
		}
		for (int i = 0; i < mComponents.size(); i++) {
			mComponents.get(i).setData(object);
		}
	}

	private void addNoticeTitleView(Context context) {
		NoticeTitleView titleView = new NoticeTitleView(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.notice_title_view_height);
		titleView.setLayoutParams(params);
		mComponents.add(titleView);

		addView(titleView);
	}

	private void addNoticeContentView(Context context) {
		NoticeWebView contentView = new NoticeWebView(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.notice_content_height);
		// Equal horizontal margins inset only the content, not the header or footer.
		params.leftMargin = R.dimen.notice_content_margin_horizen;
		params.rightMargin = R.dimen.notice_content_margin_horizen;
		contentView.setLayoutParams(params);
		mComponents.add(contentView);

		addView(contentView);
	}

	private void addNoticeBottomView(Context context) {
		NoticeBottomView bottomView = new NoticeBottomView(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.notice_bottom_height);
		bottomView.setLayoutParams(params);
		mComponents.add(bottomView);

		addView(bottomView);
	}
}
