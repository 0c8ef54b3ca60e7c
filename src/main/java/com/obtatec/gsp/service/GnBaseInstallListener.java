/*
 * Waits for an install flow that leaves the app and comes back, then checks the environment again.
 * waitInstallCallback queues a polling command on GnGetMessageService. The command ends with
 * onReCheck, which calls onComplete if isInstall passes and onError otherwise. onError reports an
 * exception to the account listener on the UI thread. Subclasses may override onComplete, which
 * does nothing here.
 */
package com.obtatec.gsp.service;

import android.app.Activity;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.util.ArrayList;

public abstract class GnBaseInstallListener {
    Activity mActivity;
    GioneeAccountBaseListener mGioneeAccountBaseListener;
    GnCommplatformImplForBase mGnCommplatformImpl;

    public GnBaseInstallListener(Activity activity,
            GioneeAccountBaseListener gioneeAccountBaseListener, GnCommplatformImplForBase impl) {
        super();
        this.mActivity = activity;
        this.mGioneeAccountBaseListener = gioneeAccountBaseListener;
        mGnCommplatformImpl = impl;
    }

    public void onComplete() {
        // 此处不需要做任何事情
    }

    public void onError() {
        // Runs on the UI thread because onReCheck is reached from a pool thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mGioneeAccountBaseListener.onError(new Exception("请先安装Amigo Play安全插件"));
            }
        });
    }

    public void onReCheck() {
        // Empty lists are passed; their contents after the call are not used.
        if (mGnCommplatformImpl.isInstall(mActivity, new ArrayList<>(), new ArrayList<>())) {
            onComplete();
        } else {
            onError();
        }
    }

    public void waitInstallCallback() {
        GnLogUtil.i("waitInstallCallback====");
        GnGetMessageService.getInStance().add(new GnCommand() {
            private boolean mIsChangePackageName = false;

            @Override
            public void run() {
                int i = 0;
                // Polls about every 100 ms. An interrupt is printed and polling continues.
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    boolean isTopApp = GnCommonUtil.isTopApp(mActivity);
                    if (!isTopApp) {
                        mIsChangePackageName = true;
                    } else {
                        // Until the app has left the foreground once, the continue skips the
                        // counter increment, so the timeout only starts counting after the app
                        // goes to the background.
                        if (!mIsChangePackageName) {
                            // 应用没有切换到后台，则不需要回调
                            continue;
                        }
                    }
                    // Logs roughly every 20 polls, about every 2 seconds.
                    if (i % 20 == 0) {
                        GnLogUtil.i("waitInstallCallback====isTopApp=" + isTopApp);
                    }
                    if (isTopApp) {
                        // 包安装结束的时候，回到当前的应用，回调后执行函数
                        GnLogUtil.i("waitInstallCallback====isTopApp2=" + isTopApp);
                        onReCheck();
                        break;
                    } else {
                        // 防止超时情况，超过检测次数后，不再检测
                        if (i > 1800 * 100) {
                            onReCheck();
                            break;
                        }
                    }
                    i++;
                }
            }
        }, "waitInstallCallback");
    }
}
