/*
 * Exercises the platform component's update cycle through the standalone facade: checkUpdate asks
 * the stub server, download fetches the package it reports, and install puts that package on the
 * simulated device. Each listener appends its outcome to results. await takes out the first entry
 * of the wanted type and turns any recorded exception into a test failure. Setup starts the stub
 * server once, installs the platform app and calls init before any facade call. The expected
 * versions and sizes come from the stub files under stubs/update.
 */
package com.obtatec.gsp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;
import stubs.platform.AccountService;
import stubs.server.StubServer;

/** The self-update of the platform component, through the standalone facade and the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * Holds mixed outcomes: JSON or status strings, progress ints, the downloaded list, or
     * exceptions.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Device device;
    private Activity game;
    private GnCommplatformForStandalone platform;

    @Before
    public void start() throws Exception {
        StubServer.startOnce();
        device = new Device();
        device.installPlatformApp();
        game = device.launch(Activity.class);
        platform = GnCommplatformForStandalone.getInstance(game);
        platform.init(game, GnEType.GAME_STANDALONE, "SELFUPDATE00APP", "");
    }

    @Test
    public void checkDownloadAndInstallTheNewerVersion() throws Exception {
        String json = checkUpdate();
        assertEquals("4.0.6", new JSONObject(json).getString("version")); // stubs/update/update.json

        platform.download(game, new IGnDownloadListener(json) {
            public void onComplete(List<GnInstanllPackageInfo> list) {
                results.add(list);
            }

            public void onProgressUpdate(int curProgress) {
                results.add(curProgress);
            }

            public void onError(Exception e) {
                results.add(e);
            }
        });
        // Progress values arrive alongside the list; await removes only the list, so they are
        // still there for the check that 100 was reported.
        List<?> downloaded = (List<?>) await(List.class);
        assertTrue(results.contains(100));
        GnInstanllPackageInfo info = (GnInstanllPackageInfo) downloaded.get(0);
        // A length equal to the stub package's shows that the download wrote the whole file.
        assertEquals(new File("stubs/update/gsp-4.0.6.apk").length(), new File(info.filePath).length());

        // Drops the leftover progress values so that install's await sees only its own outcome.
        results.clear();
        assertEquals("installed", install(info));
        // After install, the package manager reports the version that was downloaded.
        assertEquals("4.0.6", GnCommonUtil.getVersionName(game, AccountService.PACKAGE));
    }

    @Test
    public void installIsCompleteWhenANewerVersionIsThere() {
        // A newer version is already installed and the device refuses the install, yet completion
        // is expected because the package on the device is not older than the one offered.
        device.installPlatformApp("4.0.10");
        device.installAccepted = false; // no downgrade
        assertEquals("installed", install(new GnInstanllPackageInfo(AccountService.PACKAGE, "4.0.6",
                new File("stubs/update/gsp-4.0.6.apk").getAbsolutePath())));
    }

    /**
     * Starts install for the single package and returns "installed" on completion; an error fails
     * the test inside await.
     */
    private String install(GnInstanllPackageInfo info) {
        platform.install(game, new IGnInstallListener(List.of(info)) {
            public void onComplete() {
                results.add("installed");
            }

            public void onError(Exception e) {
                results.add(e);
            }
        }, false);
        return (String) await(String.class);
    }

    @Test
    public void sameVersionHasNoNewVersion() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = AccountService.PACKAGE;
        installed.versionName = "4.0.6";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = AccountService.PACKAGE;
        // Registers the platform package at 4.0.6, the version the stub server offers, so the
        // check finds nothing newer.
        shadowOf(game.getPackageManager()).installPackage(installed);
        assertEquals("no new version", checkUpdate());
    }

    private String checkUpdate() {
        platform.checkUpdate(game, new IGnCheckUpdateListener() {
            public void onNewVesion(String json) {
                results.add(json);
            }

            public void onNoNewVesion() {
                results.add("no new version");
            }

            public void onError(Exception e) {
                results.add(e);
            }
        });
        return (String) await(String.class);
    }

    /** Runs the device until a result of that type (or an error) arrives; takes it out. */
    private Object await(Class<?> type) {
        // Polls until a matching entry or any exception is recorded; the same filter then picks
        // the earliest such entry in insertion order.
        device.await(() -> results.stream().anyMatch(r -> type.isInstance(r) || r instanceof Exception));
        Object result = results.stream().filter(r -> type.isInstance(r) || r instanceof Exception).findFirst().get();
        // Removing by object leaves the other entries, such as progress ints, in place.
        results.remove(result);
        if (result instanceof Exception) {
            throw new AssertionError((Exception) result);
        }
        return result;
    }
}
