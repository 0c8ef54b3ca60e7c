/*
 * Builds the two-row real-name form: a name row and an ID-number row. Each row has a label and an
 * input field over a nine-patch background, with a hidden warning line beneath it. The constructor
 * creates both rows once. checkCommitContent later reads the inputs, stores them in mCommitName
 * and mCommitId, and reveals at most one warning. The getters only return what the last
 * checkCommitContent stored, so callers must run the check first. updateWarnInfo lets outside code
 * reuse the ID warning line for its own message.
 */
package com.obtatec.gamesdk.realname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.utils.NinePatchUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

@SuppressLint("ResourceAsColor")
public class CommitContentView extends RelativeLayout {
	private Context mContext;
	/**
	 * Fixed child ids let the RelativeLayout rules below anchor the name warning and the ID row to
	 * the name row, and the ID warning to the ID row, so each must stay unique among this view's
	 * children.
	 */
	private static final int NAME_VIEW_LAYOUT_ID = 11;
	private static final int ID_VIEW_LAYOUT_ID = 12;
	private EditText mNameEdit;
	private EditText mIdEdit;
	private TextView mNameWarn;
	private TextView mIdWarn;
	private TextView mNameTextView;
	private RelativeLayout mNameViewLayout; 
	/**
	 * Both stay null until checkCommitContent gets past its network check. After that they hold
	 * the raw text, even when validation failed.
	 */
	private String mCommitName;
	private String mCommitId;
	public CommitContentView(Context context) {
		super(context);
		mContext = context;
		addNameView();
		addIdView();
	}
	
	private void addNameView() {
		mNameViewLayout = new RelativeLayout(mContext);
		// This row gets NAME_VIEW_LAYOUT_ID so that sibling views can be placed BELOW it.
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, R.dimen.realname_commit_input_bg_height);
		mNameViewLayout.setId(NAME_VIEW_LAYOUT_ID);	    
		ImageView input_bg = new ImageView(mContext);
		
