/*
 * Lets a game pay with its own OrderInfo and receive the outcome as success, cancel or failure.
 * pay stores the game's callback in a field, converts the order and gives the base AmigoPayer an
 * internal MyPayCallback. When that callback's payEnd fires, it filters out some cases, then
 * dealResult maps the state code onto the game's callback on the UI thread. A success code also
 * triggers a delayed gift-ticket check.
 */
package com.obtatec.gamesdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnOrderInfo;

public class GamePayer extends AmigoPayer {
	private static final String PAY_STATUS_CODE_CANCEL = "6001";
	private static final String PAY_STATUS_CODE_SUCCESS = "9000";
	private static final String CONSUME = "consume";
	private Activity mActivity;
	private GamePayCallback mGamePayCallback;
	
	/**
	 * payEnd returns early, after super, on an update code (6000 or 6003), a finishing activity or
	 * no stored game callback, so none of those reach the game or the gift check.
	 */
	private MyPayCallback myPayCallback = new MyPayCallback() {
        
        @Override
        public void payEnd(String stateCode) {
            super.payEnd(stateCode);
            LogUtils.logd("test", "payEnd.stateCode=" + stateCode);
            if (isAppUpdate(stateCode)){
                return;
            }
            if (mActivity.isFinishing()){
                LogUtils.logd("test", "payEnd mActivity.isFinishing!!");
                return;
            }
            if (mGamePayCallback == null){
                LogUtils.logd("test", "payEnd mGamePayCallback is null!!");
                return;
            }
            dealResult(mGamePayCallback, stateCode);
            
            checkGiftTicket(stateCode);
        }
    };
	
	public GamePayer(Activity activity) {
		super(activity);
		mActivity = activity;
	}
	
	public void pay(OrderInfo orderInfo, GamePayCallback gamePayCallback) throws Exception{
	    pay(orderInfo, gamePayCallback, null);
	}

	public void pay(OrderInfo orderInfo, GamePayCallback gamePayCallback, Bitmap gameIcon) throws Exception {
	    // Kept in a field because the result arrives later; a second pay call replaces it.
	    mGamePayCallback = gamePayCallback;
		// Only the out-order number and submit time are carried into the base order.
		GnOrderInfo gnOrderInfo = new GnOrderInfo(orderInfo.getOutOrderNo(), orderInfo.getSubmitTime());
		StatisHelper.get().send("支付", "支付");
		super.pay(gnOrderInfo, myPayCallback);


	}
	
	private void checkGiftTicket(String stateCode){
        if (stateCode.equals(PAY_STATUS_CODE_SUCCESS)){
            NetworkUtil.checkGiftTicketDelay(CONSUME);
        }
    }
	
	/**
	 * 判断是否正在更新支付控件
	 */
	private boolean isAppUpdate(String stateCode){
	    return "6000".equals(stateCode) || "6003".equals(stateCode);
	}
	
	/**
	 * 9000 calls onPaySuccess, 6001 calls onPayCancel, and every other code calls onPayFail with
	 * the code as its text.
	 */
	private void dealResult(final GamePayCallback payCallback, final String stateCode){
	    LogUtils.logd("test", "dealResult.stateCode=" + stateCode);
	    mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(stateCode.equals(PAY_STATUS_CODE_SUCCESS)){
                    payCallback.onPaySuccess();
                }else if (stateCode.equals(PAY_STATUS_CODE_CANCEL)) {
                    payCallback.onPayCancel();
                }else{
                    payCallback.onPayFail(stateCode);
                }
            }
        });
	}


	/**
	 * Non-static inner class, so it is created through a GamePayer instance (payer.new
	 * GamePayCallback()); the default methods do nothing.
	 */
	public class GamePayCallback {
        
        public void onPaySuccess(){
            
        }
        
        public void onPayCancel(){
            
        }
        
        public void onPayFail(String description){
            
        }
        
    }
	

}
