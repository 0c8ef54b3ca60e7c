/*
 * pay starts a placeholder activity and binds the pay service, then a worker thread waits until
 * the connection sets gnPay. It then registers a callback through which the service asks for
 * activities to be started and reports the end of the payment. gnPay and lock are shared between
 * the connection callbacks and that worker. Binding or registration errors reach the caller
 * through PayCallback.onError.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;
import com.obtatec.pay.gsp.PayCallback;

import java.io.ByteArrayOutputStream;

/**
 * Singleton that binds the pay service in package com.obtatec.gsp and forwards the service's
 * requests and result to the caller.
 */
public class GNPayUtil {

	private static final String TAG = "GNPayUtil";

	private static GNPayUtil sGNPayUtil = new GNPayUtil();

	private GNPayUtil() {
	}

	public static GNPayUtil getInstance() {
		return sGNPayUtil;
	}

	/**
	 * Monitor that pairs onServiceConnected's notify with the worker's wait on gnPay.
	 */
	private Integer lock = 0;

	public static class GNIconTooLargeException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public GNIconTooLargeException(String detailMessage) {
			super(detailMessage);
		}

	}

	/**
	 * 将位图压缩为PNG字节数组，失败时返回null
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		try {
			if (bm == null) {
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Connecting sets gnPay under lock and wakes the waiting worker; disconnecting clears it, so a
	 * later pay call waits for a fresh connection.
	 */
	private ServiceConnection mPayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (lock) {
				gnPay = IGnPay.Stub.asInterface(service);
				GnLogUtil.i(TAG, "onServiceConnected");
				lock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			gnPay = null;
		}
	};

	/**
	 * Null until the service connects; the worker reads it only after its wait loop ends.
	 */
	private IGnPay gnPay;

	/**
	 * type is handed to registerCallback. The caller's bundlePara, when given, gets the service's
	 * keys written into it.
	 */
	public void pay(Activity activity, final String orderInfo,
			final PayCallback payCallBack, int type, Bitmap icon, final Bundle bundlePara) {
		GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfo);

		// The action-based intent is tried first. If startActivity throws, the explicit component
		// in com.obtatec.gsp is tried instead, and a second failure is only logged.
		try {// 此处尝试以新版方式启动activity
			Intent intent = new Intent(
					"com.obtatec.gsp.pay.components.activities.TempActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			GnLogUtil.e(TAG, "---pay---=" + e);
			try {
				GnLogUtil.e(
						TAG,
						"当前gsp版本:"
								+ GnCommonUtil.getVersionName(activity,
										"com.obtatec.gsp")
								+ ",切换为旧版本的启动方式");
				// 尝试以旧版方式启动activity
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName("com.obtatec.gsp",
						"com.obtatec.pay.components.activities.TempActivity");
				intent.setComponent(cn);
				activity.startActivity(intent);
			} catch (Exception err) {
				err.printStackTrace();
				GnLogUtil.e(TAG, "---pay---=" + err);
			}
		}

		// A binding that fails (no pay service) ends the payment with onError at once: no
		// onServiceConnected would wake the worker thread below.
		try {
			bindPayService(activity);
		} catch (Exception e) {
			e.printStackTrace();
			payCallBack.onError(e);
			return;
		}
		// The blocking wait runs on a separate thread so the calling thread is not held until the
		// service connects.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					synchronized (lock) {
						// The loop re-checks gnPay after each wake-up, so a spurious wake-up or an
						// earlier connection is handled correctly.
						while (gnPay == null) {
							lock.wait();
						}
					}

					// The service calls these methods back over the binder; startActivity opens
					// the requested action with the order, and payEnd relays the state code.
					gnPay.registerCallback(new IGnPayCallback.Stub() {

						public void startActivity(int iCallingPid,
								String action) throws RemoteException {
							GnLogUtil.i(TAG, "startActivity " + "----"
									+ "iCallingPid=" + iCallingPid + ","
									+ "action=" + action + ",orderInfo="
									+ orderInfo);

							Intent intent = new Intent(action);
							Bundle bundle = bundlePara;
							// A null bundle is replaced, so the three keys below are always put
							// into the extras.
							if(GnCommonUtil.isNull(bundle)){
								bundle = new Bundle();
							}
							try {
								bundle.putString("GnEType", GnCommonConfig.sGnEType.toString());
								bundle.putString("a", GnCommonConfig.sAppId);
								bundle.putInt("CallingPid", iCallingPid);
								intent.putExtras(bundle);
							} catch (Exception e) {
								e.printStackTrace();
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// CLEAR_TASK only works together with NEW_TASK; the target task is
							// cleared before the pay activity starts.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("order", orderInfo);
							intent.putExtra("packageName",
									activity.getPackageName());
							activity.startActivity(intent);
							GnLogUtil.i(TAG, "orderInfo---" + orderInfo);

							GnLogUtil.i(TAG,
									"start activity with flag new task");

						}

						public void payEnd(String stateCode)
								throws RemoteException {
							GnLogUtil.i(TAG, "payEnd " + "----" + "stateCode"
									+ "----" + stateCode);
							payCallBack.payEnd(stateCode);
						}

					}, type);

				} catch (Exception e) {
					GnLogUtil.i(TAG, "Exception------" + e.getMessage());
					e.printStackTrace();
					payCallBack.onError(e);
				}
			}
		}).start();
	}
	
	/**
	 * Passes a null bundle, so the startActivity callback builds a new one.
	 */
	public void pay(Activity activity, final String orderInfo,
			final PayCallback payCallBack, int type, Bitmap icon) {
		pay(activity, orderInfo, payCallBack, type, icon, null);
	}
	

	private void bindPayService(Context context) throws Exception {
		GnLogUtil.i("---开始绑定支付");
		// An implicit service intent needs an explicit package on current Android, hence
		// setPackage.
		Intent serverIntent = new Intent(IGnPay.class.getName());
		serverIntent.setPackage("com.obtatec.gsp");

		// Binding on the application context keeps the connection independent of the activity. A
		// false result, such as when no matching service is installed, becomes an exception for
		// pay to report.
		if (!context.getApplicationContext().bindService(serverIntent,
				mPayConnection, Context.BIND_AUTO_CREATE)) {
			throw new Exception("支付服务绑定失败");
		}
	}

}
