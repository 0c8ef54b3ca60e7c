/*
 * Runs one request on behalf of the host app from a blank activity, then hands back the outcome
 * and closes. onCreate reads an APK path, and requestBussiness picks one branch. With a path, it
 * opens the package installer. With a "pid" extra, it starts the account upgrade screen. Otherwise
 * it starts the login screen, which differs between game and normal apps. When a launch throws, a
 * cancelled result is fed straight to onActivityResult. That method calls the static install
 * listener for installer results, passes all other results to GnCommplatform, and always finishes
 * the activity.
 */
package com.obtatec.gsp.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;

import java.io.File;

public class AssistActivity extends Activity {
	public static final int LOGIN_REQUEST_CODE = 111;
	public static final int UPGRADE_USING_ACCOUNT_CODE = 222;
	/**
	 * Only this code is checked in onActivityResult; every other request code is passed on to
	 * GnCommplatform.
	 */
	public static final int INSTALL_APP_REQUESTCODE = 333;

	public static class ResultCode {
		public static final int LOGIN_SUCCESS = 1001; // 登陆成功结果码
		public static final int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;
	}

	private String mFilePath;
	/**
	 * Static, so it must be set through setGnBaseInstallListener before the installer returns; any
	 * instance of this activity then uses it.
	 */
	private static GnBaseInstallListener sGnBaseInstallListener;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty View is the whole UI; the activity only exists to receive results from the
		// screens it starts.
		setContentView(new View(this));
		// A non-null path here takes the install branch in requestBussiness and skips the login
		// and upgrade extras entirely.
		mFilePath = getIntent().getExtras().getString("filePath");

		requestBussiness();
	}
	
	/**
	 * Only null counts as absent, so an empty "pid" string still takes the upgrade branch.
	 */
	private boolean pidIsNotNull(String pid) {
		return pid != null;
	}

	private void requestBussiness() {
		if (GnCommonUtil.isNotNull(mFilePath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
			startActivityForResult(intent, INSTALL_APP_REQUESTCODE);
			return;
		}
		// The request code defaults to 0. It is sent both as an extra and as the
		// startActivityForResult code, so the result arrives under the caller's code.
		final boolean isAutoLogin = getIntent().getBooleanExtra("mode", false);
		final int requestCode = getIntent().getIntExtra("requestCode", 0);

		String pid = getIntent().getStringExtra("pid"); 
		if (pidIsNotNull(pid)) {
			try {
				// This is an implicit action. If nothing resolves it, startActivityForResult
				// throws, and the catch delivers RESULT_CANCELED so the activity still finishes.
				Intent intent = new Intent("com.obtatec.pay.components.activities.UpgradeAccountActivity");
				intent.putExtra("app_id", GnCommonConfig.sAppId);
				intent.putExtra("packageName", getPackageName());
				intent.putExtra("playerId", pid);
				intent.putExtra("requestCode", requestCode);
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
				onActivityResult(requestCode, RESULT_CANCELED, null);
			}
			return;
		} else{//普通应用与游戏的登陆(两者的UI不同)
			// The channel is read once here and captured by both login branches below.
			final String channel = WriteApkcomment.readApkComentInfo(this);
			GnLogUtil.d("渠道号是:" + channel);
			if(isGameVersion()){
				// For games, the login screen starts from a worker thread after a 500 ms sleep. A
				// failure is posted back through runOnUiThread so that onActivityResult and finish
				// run on the UI thread.
				new Thread(){
					public void run(){
						try {
							Thread.sleep(500);
							
							Intent intent = new Intent("com.obtatec.account.activity.GSPLoginActivity");
							// The "mode" extra is added only for auto login. Otherwise it is left
							// out and the login screen uses its own default.
							if (isAutoLogin) {
								intent.putExtra("mode", AccountImpl.AUTO_LOGIN);
							}
				            intent.putExtra("showLoginingLayout", isAutoLogin);//显示登陆中
				            intent.putExtra("showNotice", false);//显示通告
				            intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
							intent.putExtra("a", GnCommonConfig.sAppId);
							intent.putExtra("packageName", getPackageName());
							intent.putExtra("channel", channel);
							intent.putExtra("requestCode", requestCode);
							startActivityForResult(intent, requestCode);
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									onActivityResult(requestCode, RESULT_CANCELED, null);
								}
							});
						}
					}
				}.start();
			}else{
				try {
					// Unlike the game branch, this always sends SHIELD_VISITOR as the mode and an
					// intent goal, and shows the notice.
					Intent intent = new Intent("com.obtatec.account.activity.GSPLoginActivity");
					intent.putExtra("a", GnCommonConfig.sAppId);// appId
					intent.putExtra("packageName", getPackageName());
					intent.putExtra("intent_goal", AccountImpl.IntentGoalConstants.GET_USING_NORMAL_ACCOUNTINFO);
					intent.putExtra("showNotice", true);//显示通告
					intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
					intent.putExtra("requestCode", requestCode);
					intent.putExtra("mode", AccountImpl.SHIELD_VISITOR);
		            intent.putExtra("showLoginingLayout", isAutoLogin);//显示登陆中
					intent.putExtra("channel", channel);
					startActivityForResult(intent, requestCode);
				} catch (Exception e) {
					e.printStackTrace();
					onActivityResult(requestCode, RESULT_CANCELED, null);
				}
			}
		}
	}

	private boolean isGameVersion() {
		// Compares the int values of the configured type and GAME, not the enum references.
		return GnCommonConfig.sGnEType.getValue() == GnEType.GAME.getValue();
	}

	public static void setGnBaseInstallListener(GnBaseInstallListener gnBaseInstallListener) {
		sGnBaseInstallListener = gnBaseInstallListener;		
	}
	
	/**
	 * The finally block closes the activity after every outcome: an installer result, a forwarded
	 * result, a synthetic cancel, or an exception.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			if (requestCode == INSTALL_APP_REQUESTCODE) {
				GnLogUtil.d("resultCode:" + resultCode);
				// onReCheck is called whatever the installer's result code is; that code is only
				// logged.
				sGnBaseInstallListener.onReCheck();				return;
			}
			
			GnCommplatform.getInstance(this).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

}
