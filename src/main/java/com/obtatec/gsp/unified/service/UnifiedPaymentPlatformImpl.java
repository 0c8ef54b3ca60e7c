/*
 * Routes pay, promotion and login requests through one version gate before they reach the shared
 * GnCommplatformImplForBase or the payment implementation. Each public call builds a
 * UnifiedCheckCallback and passes it to unifiedCheck. unifiedCheck calls onApk when a bundled or
 * installed package meets the minimum version. It calls onH5 when the package is too old and the
 * caller allows a web flow. Otherwise it asks the server for an upgrade. getInstance must run
 * first, because it sets the static sGnCommplatformImplForBase that every other method uses. pay
 * also keeps a static timestamp that rejects repeated requests arriving too close together.
 */
package com.obtatec.gsp.unified.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.pay.PayImpl;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.listener.UnifiedCheckCallback;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.PayCallback;

import org.json.JSONObject;

public class UnifiedPaymentPlatformImpl extends UnifiedPaymentPlatform{

	/**
	 * Shared by every instance method. getInstance reassigns it on every call, so it stays null
	 * until getInstance has run once.
	 */
	private static GnCommplatformImplForBase sGnCommplatformImplForBase;
	private static UnifiedPaymentPlatform sInstance;
	
	private UnifiedPaymentPlatformImpl(Context context){
	}
	
