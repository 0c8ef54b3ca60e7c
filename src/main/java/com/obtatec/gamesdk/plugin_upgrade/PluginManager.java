/*
 * Checks whether a plugin is installed and, if not, installs it: first silently, and when that
 * fails, through a prompt that cannot be cancelled and whose button starts a manual install. Each
 * outcome is reported as a numbered event through GameListenerManager and as a statistic through
 * StatisHelper. The activity passed to checkPlugin is kept in mActivity so that the prompt's
 * button can reach it later. Success paths and a failed manual install clear it, while a failed
 * silent install keeps it for the prompt.
 */
package com.obtatec.gamesdk.plugin_upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.ui.PluginInstallDialog;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;

import java.util.List;

public class PluginManager {

    /**
     * Created lazily by getInstance; one instance is shared by every caller.
     */
    private static PluginManager sPluginManager;
    /**
     * Activity kept between checkPlugin and the prompt button; while it is null the button does
     * nothing.
     */
    private Activity mActivity;

    public static PluginManager getInstance() {
        // Creation runs under the class lock, so two threads cannot each build an instance.
        synchronized (PluginManager.class) {
            if (null == sPluginManager) {
                sPluginManager = new PluginManager();
            }
        }
        return sPluginManager;
    }

    public void checkPlugin(Activity activity) {
        mActivity = activity;
        boolean isPluginInstalled = GamePlatformInner
                .getInstance().isPluginInstalled(activity);
        LogUtils.logd("test", "isPluginInstalled==" + isPluginInstalled);
        // Already installed: report event 6, the same event a successful silent install sends, and
        // drop the activity because no prompt will need it.
        if (isPluginInstalled) {
            GameListenerManager.onEvent(6);
            mActivity = null;
        } else {
            silentInstall(activity);
        }
    }

    public void silentInstall(final Activity activity) {
        List<GnInstanllPackageInfo> installList = GamePlatformInner
                .getInstance().getInstallInfoList(activity);
        IGnInstallListener installListener = new IGnInstallListener(
                installList) {

            @Override
            public void onComplete() {
                LogUtils.logd("test", "静默安装成功");
                GameListenerManager.onEvent(6);
                mActivity = null;
                StatisHelper.get().send("installPlugin", "静默安装插件成功");
            }

            // mActivity stays set here because the prompt shown next reads it when its button is
            // pressed.
            public void onError(Exception error) {
                LogUtils.logd("test", "静默安装失败:" + error);
                GameListenerManager.onEvent(5);
                showInstallTipDialog(activity);
                StatisHelper.get().send("installPlugin", "静默安装插件失败");

            }

        };
        // Passes true where manualInstall passes false; the listener above receives the outcome.
        GamePlatformInner.getInstance().install(activity, installListener,
                true);
    }

    public void manualInstall(Activity activity) {
        List<GnInstanllPackageInfo> installList = GamePlatformInner
                .getInstance().getInstallInfoList(activity);
        IGnInstallListener installListener = new IGnInstallListener(
                installList) {

            @Override
            public void onComplete() {
                LogUtils.logd("test", "手动安装成功");
                GameListenerManager.onEvent(8);
                mActivity = null;
                StatisHelper.get().send("installPlugin", "手动安装插件成功");
            }

            // A failed manual install ends the flow: mActivity is cleared and no further prompt
            // appears.
            public void onError(Exception error) {
                LogUtils.logd("test", "手动安装失败:" + error);
                GameListenerManager.onEvent(7);
                mActivity = null;
                StatisHelper.get().send("installPlugin", "手动安装插件失败");
            }
        };
        GamePlatformInner.getInstance().install(activity, installListener,
                false);
    }

    /**
     * The prompt ignores back and outside touches and has only the install button, so the only way
     * out is a manual install.
     */
    private void showInstallTipDialog(final Activity activity) {
        PluginInstallDialog dialog = new PluginInstallDialog(activity);
        dialog.setTitle("安装提示");
        dialog.setTitleTextColor(R.color.install_page_color);
        dialog.setMessage("您尚未安装示例钱包安全插件，存在安全风险！立即安装安全玩游戏~");
        dialog.setPositiveButton("立即安装", mInstallListener);
        dialog.setPositiveBtnColor(R.color.install_page_color, R.color.white);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private DialogInterface.OnClickListener mInstallListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the stored activity rather than the dialog's, so if it was already cleared, or
            // checkPlugin never stored one, the press does nothing.
            if (null == mActivity) {
                return;
            }
            manualInstall(mActivity);
        }
    };

}
