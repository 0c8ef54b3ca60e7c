/*
 * Builds the activation-code panel as a white RelativeLayout with a banner on top and two content
 * views below it in the same slot, only one of which is visible at a time. The constructor adds
 * the banner, the receive view and the copy view, registers each in mComponents, and passes the
 * parsed JSON payload to each through SetDataApi.setData. Afterwards,
 * setReceivedActivationCodeData and checkReceiveStatus switch between the receive view and the
 * copy view by receive status. They also call back into ActivationCodeManager to show the cross
 * icon, record a received activity or exit.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活码领取界面ViewGroup
 */
@SuppressLint("NewApi")
public class ActivationCodeView extends RelativeLayout
{

	/**
	 * Fixed id so that both content views can be placed with a BELOW rule under the banner.
	 */
	private static final int BANNER_VIEW_ID = 11;
	/**
	 * Components receive data in the order they were added: banner, receive view, then copy view.
	 */
	private List<SetDataApi> mComponents = new ArrayList<SetDataApi>(); // 管理所有设置数据的Component
	private ActivationCodeBannerView mBannerView;
	private ActivationCodeImmediatelyReceiveView mImmediatelyReceiveView;
	private ActivationCodeCopyView mCopyView;

	public ActivationCodeView(Context context, String data)
	{
		super(context);
		// initSetting, addViews and setViewsData must run in this order, because setViewsData
		// feeds only the components already in mComponents.
		init(context, data);
	}

	private void init(Context context, String data)
	{
		// 设置相关属性
		initSetting();
		// 添加各Component
		addViews(context);
		// 添加对应的数据
		setViewsData(data);

	}

	/**
	 * 初始化设置
	 */
	private void initSetting()
	{
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * 添加各个子Component
	 */
	private void addViews(Context context)
	{

		// 添加BannerView
		addBannerView(context);

		// 添加等待领取view
		addImmediatelyReceiveView(context);
		
		// 添加领取结果view
		addCopyView(context);
	}

	private void addBannerView(Context context)
	{
		mBannerView = new ActivationCodeBannerView(context);
		LayoutParams bannerParams = new LayoutParams(R.dimen.activation_code_banner_view_width, R.dimen.activation_code_banner_view_height);
		mBannerView.setLayoutParams(bannerParams);
		mBannerView.setId(BANNER_VIEW_ID);
		mComponents.add(mBannerView);
		addView(mBannerView, bannerParams);
	}

	/**
	 * 添加等待领取界面
	 * @param context
	 */
	private void addImmediatelyReceiveView(Context context) {
		mImmediatelyReceiveView = new ActivationCodeImmediatelyReceiveView(context);
		LayoutParams contentParams = new LayoutParams(R.dimen.activation_code_banner_view_width, R.dimen.activation_code_content_view_height);
		// The receive view and the copy view use the same size and the same BELOW rule, so they
		// overlap, and visibility alone decides which one shows.
		contentParams.addRule(RelativeLayout.BELOW, BANNER_VIEW_ID);
		mImmediatelyReceiveView.setLayoutParams(contentParams);
		mComponents.add(mImmediatelyReceiveView);
		addView(mImmediatelyReceiveView, contentParams);
	}
	
	/**领取到激活码界面初始化
	 * @param context
	 */
	private void addCopyView(Context context) {
		mCopyView = new ActivationCodeCopyView(context);
		LayoutParams contentParams = new LayoutParams(R.dimen.activation_code_banner_view_width, R.dimen.activation_code_content_view_height);
		contentParams.addRule(RelativeLayout.BELOW, BANNER_VIEW_ID);
		mCopyView.setLayoutParams(contentParams);
		// Starts hidden, so a new panel first shows the receive view.
		mCopyView.setVisibility(View.GONE);
		mComponents.add(mCopyView);
		addView(mCopyView, contentParams);
	}

	/**
	 * 给各Component传输数据
	 * @param data
	 */
	private void setViewsData(String data)
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject(data);
		} catch (JSONException e)
		{
			// For a payload that is not valid JSON the panel is still built, but no component
			// receives any data.
			return;
		}
		for (int i = 0; i < mComponents.size(); i++)
		{
			mComponents.get(i).setData(json);
		}
	}

	/**
	 * 使用服务器返回领取到的激活码Json数据中的激活码填充布局
	 * @param data 服务器返回领取结果Json数据
	 */
	public void setReceivedActivationCodeData(String data){

		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {
			return;
		}
		// This value is interpreted with the ACTIVATION_CODE_RECEIVE_STATUS_* constants, not with
		// the server status constants.
		int receiveStatus = object.optInt("codeStatus");
		String activationCode = object.optString("giftKey");
		// optString returns an empty string for a missing key, and "0" is also treated as no code.
		// Example: {"codeStatus":2,"giftKey":"0"} calls checkReceiveStatus(2), which shows the
		// receive-done button.
		if (null == activationCode || activationCode.isEmpty() || "0".equals(activationCode)) {
			checkReceiveStatus(receiveStatus);
		} else {
			mImmediatelyReceiveView.setVisibility(View.GONE);
			mCopyView.setVisibility(View.VISIBLE);
			mCopyView.updateUI(ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_SUCCESS, object.optString("giftKey"));
			// Records the activity id, so checkActivationCodeInfo will not show the panel for this
			// activity again.
			ActivationCodeManager.getInstance().setActivityIdHadReceivedCode();
		}
	}
	
	
	/**
	 * Every failure state shows the receive view with a matching button and makes the banner's
	 * cross icon visible. RECEIVING shows the copy view instead. Any other value, including 9 and
	 * 0, closes the whole panel.
	 */
	public void checkReceiveStatus(int receiveStatus) {
		switch (receiveStatus) {

		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_HAS_RECEIVED:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateHasReceived();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			break;

		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_BE_RECEIVED_OVER:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateReceiveDone();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			break;

		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_ACTIVITY_FINISHED:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateActivityFinished();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			
			break;

		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_CODE_FAIL:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateRetry();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			break;

		// Besides showing the retry button, this also broadcasts a request for the game hall to
		// log in.
		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_NOT_LOGIN:
			LogUtils.logd("cyTest", "receive code status--no login gamehall !");
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateRetry();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			NetworkUtil.sendBroadcastToLogonGameHall();
			break;

		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVE_VIP_NOT_ENOUGH:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateVipNotEnough();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			break;

		// Reached from ActivationCodeManager.onReceiveActivationCodeTimeOut, for example when the
		// network check before a request fails.
		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_TIMEOUT:
			mCopyView.setVisibility(View.GONE);
			mImmediatelyReceiveView.setVisibility(View.VISIBLE);
			mImmediatelyReceiveView.setButtonStateRetry();
			ActivationCodeManager.getInstance().setCrossIconVisibility(View.VISIBLE);
			break;

		// Shows the copy view with an empty code and leaves the cross icon as it was.
		case ActivationCodeManager.ACTIVATION_CODE_RECEIVE_STATUS_RECEIVING:
			mImmediatelyReceiveView.setVisibility(View.GONE);
			mCopyView.setVisibility(View.VISIBLE);
			mCopyView.updateUI(receiveStatus, "");
			break;

		default:
			//此情况下让面板消失
			ActivationCodeManager.getInstance().exit();
			Toast.makeText(getContext(),"请求异常", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * @param visibility:Visibility为0是可见，Visibility为8时不可见
	 */
	public void setCrossIconVisibility(int visibility)
	{
		// Forwards to the banner, which owns the cross icon; visibility 0 shows it and 8 hides it.
		mBannerView.setCrossIconVisibility(visibility);
	}
}
