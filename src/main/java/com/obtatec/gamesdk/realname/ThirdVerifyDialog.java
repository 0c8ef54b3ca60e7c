/*
 * Full-screen dialog that hosts the third-party real-name web page, with a title bar, a thin
 * progress bar and a WebView stacked vertically. The page reports back through a JavaScript bridge
 * registered under INTERFACE_NAME. onEvent handles the page's result call: it logs a statistics
 * event, and on success hands control to RealNameManager on the UI thread. The manager then closes
 * this dialog and shows the result dialog. When mIsForce is set, the close button is hidden, so
 * the dialog cannot be closed from its title bar.
 */
package com.obtatec.gamesdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdVerifyDialog extends Dialog {
	private ProgressBar mProgressBar;
	private Activity mActivity;
	private boolean mIsForce = false;
	private static final String INTERFACE_NAME = "gamehall";
	/**
	 * The method name the page passes to onEvent; any other name is ignored.
	 */
	private static final String ON_CHECK_RESULT = "gamehall.realNameCheck";
	private ImageView mCloseImg;
	
	public ThirdVerifyDialog(Activity activity, boolean isForce) {
		// android.R.style.Theme is a full-window theme rather than a dialog theme, so the page
		// fills the screen.
		super(activity, android.R.style.Theme);
		this.setOwnerActivity(activity);
		// Window features must be requested before content is set, and that happens later in
		// onCreate, so this call must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = activity;
		mIsForce = isForce;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(getContentView());
		// Touches outside the content cannot dismiss the dialog.
		setCanceledOnTouchOutside(false);
	}
	
	private	View getContentView() {
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout contentView = new LinearLayout(mActivity);
		contentView.setLayoutParams(params);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(getTitleView());
		contentView.addView(getProgressView());
		contentView.addView(getContentBody());
		contentView.setBackgroundColor(R.color.white);
		return contentView;
	}


	private	View getTitleView() {
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.real_name_dialog_title_height);
		RelativeLayout titleContentView = new RelativeLayout(mActivity);
		titleContentView.setLayoutParams(params);
		titleContentView.addView(getTitleText());
		titleContentView.addView(getTitleCloseView());
		return titleContentView;			
	}
	
	private	View getTitleText() {
		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams textParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParams.leftMargin = R.dimen.realname_dialog_close_img_margin_right;
		title.setLayoutParams(textParams);
		title.setText("实名认证");
		title.setTextColor(R.color.realname_text_color);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.real_name_title_text_size);
		return title;
	}

	private	View getTitleCloseView() {
		mCloseImg = new ImageView(mActivity);
		RelativeLayout.LayoutParams imgParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_LEFT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgParams.leftMargin = R.dimen.realname_dialog_close_img_margin_right;
		mCloseImg.setLayoutParams(imgParams);
		Util.setBackground(mCloseImg, "zzz_back_light.png","zzz_back_down_light.png");
		
		// Forced mode hides the close button; the click listener is still attached but cannot be
		// reached.
		if (this.mIsForce) {
			mCloseImg.setVisibility(View.GONE);
		}
		
		mCloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing goes through RealNameManager.exit, which notifies the network layer and
				// dismisses every stored real-name dialog, the third-party one included.
				RealNameManager.getInstance().exit();
			}
		});
		return mCloseImg;
	}
	
	private	View getProgressView() {
		mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.one_dip);
		mProgressBar.setLayoutParams(params);
		return mProgressBar;
	}

	private View getContentBody() {
		RelativeLayout contentView = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		contentView.addView(getThirdVerifyView());
		return contentView;
	}
	
	private	View getThirdVerifyView() {
		ThirdVerifyWebView wv = new ThirdVerifyWebView(mActivity);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		wv.setLayoutParams(params);
		wv.getSettings().setJavaScriptEnabled(true);
		// The bridge exposes this dialog to page scripts under "gamehall". On API 17 and above,
		// only methods annotated with @JavascriptInterface, here onEvent, can be called.
		wv.addJavascriptInterface(this, INTERFACE_NAME);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// At 100 the bar is hidden. Any lower value shows it and sets its position, so
				// loading a new page brings it back.
				if (100 == progress) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(progress);
				}
			}
		});
		return wv;
	}

	/**
	 * Called from page JavaScript on a background thread. It always returns true, whether the
	 * method is ignored, the JSON is malformed or the check failed. params must be a JSON object
	 * whose action field equals "success" in any letter case to count as verified; a missing
	 * action reads as "" and counts as failure. For example, {"action":"SUCCESS"} is treated as
	 * success.
	 */
	@JavascriptInterface
	public boolean onEvent(String method, String params) {
		try {
			if (!ON_CHECK_RESULT.equals(method)) {
				return true;
			}

			JSONObject object = new JSONObject(params);
			String actionStr = object.optString("action");
			boolean isVerifySuccess = "success".equalsIgnoreCase(actionStr);

			object.optString("intersrc");
			String extraKey = "状态";
			String extraValue = isVerifySuccess ? "成功" : "失败";
			// A statistics event is sent for both outcomes, with the status value picked by
			// isVerifySuccess. Malformed JSON throws before this line, so nothing is sent in that
			// case.
			StatisHelper.get().send(
					"realNameDialog", "点击提交实名认证信息", extraKey, extraValue);
			
			if (isVerifySuccess) {
				// Bridge calls arrive off the UI thread, so the dialog changes are posted to the
				// activity's UI thread. A failure only records the event and leaves the page open.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						RealNameManager.getInstance().onThirdVerifySuccess(true);		
					}
				});
			}
			return true;
		} catch (JSONException e) {
			return true;
		}
	}
}
