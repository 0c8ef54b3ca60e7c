/*
 * Controls the single notice popup window. checkNoticeInfo records noticeId and timeStamp and
 * skips the notice when the stored opt-out flag for that pair is set. Otherwise it posts init
 * through FloatingWindowService to build the NoticeView. showNoticeIfNeed then adds the view
 * through WindowManagerHelper, while dismissNotice, hideNotice, clearNoticeView and exit remove
 * it. Three flags carry the state between these calls: mIsInit after init, mIsNoticeShow while the
 * view is attached, and mIsNoticeDismiss once the notice is dismissed.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.PreferenceManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {
	private Context mContext = FloatingWindowService.getAppContext();
	private WindowManagerHelper mWindowHelper = WindowManagerHelper.getInstance();
	private boolean mIsNoticeShow;
	private boolean mIsNoticeDismiss;
	private boolean mIsInit;
	private String mNoticeId;
	private String mTimeStamp;

	private static NoticeManager sInstance;
	private NoticeView mNoticeView;

	private NoticeManager() {
	}

	/**
	 * Double-checked creation. init and showNoticeIfNeed lock on sInstance, so getInstance must
	 * have run before either is called.
	 */
	public static NoticeManager getInstance() {
		if (null == sInstance) {
			synchronized (NoticeManager.class) {
				if (null == sInstance) {
					sInstance = new NoticeManager();
				}
			}
		}
		return sInstance;
	}

	public void init(String jsonStr) {
		synchronized (sInstance) {
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}
			// An existing view is kept, so a later init keeps the old content and only clears the
			// dismiss flag. clearNoticeView and exit null the view so that a new one can be built.
			if (mNoticeView == null) {
				mNoticeView = new NoticeView(mContext, jsonStr);
			}
			mIsNoticeDismiss = false;
			mIsInit = true;
			StatisHelper.get().send("公告", "弹出公告框");
		}
	}

	private void showNotice() {
		mIsNoticeShow = true;
		WindowManager.LayoutParams windowParams = WindowManagerHelper.createWindowParams(
				R.dimen.notice_column_view_width, R.dimen.notice_column_view_height, -1);
		windowParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		mWindowHelper.addView(mNoticeView, windowParams);
	}

	/**
	 * 如果符合显示条件，则显示公告，否则不显示
	 * 
	 * @return 公告是否已经显示
	 */
	public boolean showNoticeIfNeed() {
		synchronized (sInstance) {
			if (!mIsInit) {
				return false;
			}
			if (mNoticeView == null) {
				return false;
			}
			// First call after init: the notice is neither shown nor dismissed, so the view is
			// added and true is returned. Later calls return true without adding it again, and
			// false after dismissNotice.
			if (!mIsNoticeShow && !mIsNoticeDismiss) {
				showNotice();
				return true;
			}
			return mIsNoticeDismiss ? false : true;
		}
	}

	public void dismissNotice() {
		hideNotice();
		mIsNoticeDismiss = true;
	}
	
	public void hideNotice() {
		if (mNoticeView == null) {
			return;
		}
		// Unlike dismissNotice, hiding leaves mIsNoticeDismiss false, so the next showNoticeIfNeed
		// adds the view again.
		mWindowHelper.removeView(mNoticeView);
		mIsNoticeShow = false;
	}
	
	public boolean isNoticeShowing() {
		return mIsNoticeShow;
	}
	
	public void clearNoticeView() {
		dismissNotice();
		mIsNoticeShow = false;
		mIsInit = false;
		mIsNoticeDismiss = true;
		mNoticeView = null;
	}

	public void exit() {
		dismissNotice();
		mIsNoticeShow = false;
		mIsInit = false;
		mIsNoticeDismiss = true;
		mNoticeView = null;
	}
	
	

	public void checkNoticeInfo(final String jsonStr) {		
		if (shouldIgnored(jsonStr)) {
			return;
		}
		FloatingWindowService.post(new Runnable() {

			@Override
			public void run() {
				NoticeManager.this.init(jsonStr);
			}
		});
	}

	private boolean shouldIgnored(String jsonStr) {
		try {
			mNoticeId = new JSONObject(jsonStr).getString("noticeId");
			mTimeStamp = new JSONObject(jsonStr).getString("timeStamp");
		} catch (JSONException e) {
		}
		return getNoticePref();
	}

	public boolean getNoticePref() {
		// Without a valid id and timestamp the notice counts as ignored, so checkNoticeInfo does
		// not post init.
		if (!Util.isStrValid(mNoticeId) || !Util.isStrValid(mTimeStamp)) {
			return true;
		}
		String key = getNoticePrefKey();
		return PreferenceManager.getBoolean(key, false);
	}

	public void setNoticePref(boolean shouldIgnore) {
		if (!Util.isStrValid(mNoticeId) || !Util.isStrValid(mTimeStamp)) {
			return;
		}
		String key = getNoticePrefKey();
		PreferenceManager.putBoolean(key, shouldIgnore);
	}

	/**
	 * Key example: account a1, noticeId 7 and timeStamp 100 give a1need_ignore_notice_pref7100, so
	 * the flag is kept per account and per notice id and timestamp.
	 */
	private String getNoticePrefKey() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Constant.sAccount);
		buffer.append(NEED_IGNORE_NOTICE_PREF);
		buffer.append(mNoticeId);
		buffer.append(mTimeStamp);
		return buffer.toString();
	}

	private static final String NEED_IGNORE_NOTICE_PREF = "need_ignore_notice_pref";
}
