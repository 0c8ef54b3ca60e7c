/*
 * Asks the account service for a promotion on a worker thread. It then reports on the UI thread
 * whether one exists and, if so, starts a floating window service that carries it.
 * queryTitleAndPromotion binds the account service and fetches a raw JSON string. It reads
 * floating_window_title from the body only when rsp_code is "0000". A RemoteException unbinds the
 * account and retries once. queryPromotionResult opens a result screen in the account app only
 * when that app's version is at least 4.0.5.a.
 */
package com.obtatec.gsp.service.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.IAccount;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionImpl implements IPromotion {

	private IAccount mAccount;

	public PromotionImpl(IAccount account) {
		this.mAccount = account;
	}

	private static PromotionImpl sInstance;

	/**
	 * The first call creates the instance and keeps its account; the account passed in later calls
	 * is ignored.
	 */
	public static synchronized IPromotion getInstance(IAccount account) {
		if (GnCommonUtil.isNull(sInstance)) {
			sInstance = new PromotionImpl(account);
		}
		return sInstance;
	}

	@Override
	public void queryPromotion(final Activity activity, final GnPromotionCallback callback) {
		new Thread() {
			public void run() {
				String[] result = null;
				try {
					result = queryTitleAndPromotion(activity, mAccount, callback);
				} catch (RemoteException re) {
					re.printStackTrace();
					GnLogUtil.e(re.toString());
					AccountImpl accountImpl = (AccountImpl) mAccount;
					accountImpl.unBindAccount(activity);
					try {
						result = queryTitleAndPromotion(activity, mAccount, callback);
					} catch (Exception e1) {
						GnLogUtil.e(e1.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					GnLogUtil.e(e.toString());
				}
				final String[] tempResult = result;
				GnLogUtil.d("queryPromotion------->" + Arrays.toString(result));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A null array or a null title or promotion leads to noPromotion. Any
						// failure above, including bad JSON, ends here because result is still
						// null.
						if (GnCommonUtil.isNull(tempResult) || GnCommonUtil.isNull(tempResult[0])
								|| GnCommonUtil.isNull(tempResult[1])) {
							GnLogUtil.d("queryPromotion------->noPromotion");
							callback.noPromotion();
						} else {
							GnLogUtil.d("queryPromotion------->hasNewPromotion");
							callback.hasNewPromotion();
							String floatingWindowTitle = tempResult[0];
							// This is the full raw response, including rsp_code, not the parsed
							// body.
							String promotion = tempResult[1];
							Intent intent;
				            try {
				                intent = new Intent("com.obtatec.gsp.promotion.FloatingWindowService");
				                // Setting the package limits the service to the host app's own
				                // package.
				                intent.setPackage(activity.getPackageName());
				                intent.putExtra("floating_window_title", floatingWindowTitle);
				                intent.putExtra("promotion", promotion);
				                activity.startService(intent);
				            } catch (Exception e) {
				                e.printStackTrace();
				                GnLogUtil.d("queryPromotion------->Exception:"+e);
				            }
						}
					}
				});
			}

			private String[] queryTitleAndPromotion(final Activity activity, IAccount account, final GnPromotionCallback callback)
					throws Exception, RemoteException, JSONException {
				String promotion;
				String floatingWindowTitle = "";
				// The account must be an AccountImpl. Any other type throws here, and the caller's
				// catch turns that into noPromotion.
				AccountImpl accountImpl = (AccountImpl) account;
				// Binding must come before the query, because the query goes through the interface
				// that the bind prepares.
				accountImpl.checkIsBind(activity);
				promotion = accountImpl.sGSPAccountInterface.queryPromotion(GnCommonConfig.sAppId);
				JSONObject jo = new JSONObject(promotion);
				String rspCode = jo.optString("rsp_code");
	            // For any other code the title stays "". For example, an "rsp_code" of "0001"
	            // returns { "", whole response }.
	            if ("0000".equals(rspCode)) {
	                jo = new JSONObject(jo.optString("body"));
	                floatingWindowTitle = jo.optString("floating_window_title");
	            }
				
				return new String[] { floatingWindowTitle, promotion };
			}

		}.start();
	}

	@Override
	public void queryPromotionResult(final Activity activity, final String redPackageId) {
		new Thread() {
			public void run() {
				try {
					// Version names are compared part by part, numbers by value: "4.0.5.b" and
					// "4.0.10" proceed, while "4.0.4" is ignored.
					if (!(GnCommonUtil.compareVersion(GnCommonUtil.getVersionName(activity, "com.obtatec.gsp"),
							"4.0.5.a") < 0)) {
						String action = "com.obtatec.gsp.pay.components.activities.QueryPromotionActivity";
						Intent it = new Intent(action);
						Bundle bundle = new Bundle();
						bundle.putString("GnEType", GnCommonConfig.sGnEType.toString());
						bundle.putString("app_id", GnCommonConfig.sAppId);
						bundle.putString("packageName", activity.getPackageName());
						bundle.putString("red_package_id", redPackageId);
						it.putExtras(bundle);
						// Started from the worker thread. If no activity matches the action, the
						// exception is only logged.
						activity.startActivity(it);
					} else {
						GnLogUtil.d("gsp版本低于4.0.5，不支持该业务，忽略请求");
					}
				} catch (Exception e) {
					e.printStackTrace();
					GnLogUtil.d("start activity QueryPromotionActivity:" + e);
				}
			}
		}.start();
	}

}
