/*
 * Runs an in-game update flow from the version check through download to install. checkGameUpgrade
 * shows a waiting dialog, registers a network/media receiver and waits for a one-shot listener
 * event (key 0) carrying the GameUpgradeInfo, then either ends the flow or shows a force or normal
 * upgrade dialog. Accepting an update names the APK after Util.MD5 of the download URL, checks
 * network and storage, may ask before using mobile data, and runs a DownloadManager task whose
 * shared listener updates the download dialog. Completion tries a silent install on a background
 * thread, then a reflective PackageManager install, with a timeout that falls back to a manual
 * install dialog. Every path ends by firing event 1 (finished) or 2 (going on) through
 * GameListenerManager and nulling mActivity.
 */
package com.obtatec.gamesdk.gameupgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.download.DownloadManager;
import com.obtatec.gamesdk.download.DownloadTask;
import com.obtatec.gamesdk.download.DownloadTaskListener;
import com.obtatec.gamesdk.listener.GameListener;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.receiver.GameReceiver;
import com.obtatec.gamesdk.ui.DownloadDialog;
import com.obtatec.gamesdk.ui.ForceUpgradeDialog;
import com.obtatec.gamesdk.ui.MobileNetworkDialog;
import com.obtatec.gamesdk.ui.NormalUpgradeDialogs;
import com.obtatec.gamesdk.ui.ProgressSeekBar.ButtonStatusListener;
import com.obtatec.gamesdk.ui.ProgressSeekBar.Status;
import com.obtatec.gamesdk.ui.TipUpgradeDialog;
import com.obtatec.gamesdk.ui.UpgradeDialog;
import com.obtatec.gamesdk.ui.WaittingDialog;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.PreferenceManager;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.StorageUtils;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.util.GnReflectionTools;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 游戏版本更新逻辑
 */

public class GameUpgradeManager {

	private static final String TAG = "GameUpgradeManager";
	/**
	 * Compared with Util.getAppVersionCode for the gamehall package in isGameHallValidVersion; a
	 * lower installed version sends the user to the download dialog.
	 */
	private static final int GAME_HALL_MIN_VALID_VERSION = 1020001702;

	/**
	 * Created lazily by getInstance; all flow state below lives on this one instance.
	 */
	private static GameUpgradeManager mInstance;
	private GameUpgradeInfo mUpgradeInfo;
	private Activity mActivity;
	/**
	 * Set in startDownloadCheck and used as the task id, the APK base name and the INSTALL_KEY
	 * value, so all three always name the same file.
	 */
	private String mFileName;
	private BroadcastReceiver mReceiver;
	private DownloadDialog mDownloadDialog;
	/**
	 * Becomes true only when the user picks "继续" on the mobile-data prompt and false on "返回";
	 * error() and onMobileNetworkConnect read it so an allowed download is not interrupted again.
	 */
	private static boolean sIsAllowMobileNet = false;
	/**
	 * Preference key holding the pending APK base name, so clearInstallPackage can delete the file
	 * on a later check that finds no upgrade.
	 */
	public static final String INSTALL_KEY = "install_key";

	private GameUpgradeManager() {
	}

	/**
	 * Synchronized so two threads calling it first cannot build two managers with split state.
	 */
	public static synchronized GameUpgradeManager getInstance() {
		if (mInstance == null) {
			mInstance = new GameUpgradeManager();
		}
		return mInstance;
	}

	/**
	 * Entry point, and the only place mActivity is set, so it must run before any dialog or
	 * download method.
	 */
	public void checkGameUpgrade(final Activity activity) {
		mActivity = activity;
		registerReceiver();
		WaittingDialog.getInstance().showDialog(activity, "正在检测游戏更新...");
		GameListener listener = new GameListener() {

			@Override
			public void onEvent(final int key, final Object... params) {
				GamePlatformInner.post(new Runnable() {

					@Override
					public void run() {
						// The waiting dialog is dismissed for every event key, but only key 0 goes
						// on to checkUpgradeInfo.
						WaittingDialog.getInstance().dismissDialog();
						switch (key) {
						case 0:
							mUpgradeInfo = (GameUpgradeInfo) params[0];
							checkUpgradeInfo(mUpgradeInfo);
							break;
						}
					}
				});
			}
		};
		// The once-listener is registered before checkVersion starts, so a result delivered during
		// that call already has a receiver.
		GameListenerManager.addOnceListener(listener, 0);
		GameUpgradeChecker.checkVersion();
	}

