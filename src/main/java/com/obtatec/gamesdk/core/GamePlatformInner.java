/*
 * Runs a game's account login and plugin setup as a process-wide singleton in front of a shared
 * base platform object. init stores the application context, prepares preferences, starts the
 * floating window service and registers lifecycle callbacks. A login call resets the
 * floating-window flags, saves the request in mLoginParam and shows a waiting dialog while the
 * plugin is checked. Plugin events 6 or 8 start a game upgrade check, and upgrade event 1 finally
 * runs the base login with the saved request. Most remaining methods hand straight off to the base
 * object, and a static Handler lets other code post work to one thread.
 */
package com.obtatec.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.obtatec.gamesdk.AccountInfo;
import com.obtatec.gamesdk.GamePlatform;
import com.obtatec.gamesdk.QuitGameCallback;
import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.gameupgrade.GameUpgradeManager;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.notice.NoticeManager;
import com.obtatec.gamesdk.plugin_upgrade.PluginManager;
import com.obtatec.gamesdk.ui.QuitDialog;
import com.obtatec.gamesdk.ui.WaittingDialog;
import com.obtatec.gamesdk.utils.AccountPreferenceManager;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.PreferenceManager;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GamePlatformInner {
	private static final String TAG = "GamePlatformInner";
	/**
	 * Resolved by reflection in showSuspendedWindow, so a build without this class simply starts
	 * no service.
	 */
	private static final String FLOATING_WINDOW_SERVICE_CLASS_NAME = "com.obtatec.gsp.floatingwindow.FloatingWindowService";
	/**
	 * JSON keys read from the login result, both into AccountInfo and into Constant.
	 */
	private static final String PLAYER_ID = "pid";// 玩家id
	private static final String TOKEN = "as";// access_token
	private static final String PHONE = "tn";// 手机号
	private static final String NICK_NAME = "na";// 昵称
	private static final String UUID = "u";// 用户id
	private static GamePlatformInner sInstance;
	/**
	 * Set only in init; every delegating method dereferences it, so init must run before them.
	 */
	private GnCommplatformImplForBase mGnCommplatformImplForBase;
	private Context mAppContext;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * every post below runs on that thread; that thread must have a Looper.
	 */
	private static Handler sHandler = new Handler();
	/**
	 * The pending login request, kept from loginAccount until the plugin and upgrade checks
	 * finish; each new login call replaces it.
	 */
	private LoginParam mLoginParam;
	/**
	 * The activity of the latest login call, returned by getActivity.
	 */
	private Activity mActivity;

	private GamePlatformInner() {
	}

	/**
	 * Synchronized so that two threads racing on the first call still share one instance.
	 */
	public static synchronized GamePlatformInner getInstance() {
		if (sInstance == null) {
			sInstance = new GamePlatformInner();
		}
		return sInstance;
	}

	/**
	 * The application context is taken before the managers below use it. AccountPreferenceManager
	 * receives Constant.sUuid as it is now, before any login in this call has set it.
	 * addActivityLifecycleCallbacks later casts this context to Application.
	 */
	public void init(Context context, String apiKey) {
		mGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
		mAppContext = context.getApplicationContext();
		PreferenceManager.init(mAppContext);
		mGnCommplatformImplForBase.init(mAppContext, GnEType.GAME, apiKey);
		showSuspendedWindow(mAppContext);
		AccountPreferenceManager.init(Constant.sUuid, mAppContext);
		addActivityLifecycleCallbacks();
		LogUtils.loadInitConfigs();
		StatisHelper.get().send("插件初始化", "插件初始化");
	}

	/**
	 * Returns null until init has run.
	 */
	public static Context getAppContext() {
		return getInstance().mAppContext;
	}

	/**
	 * If the service class cannot be loaded, the exception is swallowed and no service is started.
	 */
	private void showSuspendedWindow(Context context) {
		try {
			Class<?> floatingWindowService = Class.forName(FLOATING_WINDOW_SERVICE_CLASS_NAME);
			Intent showFloatingWindow = new Intent(context, floatingWindowService);
			context.startService(showFloatingWindow);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Converts the raw JSON result into an AccountInfo for the public LoginListener, then runs the
	 * same plugin, upgrade and login chain through the other overload.
	 */
	public void loginAccount(Activity activity, int requestCode, boolean isAutoLogin,
			final GamePlatform.LoginListener loginListener) {
		IGnUiListener listener = new IGnUiListener() {

			@Override
			public void onError(Exception e) {
				loginListener.onError(e);

			}

			@Override
			public void onComplete(JSONObject jsonObject) {
				AccountInfo accountInfo = new AccountInfo();
				// Each field is read on its own: a missing key (an account without a phone number)
				// leaves only that field null.
				accountInfo.mPlayerId = jsonObject.optString(PLAYER_ID, null);
				accountInfo.mToken = jsonObject.optString(TOKEN, null);
				accountInfo.mPhone = jsonObject.optString(PHONE, null);
				accountInfo.mNickName = jsonObject.optString(NICK_NAME, null);
				accountInfo.mUserId = jsonObject.optString(UUID, null);
				loginListener.onSuccess(accountInfo);

			}

			@Override
			public void onCancel() {
				loginListener.onCancel();

			}
		};

		loginAccount(activity, requestCode, isAutoLogin, listener);

	}

	/**
	 * Returns before any login happens; the base login runs later, from checkGameUpgrade's
	 * listener, once the plugin and upgrade events have arrived.
	 */
	public void loginAccount(Activity activity, int requestCode, boolean isAutoLogin,
			final IGnUiListener gnUiListener) {
		mActivity = activity;
		StatisHelper.get().send("登录", "登录");
		// 重置基本数据
		FloatingWindowService.setGameLoginFlag(false);
		FloatingWindowService.setNoticeRequestDone(false);
		FloatingWindowService.setLogonGameHall(false);

		IGnUiListener listener = new IGnUiListener() {

			@Override
			public void onError(Exception e) {
				gnUiListener.onError(e);
			}

			/**
			 * 接收登录回调
			 *
			 * @param jsonObject
			 *            返回的key-value值
			 *            <ul>
			 *            <li>{@value #PLAYER_ID}: 玩家id</li>
			 *            <li>{@value #TOKEN}: access_token</li>
			 *            <li>{@value #PHONE}: 用户手机号码</li>
			 *            <li>{@value #NICK_NAME}: 用户昵称</li>
			 *            <li>{@value #UUID}: 用户id</li>
			 *            </ul>
			 */
			@Override
			public void onComplete(JSONObject jsonObject) {
				// Constant holds the new account before the caller is notified, so SDK calls made
				// in its callback act for that account.
				getUserInfo(jsonObject);
				gnUiListener.onComplete(jsonObject);

				//重置礼券未读状态
				LotteryDrawManager.getInstance().setCheckOutEventRead();

				// 初始化礼券悬浮窗数量
				FloatManager.getInstance().clearFloatView();

				// 初始化公告消息数量
				NoticeManager.getInstance().clearNoticeView();

				// 初始化已领激活码记录
				ActivationCodeManager.getInstance().exit();
				// Both managers are reset so activation-code and tip state from a previous account
				// does not carry over.
				AddtictionTipManager.getInstance().exit();
				//用户登录成功时上报网络通信
				NetworkUtil.onLoginSuccess();
				// Set only after the caller and all managers have handled the new account.
				FloatingWindowService.setGameLoginFlag(true);
				StatisHelper.get().send("登录", "登录帐号成功");
			}

			private void getUserInfo(JSONObject jsonObject) {
				// Each value is read on its own; a missing key (an account without a phone number)
				// leaves that value empty rather than the previous account's.
				Constant.sAccount = jsonObject.optString(PHONE);
				Constant.sUuid = jsonObject.optString(UUID);
				Constant.sPlayerId = jsonObject.optString(PLAYER_ID);
			}

			@Override
			public void onCancel() {
				gnUiListener.onCancel();
				StatisHelper.get().send("登录", "登录帐号失败");
			}
		};
		// The wrapper, not gnUiListener, is saved, so both the plugin error path and the final
		// base login reach the caller through the wrapper's bookkeeping.
		mLoginParam = new LoginParam(requestCode, isAutoLogin, listener);
		checkPlugin(activity);

	}

	/**
	 * Shows the waiting dialog, registers for the plugin result and only then starts the check, so
	 * an event raised during checkPlugin is not missed.
	 */
	public void checkPlugin(final Activity activity) {
		WaittingDialog.getInstance().showDialog(activity, "正在升级金立钱包（原支付安全插件），保障您的账号与支付安全。");
		addCheckPluginListener(activity);
		PluginManager.getInstance().checkPlugin(activity);

	}

	private void addCheckPluginListener(final Activity activity) {
		GameListener listener = new GameListener() {

			@Override
			public void onEvent(final int key, Object... params) {
				// Plugin events are moved onto the handler's thread before the dialog is touched.
				// Events 6 and 8 continue to the upgrade check and 7 reports an error. Event 5
				// only closes the dialog; the listener then waits for the manual install's 7 or 8.
				if (key == 5) {
					GameListenerManager.addOnceListener(this, 7, 8);
				}
				GamePlatformInner.post(new Runnable() {

					@Override
					public void run() {
						WaittingDialog.getInstance().dismissDialog();
						// 插件检查结束后继续检查游戏升级，安装失败则通知登录出错
						switch (key) {
							case 6:
							case 8:
								checkGameUpgrade(activity);
								break;

							case 7:
								mLoginParam.mGnUiListener.onError(new Exception("插件安装失败"));
								break;
							default:
								break;
						}

					}
				});

			}
		};
		// Listens for plugin keys 5 to 8; key 5 re-registers for 7 and 8 inside onEvent.
		GameListenerManager.addOnceListener(listener, 5, 6, 7, 8);

	}

	/**
	 * The listener is registered for keys 2 and 1 before the upgrade check starts. Only key 1
	 * continues the login with the saved mLoginParam; key 2 does nothing here.
	 */
	private void checkGameUpgrade(final Activity activity) {
		GameListener listener = new GameListener() {

			@Override
			public void onEvent(final int key, Object... params) {
				GamePlatformInner.post(new Runnable() {

					@Override
					public void run() {
						// 游戏无需升级时继续登录
						switch (key) {
							case 1:
								loginAccountAuto(activity, mLoginParam);
								break;
							default:
								break;
						}

					}
				});

			}
		};

		GameListenerManager.addOnceListener(listener, 2, 1);
		GameUpgradeManager.getInstance().checkGameUpgrade(activity);

	}

	/**
	 * Replays the parameters from the original loginAccount call, with the wrapping listener from
	 * mLoginParam.
	 */
	private void loginAccountAuto(Activity activity, LoginParam param) {
		mGnCommplatformImplForBase.loginAccount(activity, param.mRequestCode, param.mIsAutoLogin, param.mGnUiListener);
	}

	public void getAmigoToken(final Activity activity, final AmigoTokenListener tokenListener) {
		mGnCommplatformImplForBase.getAmigoToken(activity, tokenListener);
	}

	public boolean isAccountLogin(Context context) {
		return mGnCommplatformImplForBase.isAccountLogin(context);
	}

	public boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener installCallback) {
		return mGnCommplatformImplForBase.checkLocalEnvironment(activity, installCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base itself: the facades of games without the game SDK call no init here.
		GnCommplatformImplForBase.getInstance(mAppContext).onActivityResult(requestCode, resultCode, data);
	}

	public void getPlayerId(Context context, IGetPlayerIdListener getPlayerIdListener) {
		mGnCommplatformImplForBase.getPlayerId(context, getPlayerIdListener);
	}

	/**
	 * Stored in a static config field, so it applies to the floating box of the whole process.
	 */
	public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel positionModel) {
		GnCommonConfig.sOriginPositionModel = positionModel;
	}

	public boolean isPluginInstalled(Activity activity) {
		return mGnCommplatformImplForBase.checkInstanllState(activity);
	}

	/**
	 * Flattens the array of component config lists into one list. Each component's APK is copied
	 * and paired with its package name and current version. For example, an array holding a list
	 * of two components and an empty list yields two entries, each pointing at a copied file.
	 */
	public List<GnInstanllPackageInfo> getInstallInfoList(Activity activity) {
		List<GnInstanllPackageInfo> resultList = new ArrayList<GnInstanllPackageInfo>();

		// 读取插件配置数据的结果
		List<GnComponentConfigData>[] componentConfigDataListArray = mGnCommplatformImplForBase
				.getGnComponentConfigDataList(activity);

		for (List<GnComponentConfigData> tempList : componentConfigDataListArray) {
			// Empty lists are skipped; an empty array returns an empty list.
			if (tempList.size() != 0) {
				for (GnComponentConfigData gnComponentConfigData : tempList) {
					String packageName = gnComponentConfigData.packageName;
					String versionName = gnComponentConfigData.currentVersion;
					File file = GnCommonUtil.copyApk(activity, gnComponentConfigData);
					String filePath = file.getAbsolutePath();
					GnInstanllPackageInfo gnInstanllPackageInfo = new GnInstanllPackageInfo(packageName, versionName,
							filePath);
					resultList.add(gnInstanllPackageInfo);
				}
			}
		}
		return resultList;
	}

	public void install(Activity activity, IGnInstallListener gnInstallListener, boolean isAutoInstall) {
		mGnCommplatformImplForBase.install(activity, gnInstallListener, isAutoInstall);
	}

	/**
	 * post, postDelayed and removeCallbacks share sHandler, so a runnable removed here must be the
	 * same instance that was posted.
	 */
	public static void post(Runnable runnable) {
		sHandler.post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		sHandler.postDelayed(runnable, delayMillis);
	}

	public static void removeCallbacks(Runnable runnable) {
		sHandler.removeCallbacks(runnable);
	}

	/**
	 * Bundles the arguments of the pending login, so they survive the asynchronous plugin and
	 * upgrade checks.
	 */
	private static class LoginParam {
		// 原调用接口的参数
		public int mRequestCode;
		public boolean mIsAutoLogin;
		public IGnUiListener mGnUiListener;

		public LoginParam(int requestCode, boolean isAutoLogin, IGnUiListener gnUiListener) {
			super();
			this.mRequestCode = requestCode;
			this.mIsAutoLogin = isAutoLogin;
			this.mGnUiListener = gnUiListener;
		}
	}

	/**
	 * The back key can dismiss the dialog, but a touch outside it cannot.
	 */
	public void quitGame(Activity activity, QuitGameCallback callback) {
		QuitDialog dialog = new QuitDialog(activity, callback);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		StatisHelper.get().send("退出", "显示退出游戏对话框");
		dialog.show();

	}

	public Activity getActivity() {
		return mActivity;
	}

	private void addActivityLifecycleCallbacks() {
		// registerActivityLifecycleCallbacks exists only from API 14, so older devices return
		// early and register nothing.
		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		((Application) mAppContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Clears the background flag each time any activity of the app resumes; nothing in
				// this class sets it back to true.
				FloatingWindowService.sIsBackground = false;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}

}