		input_bg.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(mContext, "realname_commit_input_bg.9.png"));
		
		RelativeLayout.LayoutParams bgParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.realname_commit_input_bg_height);
		mNameViewLayout.addView(input_bg, bgParams);
		
		mNameTextView = new TextView(mContext);
		mNameTextView.setId(R.id.realname_commit_name);
		mNameTextView.setText("真实姓名：");
		mNameTextView.setTextColor(R.color.realname_text_color);
		mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_name_size);
		RelativeLayout.LayoutParams nameViewParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which switches these anchor-less rules on: the label sits at
		// the row's left edge, centred vertically.
		nameViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		nameViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		nameViewParams.leftMargin = R.dimen.realname_commit_input_name_margin_left;
		mNameViewLayout.addView(mNameTextView, nameViewParams);
		
		mNameEdit = new EditText(mContext);
		mNameEdit.setTextColor(R.color.realname_text_color);
		mNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_name_size);
		mNameEdit.setHint("请输入真实姓名");
		mNameEdit.setHintTextColor(R.color.realname_edit_hint_text_color);
		// With the default background removed, only the nine-patch ImageView behind the field
		// shows, and zero padding keeps the text centred within the shared row height.
		mNameEdit.setBackgroundDrawable(null);
		mNameEdit.setMaxWidth(16);
		mNameEdit.setSingleLine(true);
		mNameEdit.setGravity(Gravity.CENTER_VERTICAL);
		mNameEdit.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams editParams = 
				new RelativeLayout.LayoutParams(R.dimen.realname_commit_input_edit_width, R.dimen.realname_commit_input_bg_height);
		// The field is pinned to the right edge while the label holds the left, so both sit at
		// opposite ends of one row.
		editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mNameViewLayout.addView(mNameEdit, editParams);
		
		mNameWarn = new TextView(mContext);
		mNameWarn.setText("请检查姓名信息");
		mNameWarn.setTextColor(R.color.realname_warn_text_color);
		mNameWarn.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_warn_text_size);
		// Hidden until checkCommitContent rejects the name. It is added to this view rather than
		// to the row, so its BELOW rule can reference the row's id.
		mNameWarn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams nameWarnParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameWarnParams.topMargin = R.dimen.realname_commit_input_name_warn_margin_top;
		nameWarnParams.addRule(RelativeLayout.RIGHT_OF, R.id.realname_commit_name);
		nameWarnParams.addRule(RelativeLayout.BELOW, NAME_VIEW_LAYOUT_ID);
		// The left margin is the sum of two dimension values, the same sum the ID warning uses, so
		// both warning lines start at the same x offset.
		nameWarnParams.leftMargin = R.dimen.realname_edittext_nameview_width + R.dimen.realname_commit_input_name_margin_left;
		this.addView(mNameViewLayout, layoutParams);
		this.addView(mNameWarn, nameWarnParams);
	}
	
	private void addIdView() {
		RelativeLayout idViewLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams idLayoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, R.dimen.realname_commit_input_bg_height);
		// The ID row stacks below the name row, spaced from it by realname_id_magintop_name.
		idLayoutParams.addRule(RelativeLayout.BELOW, NAME_VIEW_LAYOUT_ID);
		idLayoutParams.topMargin = R.dimen.realname_id_magintop_name;
		idViewLayout.setId(ID_VIEW_LAYOUT_ID);	    
		ImageView input_bg = new ImageView(mContext);
		input_bg.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(mContext, "realname_commit_input_bg.9.png"));
		
		RelativeLayout.LayoutParams bgParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, R.dimen.realname_commit_input_bg_height);
		idViewLayout.addView(input_bg, bgParams);
		
		TextView idTextView = new TextView(mContext);
		idTextView.setId(R.id.realname_commit_id);
		idTextView.setText("身份证号：");
		idTextView.setTextColor(R.color.realname_text_color);
		idTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_id_size);
		RelativeLayout.LayoutParams idTextViewParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		idTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		idTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		idTextViewParams.leftMargin = R.dimen.realname_commit_input_id_margin_left;
		idViewLayout.addView(idTextView, idTextViewParams);
		
		mIdEdit = new EditText(mContext);
		mIdEdit.setTextColor(R.color.realname_text_color);
		mIdEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_id_size);
		mIdEdit.setHint("请输入正确身份证信息");
		mIdEdit.setHintTextColor(R.color.realname_edit_hint_text_color);
		mIdEdit.setMaxWidth(18);
		mIdEdit.setSingleLine(true);
		mIdEdit.setBackgroundDrawable(null);
		mIdEdit.setGravity(Gravity.CENTER_VERTICAL);
		mIdEdit.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams idEditParams = 
				new RelativeLayout.LayoutParams(R.dimen.realname_commit_input_edit_width, R.dimen.realname_commit_input_bg_height);
		idEditParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		idEditParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		idViewLayout.addView(mIdEdit, idEditParams);
		
		mIdWarn = new TextView(mContext);
		mIdWarn.setText("请检查身份证信息");
		mIdWarn.setTextColor(R.color.realname_warn_text_color);
		mIdWarn.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_commit_warn_text_size);
		// Shown either when the ID check fails or when updateWarnInfo is called.
		mIdWarn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams idWarnParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		idWarnParams.addRule(RelativeLayout.RIGHT_OF, R.id.realname_commit_id);
		idWarnParams.addRule(RelativeLayout.BELOW, ID_VIEW_LAYOUT_ID);
		idWarnParams.topMargin = R.dimen.realname_commit_input_id_warn_margin_top;
		idWarnParams.leftMargin = R.dimen.realname_edittext_nameview_width + R.dimen.realname_commit_input_name_margin_left;
		this.addView(idViewLayout, idLayoutParams);
		this.addView(mIdWarn, idWarnParams);
	}
	
	/**
	 * Replaces the ID warning text with the given message and shows it. Nothing else in this class
	 * sets that text again, so a later failed ID check shows whatever message was set here last.
	 */
	public void updateWarnInfo(String commitName){
		mIdWarn.setText(commitName);
		mIdWarn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns true only when the network is reachable, the name passes isStandardName and the ID
	 * passes isStandardId. Without a network it shows a toast and returns before touching the
	 * warnings or the stored values.
	 */
	public boolean checkCommitContent() {
		if (!Util.hasNetwork()) {
            Toast.makeText(GamePlatformInner.getAppContext(), "网络异常，请检查后重试", Toast.LENGTH_SHORT).show();
            return false;
		}
		
		// Both warnings are cleared first, so a retry after a correction starts with no old
		// warning visible.
		mNameWarn.setVisibility(View.GONE);
		mIdWarn.setVisibility(View.GONE);
		
		mCommitName = mNameEdit.getText().toString();
		mCommitId = mIdEdit.getText().toString();
		// The name is validated first, so when both fields are wrong only the name warning
		// appears; the ID warning shows once the name passes.
		if (!isStandardName(mCommitName)) {
			mNameWarn.setVisibility(View.VISIBLE);
			return false;
		} 
		
		if (!isStandardId(mCommitId)) {
			mIdWarn.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}
	
	/**
	 * Accepts exactly 18 characters in this order: 6 digits not starting with 0, and 4 year digits
	 * not starting with 0. Then a month whose first digit is 0, or 1 followed by 0 to 2, and a day
	 * whose first digit is 0 to 2, or 3 followed by 0 or 1. Then 3 more digits, and a final digit
	 * or X in either case. A 17-character input fails, and so does one ending in Y. Only this
	 * pattern is checked.
	 */
	private static boolean isStandardId(String idNumber) {
		if (idNumber.isEmpty()) {
			return false;
		}
		
		return idNumber.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$");
	}
	
	/**
	 * matches() needs the whole string to fit: 2 to 16 characters taken only from the CJK range
	 * U+4E00 to U+9FA5, '/' and the middle dot '·'. A one-character name, Latin letters or spaces
	 * all fail. The empty check returns early, though the {2,16} length would reject an empty
	 * string too.
	 */
	private static boolean isStandardName(String name) {
		if (name.isEmpty()) {
			return false;
		}
		
		return name.matches("[\u4e00-\u9fa5/·]{2,16}");
	}

	/**
	 * Null until checkCommitContent has passed its network check at least once.
	 */
	public String getCommitName() {
		return mCommitName;
	}

	public String getCommitId() {
		return mCommitId;
	}
}
