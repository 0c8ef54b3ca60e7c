/*
 * Robolectric tests that drive GamePlatform end to end. They cover init against a stub server,
 * login through the simulated platform app's login screen, the install prompt when that app is
 * missing, and the normal and forced upgrade dialogs. Each test launches a new game activity and
 * inits with KEY. login records each callback outcome in results, and awaitResult takes the
 * outcomes out in arrival order. The upgrade on offer is described by the LATEST, TYPE and SIZE
 * system properties, which tests set and the @After method clears; printed captures console output
 * so the init test can detect an upload.
 */
package com.obtatec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.listener.GameListenerManager;
import com.obtatec.gamesdk.ui.ForceUpgradeDialog;
import com.obtatec.gamesdk.ui.GameDialog;
import com.obtatec.gamesdk.ui.NormalUpgradeDialogs;
import com.obtatec.gamesdk.ui.PluginInstallDialog;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.zaltavia.statistics.StatsDb;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Console;
import stubs.host.Device;
import stubs.platform.AccountService;
import stubs.platform.LoginActivity;
import stubs.server.StubServer;

/** Through GamePlatform: init; login through the platform app stand-in; game upgrade. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

    /**
     * The app id given to init; the init test checks that it ends up in GnCommonConfig.sAppId.
     */
    private static final String KEY = "TEBD15GMMI24MVOIRK";
    /**
     * These system properties describe the upgrade on offer; upgradeDataBack clears them so that
     * one test's upgrade does not carry over to the next.
     */
    private static final String LATEST = "upgrade.com.obtatec.gamesdk.versionCode";
    private static final String TYPE = "upgrade.com.obtatec.gamesdk.type";
    private static final String SIZE = "upgrade.com.obtatec.gamesdk.appSize";

    private final Device device = new Device();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Activity game;
    private Console printed;
    /**
     * Holds Constant.sPlayerId as it was inside onSuccess, to check that the id is already set
     * when the callback runs.
     */
    private String playerIdInCallback;

    @Before
    public void startGame() throws Exception {
        StubServer.startOnce();
        printed = new Console();
        game = device.launch(Activity.class);
        GnCommonConfig.sIsInitSuccess = false; // a new process: Robolectric keeps the statics of earlier tests
        GamePlatform.init(game, KEY);
        device.run(100);
    }

    @After
    public void upgradeDataBack() {
        printed.close();
        GameListenerManager.onEvent(2); // a login left at an upgrade ends, as when it goes on elsewhere
        System.clearProperty(LATEST);
        System.clearProperty(TYPE);
        System.clearProperty(SIZE);
    }

    private void login() throws InterruptedException {
        Thread.sleep(2000); // AccountImpl drops a login within 2 s of the one before
        GamePlatform.loginAccount(game, false, new GamePlatform.LoginListener() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                playerIdInCallback = Constant.sPlayerId;
                results.add(accountInfo);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onError(Exception e) {
                results.add(e.getMessage());
            }
        });
    }

    private void awaitLoginScreen() {
        device.await(() -> device.top() instanceof LoginActivity);
    }

    private void awaitShown(String text) {
        device.await(() -> Device.find(text, false) != null);
    }

    private Object awaitResult() {
        device.await(() -> !results.isEmpty());
        // Removes the oldest result, so a second login's outcome is read only after the first one
        // has been taken.
        return results.remove(0);
    }

    private static boolean showing(Class<? extends Dialog> type) {
        // Only the most recently created dialog is checked, so an older dialog that is still
        // showing does not count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing();
    }

    @Test
    public void initReadsTheConfigStartsTheServiceAndReportsIt() throws Exception {
        assertTrue(GnCommonConfig.sIsInitSuccess);
        assertEquals(KEY, GnCommonConfig.sAppId);
        // A non-null context shows that init started FloatingWindowService.
        assertNotNull("FloatingWindowService runs", FloatingWindowService.getAppContext());
        // stored, or already uploaded (and then deleted) by an upload that ran meanwhile
        StatsDb.await(() -> StatsDb.count("app_event", "event_id = 'pluginInit'") > 0
                || printed.printed().contains("app_event pluginInit,"));
    }

    @Test
    public void loginAnswersTheAccountThatSignedIn() throws Exception {
        device.installPlatformApp();
        login();
        awaitLoginScreen();
        assertFalse("no install tip", showing(PluginInstallDialog.class));
        device.type("Phone number", "13612345678");
        device.type("Nick name", "Dora");
        device.tap("Sign in");
        AccountInfo info = (AccountInfo) awaitResult();
        // Reads the platform's own record of the signed-in account, to compare its ids with the
        // ones the callback received.
        Map<?, ?> platform = new AccountService().getBIInfo(KEY);
        assertEquals("13612345678", info.mPhone);
        assertEquals("Dora", info.mNickName);
        assertEquals(platform.get("userId"), info.mUserId);
        assertEquals(platform.get("playerId"), info.mPlayerId);
        // The token is matched as a JSON fragment inside the account info; for example, token T1
        // must appear as "token":"T1".
        assertTrue(new AccountService().getInfo(KEY).contains("\"token\":\"" + info.mToken + "\""));
    }

    @Test
    public void nextLoginOfAnAccountWithoutPhoneNumberIsThatAccountAlreadyInItsCallback() throws Exception {
        device.installPlatformApp();
        login();
        awaitLoginScreen();
        device.type("Phone number", "13612345678");
        device.type("Nick name", "Dora");
        device.tap("Sign in");
        awaitResult();
        login();
        awaitLoginScreen();
        String eve = "{\"pid\":\"P2\",\"as\":\"T2\",\"na\":\"Eve\",\"u\":\"U2\"}"; // no "tn"
        // Answers the login screen directly with result code 1001 and an accountStatus JSON,
        // bypassing the form.
        device.top().setResult(1001, new Intent().putExtra("accountStatus", eve));
        device.top().finish(); // the platform app's answer for an account without a phone number
        AccountInfo info = (AccountInfo) awaitResult();
        assertEquals("Eve", info.mNickName);
        assertEquals("U2", info.mUserId);
        // The player id from the JSON is already in Constant.sPlayerId when onSuccess runs.
        assertEquals("P2", playerIdInCallback);
        assertEquals("U2", Constant.sUuid);
        // The stored account is empty because the answer carries no phone number.
        assertEquals("", Constant.sAccount);
    }

    @Test
    public void dialogContentAlignedRightSitsAtTheRightEdge() {
        GameDialog dialog = new GameDialog(game);
        dialog.setMessage("Right");
        dialog.setContentViewAlign(RelativeLayout.ALIGN_PARENT_RIGHT);
        dialog.show();
        device.run(100);
        View content = (View) Device.find("Right", false).getParent();
        // The content's right edge equals its parent's width only when the content is aligned to
        // the parent's right.
        assertEquals(((View) content.getParent()).getWidth(), content.getRight());
    }

    @Test
    public void loginCancelled() throws Exception {
        device.installPlatformApp("4.0.10"); // newer than the 4.0.2.f that the SDK needs: no install
        login();
        awaitLoginScreen();
        device.tap("Cancel");
        assertEquals("cancel", awaitResult());
    }

    @Test
    public void loginScreenThatCannotStartIsACancel() throws Exception {
        device.installPlatformApp();
        // With the login activity removed, the SDK's intent to open the login screen has no
        // target.
        shadowOf(device.app.getPackageManager()).removeActivity(new ComponentName(AccountService.PACKAGE, LoginActivity.class.getName()));
        shadowOf(device.app).checkActivities(true); // as on a device: an intent that no activity takes throws
        login();
        // The failed start reaches onCancel, not onError.
        assertEquals("cancel", awaitResult());
    }

    @Test
    public void missingPlatformAppInstallRefusedIsAnErrorAcceptedGoesOnToLogin() throws Exception {
        // With the install refused, the first attempt ends in onError with the SDK's
        // install-failure message.
        device.installAccepted = false;
        login();
        device.await(() -> showing(PluginInstallDialog.class));
        device.tap("立即安装");
        assertEquals("插件安装失败", awaitResult());

        device.installAccepted = true;
        login();
        device.await(() -> showing(PluginInstallDialog.class));
        device.tap("立即安装");
        awaitLoginScreen();
        // One archive was handed over per install attempt, the refused one and the accepted one.
        assertEquals(2, device.archives.size());
    }

    @Test
    public void upgradeNowDownloadsThePackageAndOffersItsInstall() throws Exception {
        System.setProperty(LATEST, "2");
        // Size 0.25 is expected to download as 0.25 × 1024 × 1024 = 262144 bytes, which is the 256
        // * 1024 checked below.
        System.setProperty(SIZE, "0.25");
        device.installPlatformApp();
        login();
        awaitShown("立即更新");
        device.tap("立即更新");
        device.tap("继续"); // the prompt on mobile data
        awaitShown("下载完成,请安装");
        device.tap("立即安装");
        device.run(100);
        assertEquals(256 * 1024, new File(device.archives.get(0).getPath()).length());
        // Once the install is offered, the login does not go on to the login screen.
        assertFalse(device.top() instanceof LoginActivity);
    }

    @Test
    public void normalUpgradeLetsLoginGoOnForceUpgradeDoesNot() throws Exception {
        System.setProperty(LATEST, "2");
        device.installPlatformApp();
        login();
        device.await(() -> showing(NormalUpgradeDialogs.class));
        // Choosing not to be reminded of this version and then declining lets the login go on.
        device.tap("此版本不再提示");
        device.tap("暂不更新");
        awaitLoginScreen();
        device.tap("Cancel");
        assertEquals("cancel", awaitResult());
        login(); // the same version is not offered again
        awaitLoginScreen();
        device.tap("Cancel");
        awaitResult();

        System.setProperty(TYPE, "force");
        // A forced upgrade to the newer version 3 is still offered, even though version 2 was
        // suppressed.
        System.setProperty(LATEST, "3");
        login();
        device.await(() -> showing(ForceUpgradeDialog.class));
        // The forced dialog has no decline button.
        assertNull(Device.find("暂不更新", false));
        device.run(500);
        // Even after the extra run time, the login never reaches the login screen.
        assertFalse(device.top() instanceof LoginActivity);
    }
}