	/**
	 * Creates the singleton lazily under the class lock, then refreshes the base implementation
	 * from the given context.
	 */
	public static synchronized UnifiedPaymentPlatform getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UnifiedPaymentPlatformImpl(context);
		}
		sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
		return sInstance;
	}
	
	@Override
	public void init(Context context, GnEType gnType, String projectKey) {
		sGnCommplatformImplForBase.initUnifiedPaymentPlatform(context, gnType, projectKey);
	}
	
	/**
	 * Time in milliseconds of the last accepted pay request. It is static, so the check spans all
	 * callers.
	 */
	private static long sClickTime = 0;
	
	/**
	 * Rejects repeated requests, a null bundle or an empty order response, each with an error
	 * callback. It then gates on minimum version 3.0.9.a with the web flow allowed.
	 */
	@Override
    public void pay(final Activity activity, final Bundle bundlePara,final UnifiedPayCallback callback) {
		if(!checkActionTime(callback)){
			return;
		}
		if(GnCommonUtil.isNull(bundlePara)){
			callback.onError(new Exception(GnCommonConfig.RESULT_CODE_ORDER_ERROR));
			return;
		}
		// Defaults to an empty string, so a missing key is rejected by the isNull check below.
		final String orderResponseInfo = bundlePara.getString("order_response_info","");
		if(GnCommonUtil.isNull(orderResponseInfo)){
			callback.onError(new Exception(GnCommonConfig.RESULT_CODE_ORDER_ERROR));
			return;
		}
		unifiedCheck(activity, true,"3.0.9.a", new UnifiedCheckCallback() {
			@Override
			public void onApk() {
				try{
					// The native path needs out_order_no and submit_time. A missing key throws a
					// JSONException, which is reported as an order error.
					JSONObject jo = new JSONObject(orderResponseInfo);
	            	String order = jo.getString("out_order_no");
	            	String submit_time = jo.getString("submit_time");
	            	GnOrderInfo gnOrderInfo = new GnOrderInfo(order, submit_time);
	        		String orderInfo = gnOrderInfo.getOrderInfo();
	        		PayCallback myPayCallback = new PayCallback() {
	        			@Override
	        			public void onError(Exception e) {
	        				callback.onError(e);
	        			}

	        			@Override
	        			public void payEnd(String statusCode) {
	        				// Only status code "9000" counts as success. Any other code becomes
	        				// the message of the error passed to the caller.
	        				if ("9000".equals(statusCode)) {
	        					callback.onSuccess();
	        				} else {
	        					callback.onError(new Exception(statusCode));
	        				}
	        			}
	        		};
					String currentVersionName = GnCommonUtil.getVersionName(activity, "com.obtatec.gsp");
					// The last argument to PayImpl.pay is 1 when compareVersion ranks the
					// installed version below 4.0.4.a, and 8 otherwise.
					if(GnCommonUtil.compareVersion(currentVersionName, "4.0.4.a")<0){
						((PayImpl)PayImpl.getInstance()).pay(activity, orderInfo, bundlePara, myPayCallback,1);
					}else{
						((PayImpl)PayImpl.getInstance()).pay(activity, orderInfo, bundlePara, myPayCallback,8);
					}
				}catch(Exception e){
					e.printStackTrace();
					callback.onError(new Exception(GnCommonConfig.RESULT_CODE_ORDER_ERROR));
				}
			}
			
			@Override
			public void onH5() {
				// The web path needs only token_id. It opens PayWebViewActivity in "pay" mode and
				// then hands it the caller's callback.
				try{
					JSONObject jo = new JSONObject(orderResponseInfo);
					String tokenId = jo.getString("token_id");
					if(GnCommonUtil.isNull(tokenId)) {
						throw new Exception("tokenId is null");
					}
					PayWebViewActivity.startPayWebViewActivity(activity, tokenId, "pay");
					PayWebViewActivity.setUnifiedPayCallback(callback);
				}catch(Exception e){
					e.printStackTrace();
					callback.onError(new Exception(GnCommonConfig.RESULT_CODE_ORDER_ERROR));
				}
			}

			@Override
			public void onError(Exception e) {
				callback.onError(e);
			}
		});
	}
	
	/**
	 * Accepts a request only when at least DOUBLE_CLICK_INTERVAL ms have passed since the last
	 * accepted one. Example: with a 2000 ms interval, a request 1500 ms after an accepted one gets
	 * an error and returns false.
	 */
	private boolean checkActionTime(UnifiedPayCallback callback){
		if(System.currentTimeMillis()-sClickTime<GnCommonConfig.DOUBLE_CLICK_INTERVAL){
			GnLogUtil.i("2000毫秒之内重复请求支付，忽略请求");
			callback.onError(new Exception(GnCommonConfig.RESULT_CODE_ACTION_OPERATING_INTERVAL_TIME_NOT_ENOUGH_ERROR));
			return false;
		}
		// Only accepted requests move the timestamp. Rejected ones do not extend the window.
		sClickTime = System.currentTimeMillis();
		return true;
	}
	
	/**
	 * Empty means no bundled package version has been set, and unifiedCheck then skips the
	 * bundled-package branch.
	 */
	private static String sAssetsApkVersionName = "";
	
	public static void setAssetsApkVersionName(String assetsApkVersionName) {
		UnifiedPaymentPlatformImpl.sAssetsApkVersionName = assetsApkVersionName;
	}
	
	@Override
	public void queryPromotion(final Activity activity, final GnPromotionCallback promotionCallback) {
		// Promotion queries have no web fallback and need at least 4.0.3.a.
		unifiedCheck(activity,false,"4.0.3.a", new UnifiedCheckCallback() {
			@Override
			public void onApk() {
				sGnCommplatformImplForBase.queryPromotion(activity,promotionCallback);
			}

			@Override
			public void onError(Exception e) {
				promotionCallback.onError(e);
			}
		});
	}
	
	@Override
	public void queryPromotionResult(final Activity activity, final String redPackageId) {
		// No onError override, so failures reach the no-op default in UnifiedCheckCallback.
		unifiedCheck(activity,false,"4.0.5.a", new UnifiedCheckCallback() {
			@Override
			public void onApk() {
				sGnCommplatformImplForBase.queryPromotionResult(activity,redPackageId);
			}
		});
	}
	
	
	public void loginAccount(final Activity activity, final int requestCode, final boolean isAutoLogin, final IGnUiListener gnUiListener){
		unifiedCheck(activity,false,"3.0.9.a", new UnifiedCheckCallback() {
			@Override
			public void onApk() {
				sGnCommplatformImplForBase.loginAccountNotCheck(activity, requestCode, isAutoLogin, gnUiListener);
			}

			@Override
			public void onError(Exception e) {
				gnUiListener.onError(e);
			}
		});
	}
	
	/**
	 * Resolves which flow a call may use. The callback may fire later, from an install listener or
	 * the server check, not only before this method returns.
	 */
	public void unifiedCheck(final Activity activity,final boolean isSupportH5,final String supportMiniVersionName,final UnifiedCheckCallback unifiedCheckCallback){
		final String currentVersionName = GnCommonUtil.getVersionName(activity, "com.obtatec.gsp");
		if(GnCommonUtil.isNotNull(UnifiedPaymentPlatformImpl.sAssetsApkVersionName)){
			// A bundled version at or above the minimum wins over the installed package. The base
			// implementation's check then installs or verifies it, and onApk runs when its
			// listener completes.
			if(GnCommonUtil.compareVersion(UnifiedPaymentPlatformImpl.sAssetsApkVersionName, supportMiniVersionName) >=0){
				GnLogUtil.w("apk有集成金立钱包apk，优先走集成逻辑");
				GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, unifiedCheckCallback, sGnCommplatformImplForBase){
					@Override
					public void onComplete() {
						unifiedCheckCallback.onApk();
					}
				};
				sGnCommplatformImplForBase.check(activity, installCallback);
				return;
			}else{
				GnLogUtil.w("apk有集成金立钱包apk，但是版本小于当前接口的要求，忽略集成apk");
			}
		}
		
		GnLogUtil.w("apk没有集成金立钱包apk，走接口依赖版本校验");
		// Falls back to the installed package version. Example: 4.0.4.a against a minimum of
		// 3.0.9.a satisfies the check, so onApk runs at once.
		if(GnCommonUtil.compareVersion(currentVersionName, supportMiniVersionName)>=0){
			GnLogUtil.w("本地apk支持");
			unifiedCheckCallback.onApk();
			return;
		}
		// Taken only when the caller allows it; among the callers shown, only pay does.
		if(isSupportH5){
			GnLogUtil.w("h5支持");
			unifiedCheckCallback.onH5();
			return;
		}
		
		GnLogUtil.w("检查服务是否有新版本");
		// Last resort: if the server has no newer version, the download page opens and an error is
		// reported. If it has one, onApk runs after the install listener completes.
		sGnCommplatformImplForBase.checkServerNewVersion(activity, supportMiniVersionName, new CheckServerNewVersionCallback() {
			@Override
			public void onNoNewVersion() {
				PayWebViewActivity.startPayWebViewActivity(activity, "", "download_apk");
				unifiedCheckCallback.onError(new Exception("请先下载安装Amigo_Play"));
				GnLogUtil.w("请先下载安装Amigo_Play");
			}
			
			@Override
			public void onHasNewVersion() {
				GnBaseInstallListener installCallback = new GnBaseInstallListener(activity, unifiedCheckCallback, sGnCommplatformImplForBase){
					@Override
					public void onComplete() {
						GnLogUtil.w("应用升级服务器下载安装成功");
						unifiedCheckCallback.onApk();
					}
				};
				sGnCommplatformImplForBase.check(activity, installCallback);
			}
		});
	}
}
