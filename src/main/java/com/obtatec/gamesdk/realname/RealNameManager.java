/*
 * Central holder for the four real-name dialogs: tips, the commit form, the third-party web page
 * and the result. Each show method creates a new instance on the current activity and keeps it in
 * a field until the matching dismiss method clears it. The form helpers read through the current
 * commit dialog, so they only work between showRealNameCommitDialog and dismissCommitDialog or
 * exit. onThirdVerifySuccess and exit chain these calls, one for the third-party flow and one for
 * closing everything.
 */
package com.obtatec.gamesdk.realname;

import android.text.TextUtils;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.net.NetworkUtil;

/**
 * 管理实名认证相关弹窗
 */
public class RealNameManager {
	/**
	 * Starts true, and only setIsNeedShowRealName changes it.
	 */
	private boolean mNeedShowRealName = true;
	private RealNameTipsDialog mTipsDialog;
	private RealNameCommitDialog mCommitDialog;
	private ThirdVerifyDialog mThirdVerifyDialog;
	private CheckResultDialog mResultDialog;
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialisation makes that creation happen once.
	 */
	private	static class RealNameManagerHolder {
			public static RealNameManager mManager = new RealNameManager();
	}

	/**
	 * 是否需要弹出实名认证弹窗
	 */
	public boolean showRealNameIfNeed() {
		// Shows nothing; it only returns the flag while holding a lock on the class.
		synchronized (RealNameManager.class) {
			if (isNeedShowRealName()) {
				return true;
			}
			return false;
		}

	}

	public static RealNameManager getInstance() {
		return RealNameManagerHolder.mManager;
	}

	/**
	 * 检测实名认证输入内容
	 */
	public boolean checkCommitContent() {
		// mCommitDialog is used without a null check, so calling this before
		// showRealNameCommitDialog or after its dismissal throws a NullPointerException. The
		// dialog's body must also be built, because the content view field is only set then.
		// getCommitName, getCommitId and updateCommitContentView share this precondition.
		CommitContentView commitContentView = mCommitDialog.getCommitContentViewObj();
		return commitContentView.checkCommitContent();
	}

	/**
	 * 获取实名认证输入的名字
	 */
	public String getCommitName() {
		CommitContentView commitContentView = mCommitDialog.getCommitContentViewObj();
		return commitContentView.getCommitName();
	}

	/**
	 * 获取实名认证输入的身份证号
	 */
	public String getCommitId() {
		CommitContentView commitContentView = mCommitDialog.getCommitContentViewObj();
		return commitContentView.getCommitId();
	}

	/**
	 * 更新提交弹窗底部按钮文本
	 */
	public void updateCommitButtonText() {
		CommitBottomView commitBottomView = mCommitDialog.getCommitBottomViewObj();
		// Only the bottom view is null-checked; mCommitDialog itself must still be set.
		if (null != commitBottomView) {
			commitBottomView.updateButtonText();
		}
	}
	
	/**
	 * 展示实名认证提示信息
	 */
	public void showRealNameTipsDialog(boolean isForce, boolean isThird, String jsonStr) {
		// Null or empty JSON shows nothing and leaves any earlier tips dialog as it was.
		if(TextUtils.isEmpty(jsonStr)){
			return;
		}
		mTipsDialog = new RealNameTipsDialog(GamePlatformInner.getInstance().getActivity(),jsonStr, isForce, isThird);
		mTipsDialog.show();
	}

	/**
	 * 展示实名认证需提交的信息
	 */
	public void showRealNameCommitDialog(boolean isForce) {
		// Each call builds a new dialog and overwrites the stored reference, so only the latest
		// one can be dismissed through this class.
		mCommitDialog = new RealNameCommitDialog(GamePlatformInner.getInstance().getActivity(), isForce);
		mCommitDialog.show();
	}
	
	/**
	 * 展示第三方实名认证页面
	 */
	public void showThirdVerifyDialog(boolean isForce) {
		mThirdVerifyDialog = new ThirdVerifyDialog(GamePlatformInner.getInstance().getActivity(), isForce);
		mThirdVerifyDialog.show();
	}
	
	public void showCheckResultDialog() {
		mResultDialog = new CheckResultDialog(GamePlatformInner.getInstance().getActivity());
		mResultDialog.show();
	}
	
	public void dismissTipsDialog() {
		if (null != mTipsDialog) {
			// Clearing the field makes a repeated dismiss a no-op.
			mTipsDialog.dismiss();
			mTipsDialog = null;
		}
	}
	
	public void dismissCommitDialog() {
		if (null != mCommitDialog) {
			mCommitDialog.dismiss();
			mCommitDialog = null;
		}
	}
	
	public void dismissThirdVerifyDialog() {
		if (null != mThirdVerifyDialog) {
			mThirdVerifyDialog.dismiss();
			mThirdVerifyDialog = null;
		}
	}
	
	public void dismissResultDialog() {
		if (null != mResultDialog) {
			mResultDialog.dismiss();
			mResultDialog = null;
		}
	}

	public void updateCommitContentView(String msg) {
		// The message lands in the ID warning line of the current form.
		CommitContentView commitContentView = mCommitDialog.getCommitContentViewObj();
		commitContentView.updateWarnInfo(msg);
	}
	
	public void onThirdVerifySuccess(boolean isVerifySuccess) {
		// Only success swaps the third-party page for the result dialog; a failure changes nothing
		// here.
		if (!isVerifySuccess) {
			return;
		}
		dismissThirdVerifyDialog();
		showCheckResultDialog();
	}
	
	public boolean isNeedShowRealName() {
		return mNeedShowRealName;
	}
	
	public void setIsNeedShowRealName(boolean isNeed) {
		mNeedShowRealName = isNeed;
	}
	
	public void exit() {
		// The network layer is told the check is done before all four dialogs are dismissed. Each
		// dismiss skips a dialog that was never shown or is already cleared.
		NetworkUtil.onCheckRealnameDone();
		dismissTipsDialog();
		dismissThirdVerifyDialog();
		dismissCommitDialog();
		dismissResultDialog();
	}
}