	/**
	 * Registers on the activity for connectivity and media eject/mount broadcasts;
	 * unRegisterReceiver is called only from notifyUpgradeFinish.
	 */
	private void registerReceiver() {
		mReceiver = new GameReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mActivity.registerReceiver(mReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		// notifyUpgradeFinish nulls mActivity, so a second finish returns here instead of
		// unregistering again.
		if (mReceiver == null || mActivity == null) {
			return;
		}
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Null info or no upgrade ends the flow and removes any leftover APK; force mode always shows
	 * its dialog, while normal mode is skipped when the user ticked the checkbox for this version
	 * before.
	 */
	private void checkUpgradeInfo(GameUpgradeInfo upgradeInfo) {
		if (upgradeInfo == null || (!upgradeInfo.needUpgrade())) {
			// 版本升级结束 。。
			clearInstallPackage();
			notifyUpgradeFinish();
			return;
		}

		if (upgradeInfo.isForceMode()) {
			showDialog(upgradeInfo);
		} else {
			if (ignoreShow(upgradeInfo)) {
				notifyUpgradeFinish();
			} else {
				showDialog(upgradeInfo);
			}
		}

	}

	private boolean ignoreShow(GameUpgradeInfo upgradeInfo) {
		return  getIgnoreShowState(upgradeInfo);
	}

	public void showDialog(GameUpgradeInfo upgradeInfo) {
		if (upgradeInfo == null) {
			return;
		}
		if (upgradeInfo.isForceMode()) {
			showForceUpgradeDialog(upgradeInfo);
		} else {
			showNormalUpgradeDialog(upgradeInfo);
		}
	}

	private void clearInstallPackage() {
		String key = PreferenceManager.getString(INSTALL_KEY, "");
		// An empty value means no APK was recorded; the key is cleared only when the file existed
		// and was deleted.
		if (!"".equals(key)) {
			String fileFullPath = StorageUtils.getHomeDirAbsolute() + File.separator + key + ".apk";
			File file = new File(fileFullPath);
			if (file.exists()) {
				file.delete();
				PreferenceManager.putString(INSTALL_KEY, "");
			}
		}
	}

	/**
	 * Neither back nor an outside tap can close this dialog, and the close icon kills the process,
	 * so the game cannot go on without updating.
	 */
	private void showForceUpgradeDialog(GameUpgradeInfo upgradeInfo) {
		final ForceUpgradeDialog dialog = new ForceUpgradeDialog(mActivity);
		dialog.setMessage(GameUpgradeDialogUtil.createMessage(upgradeInfo));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCloseIconButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    StatisHelper.get().send("下载", "强制更新下点击关闭");
				Process.killProcess(Process.myPid());
			}
		});
		dialog.setPositiveButton("立即更新", new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownloadCheck(dialog);
				StatisHelper.get().send("下载", "强制更新下点击立即更新");
			}
		});
		dialog.show();
	}
	

	/**
	 * "暂不更新" and the close icon both reach mCancelUpgradeClickListener, which ends the flow;
	 * "立即更新" may dismiss the dialog to move on to the download.
	 */
	private void showNormalUpgradeDialog(final GameUpgradeInfo upgradeInfo) {
		final NormalUpgradeDialogs normalUpgradeDialogs = new NormalUpgradeDialogs(mActivity);
		normalUpgradeDialogs.setCanceledOnTouchOutside(false);
		normalUpgradeDialogs.setCancelable(false);
		normalUpgradeDialogs.setMessage(GameUpgradeDialogUtil.createMessage(upgradeInfo));
		normalUpgradeDialogs.setPositiveButton("立即更新", new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownloadCheck(normalUpgradeDialogs);
				StatisHelper.get().send("下载", "普通升级下点击立即更新");
			}
		});
		normalUpgradeDialogs.setNegativeButton("暂不更新", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCancelUpgradeClickListener != null) {
					mCancelUpgradeClickListener.onClick(v);
				}

				StatisHelper.get().send("下载", "普通升级下点击暂不更新");
			}
		});
		normalUpgradeDialogs.setCloseIconButtonListener(mCancelUpgradeClickListener);

		// Runs on every dismissal, including the one before a download starts, and saves the skip
		// flag only when the checkbox is ticked.
		normalUpgradeDialogs.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (normalUpgradeDialogs.isChecked()) {
					saveIgnoreShowState(upgradeInfo);
				}
			}
		});
		normalUpgradeDialogs.show();
	}
	
	/**
	 * The name and INSTALL_KEY are stored first so a later check can clean up; a finished file
	 * installs at once with no network; otherwise network, then storage, then the mobile-data
	 * prompt are checked, and on a failed check the dialog stays open so the user can retry.
	 */
	private void startDownloadCheck(final UpgradeDialog upgradeDialog) {
		mFileName = Util.MD5(mUpgradeInfo.mDownloadUrl);
		PreferenceManager.putString(INSTALL_KEY, mFileName);
		if (isDownloadCompleted()) {
			Util.installApp(mFileName, mActivity);
		} else {
			if (!Util.hasNetwork()) {
				Toast.makeText(mActivity, "网络异常，请检查后重试", Toast.LENGTH_LONG).show();
				return;
			}
			boolean canDownload = checkSDCard(mUpgradeInfo.mAppSize);
			if (!canDownload) {
				return;
			}
			if (Util.isMobileNet()) {
				upgradeDialog.dismiss();
				showMobileNetworkDialog();
				return;
			}
			upgradeDialog.dismiss();
			showStartDownloadDialog();
		}
	}

	/**
	 * True only when the DB task exists, the file exists, the percent is 100 and the file length
	 * equals the task's total size; a size mismatch cancels the task and deletes the file so the
	 * next attempt downloads again.
	 */
	private boolean isDownloadCompleted() {
		String fileFullPath = StorageUtils.getHomeDirAbsolute() + File.separator + mFileName + ".apk";
		File file = new File(fileFullPath);
		DownloadTask task = DownloadManager.getInstance(mActivity).getDBTaskById(mFileName);
		if (task != null && file.exists() && task.getPercent() == 100f) {
			// mAppSize is read as megabytes: "50" gives 50 × 1024 × 1024 = 52,428,800 bytes, and a
			// task total more than 1,048,576 bytes away from that counts as corrupt; non-numeric
			// text makes Float.valueOf throw NumberFormatException.
			float fileSize = Float.valueOf(mUpgradeInfo.mAppSize) * 1024 * 1024;
			if (task.getPercent() == 100f) {
				if (file.length() != task.getToolSize() || Math.abs(fileSize - task.getToolSize()) > 1024.0f * 1024.0f) {
					DownloadManager.getInstance(mActivity).cancel(task.getId());
					file.delete();
					return false;
				}
			}
			if (file.exists() && file.length() == task.getToolSize() && task.getPercent() == 100f) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "返回" clears the mobile-data permission and reopens the matching upgrade dialog; "继续" grants
	 * it for the process, since the field is static, and starts the download.
	 */
	private void showMobileNetworkDialog() {
		final MobileNetworkDialog dialog = new MobileNetworkDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setPositiveButton("返回", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sIsAllowMobileNet = false;
				if (mUpgradeInfo.isForceMode()) {
					showForceUpgradeDialog(mUpgradeInfo);
				} else {
					showNormalUpgradeDialog(mUpgradeInfo);
				}
				StatisHelper.get().send("下载", "在数据链接下返回更新");
			}
		});

		dialog.setNegativeButton("继续", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sIsAllowMobileNet = true;
				showStartDownloadDialog();
				StatisHelper.get().send("下载", "在数据链接下继续更新");
			}
		});

		dialog.setMessage("您正处于移动数据连接是否继续");
		dialog.show();
	}

	/**
	 * The task is started or resumed before a new dialog is built each time, replacing the
	 * mDownloadDialog that the listener callbacks update.
	 */
	private void showStartDownloadDialog() {
		downloadTask();
		mDownloadDialog = createDownloadDialog();
		mDownloadDialog.show();
	}
	
	/**
	 * Asks Util.getSDCardState with the needed size; unmounted and low-space states show a toast
	 * and return false, and any other state passes.
	 */
	private static boolean checkSDCard(String totalSize) {
		boolean isSDcardOk = true;
		int state = Util.getSDCardState(totalSize);
		switch (state) {
		case Util.SDCARD_STATE_UNMOUNTED:
			isSDcardOk = false;
			Toast.makeText(GamePlatformInner.getAppContext(), "存储器未挂载或已损坏", Toast.LENGTH_LONG).show();
			break;
		case Util.SDCARD_STATE_LOW_SPACE:
			isSDcardOk = false;
			Toast.makeText(GamePlatformInner.getAppContext(), "存储空间不足，请释放空间", Toast.LENGTH_LONG).show();
			break;
		default:
			isSDcardOk = true;
			break;
		}
		return isSDcardOk;
	}

	private DownloadDialog createDownloadDialog() {
		final DownloadDialog dialog = new DownloadDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setCloseIconButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pauseTask();
				showQuitUpgradeDialog();
				StatisHelper.get().send("下载", "在更新中点击退出更新");
			}
		});
		// Button callbacks are named after the bar's current status: PLAY is set while
		// downloading, so play() pauses, and PAUSE is set on pause, so pause() resumes.
		dialog.getProgressSeekBar().setButtonStatusListener(new ButtonStatusListener() {

			@Override
			public void play() {
				pauseTask();
				StatisHelper.get().send("下载", "点击暂停");
			}

			@Override
			public void pause() {
				resumeTask();
			}

			@Override
			public void error() {
				// A retry on mobile data without permission goes back through the prompt instead
				// of resuming.
				if (Util.isMobileNet() && !sIsAllowMobileNet) {
					dialog.dismiss();
					showMobileNetworkDialog();
				} else {
					resumeTask();
				}
				StatisHelper.get().send("下载", "点击重试");
			}
		});
		return dialog;
	}

	/**
	 * "继续更新" reopens the download dialog, which resumes the existing task; "退出更新" keeps the task
	 * paused and kills the process in force mode or ends the flow otherwise.
	 */
	private void showQuitUpgradeDialog() {
		final TipUpgradeDialog dialog = new TipUpgradeDialog(mActivity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("是否退出更新?");
		dialog.setPositiveButton("继续更新", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showStartDownloadDialog();
				StatisHelper.get().send("下载", "退出更新框中继续更新");
			}
		});
		dialog.setNegativeButton("退出更新", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pauseTask();
				if (mUpgradeInfo.isForceMode()) {
					Process.killProcess(Process.myPid());
				} else if (mCancelUpgradeListener != null) {
					mCancelUpgradeClickListener.onClick(v);
				}
				StatisHelper.get().send("下载", "退出更新框中退出更新");
			}
		});
		dialog.show();
	}

	private void showDownloadCompletedDialog() {
		final TipUpgradeDialog dialog = new TipUpgradeDialog(mActivity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("下载完成,请安装");
		dialog.setPositiveButton("立即安装", new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisHelper.get().send("下载", "点击立即安装");
				// The file is checked again before installing; a corrupt file returns the user to
				// the upgrade dialog to download again.
				if (isDownloadCompleted()) {
					Util.installApp(mFileName, mActivity);
				} else {
					Toast.makeText(mActivity, "下载安装包损坏，请重新下载", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					if (mUpgradeInfo.isForceMode()) {
						showForceUpgradeDialog(mUpgradeInfo);
					} else {
						showNormalUpgradeDialog(mUpgradeInfo);
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Mount and free space are checked first; resume returns the task, and the shared listener is
	 * attached to it again so progress keeps reaching the dialog.
	 */
	private void resumeTask() {
		if (!StorageUtils.isSDCardMounted()) {
			Toast.makeText(GamePlatformInner.getAppContext(), "存储器未挂载或已损坏",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (Util.isSDCardLowSpace()) {
			Toast.makeText(GamePlatformInner.getAppContext(), "存储空间不足，请释放空间",
					Toast.LENGTH_SHORT).show();
			return;
		}
		DownloadManager.getInstance(mActivity).addDownloadListener(
				DownloadManager.getInstance(mActivity).resume(mFileName), listener);
	}

	private void pauseTask() {
		DownloadManager.getInstance(mActivity).pause(mFileName);
	}

	private void downloadTask() {
		// An in-memory task for this id is resumed; otherwise a new one saves mFileName + ".apk"
		// in the home dir, the same path isDownloadCompleted and clearInstallPackage build.
		if (DownloadManager.getInstance(mActivity).getCurrentTaskById(mFileName) != null) {
			resumeTask();
		} else {
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.setFileName(mFileName + ".apk");
			downloadTask.setId(mFileName);
			downloadTask.setSaveDirPath(StorageUtils.getHomeDirAbsolute() + File.separator);
			downloadTask.setUrl(mUpgradeInfo.mDownloadUrl);
			DownloadManager.getInstance(mActivity).addDownloadTask(downloadTask, listener);
		}
	}

	/**
	 * One listener serves every task this class starts; each UI update runs through runOnUiThread
	 * because the dialog must be touched on the UI thread.
	 */
	private DownloadTaskListener listener = new DownloadTaskListener() {

		@Override
		public void onPrepare(final DownloadTask downloadTask) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDownloadDialog.setTitle("下载初始化...");
					mDownloadDialog.getProgressSeekBar().setProgress((int) downloadTask.getPercent());
					mDownloadDialog.getProgressSeekBar().setButtonStatus(Status.PLAY);
				}
			});
		}

		@Override
		public void onStart(DownloadTask downloadTask) {

		}

		@Override
		public void onDownloading(final DownloadTask downloadTask) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDownloadDialog.getProgressSeekBar().setProgress((int) downloadTask.getPercent());
					mDownloadDialog.getProgressSeekBar().setButtonStatus(Status.PLAY);
					mDownloadDialog.setTitle(String.format("游戏更新包下载中%1$d%%", (int) downloadTask.getPercent()));
				}
			});
		}

		@Override
		public void onPause(DownloadTask downloadTask) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDownloadDialog.getProgressSeekBar().setButtonStatus(Status.PAUSE);
				}
			});
		}

		@Override
		public void onCancel(DownloadTask downloadTask) {

		}

		// Silent install is tried only if Util.permitSilentInstall allows the package and the file
		// checks out; the dialog then locks its controls and hides the close icon so the install
		// cannot be interrupted.
		@Override
		public void onCompleted(final DownloadTask downloadTask) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (Util.permitSilentInstall(mUpgradeInfo.mPackageName) && isDownloadCompleted()) {
						Toast.makeText(mActivity, "静默安装中,请稍后~", Toast.LENGTH_SHORT).show();
						mDownloadDialog.setTitle("安装中...");
						mDownloadDialog.getProgressSeekBar().setEnabled(false);
						mDownloadDialog.setCloseIconButtonVisibility(View.GONE);
						final String filePath = StorageUtils.getHomeDirAbsolute() + File.separator + mFileName + ".apk";

						// A dedicated HandlerThread runs the install after a 1000 ms delay and is
						// quit after the runnable, so it ends with the task.
						final HandlerThread handlerThread = new HandlerThread("silent_install");
						handlerThread.start();
						Handler handler = new Handler(handlerThread.getLooper());

						// 静默安装失败时改用 PackageManager 安装
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Util.silentInstall(filePath)) {
									try {
										installByPackageManager(mActivity, filePath);
									} catch (Exception e) {
										LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
										SilentTimeoutManager.getInstance().removeTask(mTimeoutRunnable);
										mActivity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												mDownloadDialog.dismiss();
												showDownloadCompletedDialog();
											}
										});
									}
								}
								// 安装任务结束，线程随之退出
								handlerThread.quit();
							}
						}, 1000);
					} else {
						// The timeout is removed here as well, so it cannot later replace the
						// dialog shown now.
						SilentTimeoutManager.getInstance().removeTask(mTimeoutRunnable);
						mDownloadDialog.dismiss();
						showDownloadCompletedDialog();
					}
				}
			});
		}

		@Override
		public void onError(DownloadTask downloadTask, int errorCode, final String errorMessage) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// ERROR status routes the next button press to error(), which retries or
					// re-prompts for mobile data.
					mDownloadDialog.getProgressSeekBar().setButtonStatus(Status.ERROR);
					mDownloadDialog.setTitle(errorMessage);
				}
			});
		}
	};

	/**
	 * Acts only while the download dialog is visible: without prior permission the task is paused
	 * and the user is asked again.
	 */
	public void onMobileNetworkConnect() {
		if (!sIsAllowMobileNet && mDownloadDialog != null && mDownloadDialog.isShowing()) {
			pauseTask();
			mDownloadDialog.dismiss();
			showMobileNetworkDialog();
		}
	}

	/**
	 * Resumes only while the download dialog is visible, so a Wi-Fi change at any other time has
	 * no effect.
	 */
	public void onWIFINetworkConnect() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			resumeTask();
		}
	}

	public void onMediaChanged(boolean isEject) {
		// A mount, or an eject that leaves storage mounted, resumes the visible download; an eject
		// with nothing mounted pauses it and warns.
		if (!isEject || StorageUtils.isSDCardMounted()) {
			if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
				getInstance().resumeTask();
			}
		} else if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			getInstance().pauseTask();
			Toast.makeText(mActivity, "找不到存储设备", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls PackageManager.installPackage(Uri, IPackageInstallObserver, int, String) by reflection
	 * with a null observer and the INSTALL_REPLACE_EXISTING flag read from its static field; the
	 * timeout is posted before the call, and any exception goes to the caller in onCompleted.
	 */
	public void installByPackageManager(Context context, String filePath) throws Exception {
		try {
			String className = PackageManager.class.getName();
			String methodName = "installPackage";
			Class<?> observerClass = Class.forName("android.content.pm.IPackageInstallObserver");
			Field field;
			int installFlags;
			try {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			} catch (Exception e) {
				field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			}
			installFlags = field.getInt(null);
			Class<?>[] parameterTypes = { Uri.class, observerClass, int.class, String.class };
			Object packageManager = context.getPackageManager();
			Object[] parameterValues = { Uri.fromFile(new File(filePath)), null, installFlags, context.getPackageName() };

			SilentTimeoutManager.getInstance().postTask(mTimeoutRunnable, filePath);
			GnReflectionTools.getMethod(className, packageManager, methodName, parameterTypes, parameterValues);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Posted with the APK path by installByPackageManager; when it runs, the download dialog is
	 * swapped for the manual install dialog.
	 */
	private Runnable mTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			mDownloadDialog.dismiss();
			showDownloadCompletedDialog();
		}
	};

	/**
	 * Routes an accepted update through upgradeGame, which opens the gamehall app instead of
	 * downloading here.
	 */
	private DialogInterface.OnClickListener mUpgradeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			StatisHelper.get().send("下载", "更新游戏");
			upgradeGame();
		}
	};

	private DialogInterface.OnClickListener mCancelUpgradeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			StatisHelper.get().send("下载", "取消更新游戏");
			notifyUpgradeFinish();
		}
	};

	/**
	 * View-click form of cancel used by the normal dialog's "暂不更新" button and close icon; it only
	 * ends the flow.
	 */
	private View.OnClickListener mCancelUpgradeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			notifyUpgradeFinish();
		}
	};

	private DialogInterface.OnClickListener mDownloadGameHall = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			StatisHelper.get().send("下载", "下载游戏大厅");
			downloadGameHall();
		}
	};

	/**
	 * Dismissing the gamehall download prompt returns to the upgrade dialog for the same info.
	 */
	private DialogInterface.OnClickListener mCloseGameHallDownloadDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			StatisHelper.get().send("下载", "取消下载游戏大厅");
			showDialog(mUpgradeInfo);
		}
	};

	/**
	 * Keyed by the new version code, so skipping one version does not hide later ones.
	 */
	private void saveIgnoreShowState(GameUpgradeInfo upgradeInfo) {
		PreferenceManager.putBoolean(upgradeInfo.mNewVersionCode, true);
	}

	private boolean getIgnoreShowState(GameUpgradeInfo upgradeInfo) {
		return PreferenceManager.getBoolean(upgradeInfo.mNewVersionCode, false);
	}

	/**
	 * Fires event 1 and nulls mActivity, so no dialog may be shown until checkGameUpgrade runs
	 * again.
	 */
	private void notifyUpgradeFinish() {
		unRegisterReceiver();
		GameListenerManager.onEvent(1);
		mActivity = null;
	}

	/**
	 * Event 2 reports that the update goes on outside this flow; mActivity is nulled as on finish.
	 */
	private void notifyUpgradeGoingOn() {
		GameListenerManager.onEvent(2);
		mActivity = null;
	}

	/**
	 * Checks in order that the gamehall app is installed and new enough, offering a download or
	 * update dialog otherwise, then opens its detail page for mGameId.
	 */
	private void upgradeGame() {
		if (!Util.isAppInstalled("gn.com.android.gamehall")) {
			showGameHallDownloadDialog("尚未安装金立游戏大厅客户端，请先安装", "立即下载");
			return;
		}
		if (!isGameHallValidVersion()) {
			showGameHallDownloadDialog("金立游戏大厅版本过旧，新版本支持省流量和断点续传，更快更省更方便！", "立即更新");
			return;
		}
		goToGameHall("gn.com.android.gamehall.action.DETAIL");
		notifyUpgradeGoingOn();
	}

	private void goToGameHall(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("gameId", mUpgradeInfo.mGameId);
		intent.putExtra("source", "gamesdk");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startGameHallActivity(intent);
	}

	/**
	 * Started from the application context, which is why goToGameHall adds FLAG_ACTIVITY_NEW_TASK;
	 * a missing target activity only shows a toast.
	 */
	private void startGameHallActivity(Intent intent) {
		try {
		    GamePlatformInner.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(GamePlatformInner.getAppContext(), "应用不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void showGameHallDownloadDialog(String messageStr, String positiveStr) {
		GameUpgradeDialogUtil.showDownloadGameHallDialog(mActivity, messageStr, positiveStr, mDownloadGameHall, mCloseGameHallDownloadDialog);
	}

	private static boolean isGameHallValidVersion() {
		int versionCode = Util.getAppVersionCode("gn.com.android.gamehall");
		return versionCode >= GAME_HALL_MIN_VALID_VERSION;
	}

	private void downloadGameHall() {
		// 通知
		notifyUpgradeGoingOn();
		Intent intent = new Intent();
		intent.setPackage("com.obtatec.gsp");
		intent.setAction("amigoplay.intent.action.DOWNLOAD_GAME_HALL");
		GamePlatformInner.getAppContext().sendBroadcast(intent);
	}

}
