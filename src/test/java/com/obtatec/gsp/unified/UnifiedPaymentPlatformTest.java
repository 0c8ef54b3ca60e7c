/*
 * Tests UnifiedPaymentPlatform's payment and login paths on a simulated device with stub pay and
 * platform apps. Setup installs the platform app, clears the init flag, inits as COMMON, sets the
 * stub pay service's answer and runs the device 2 s. Teardown resets that answer and the two
 * GnCommonConfig statics, which would otherwise carry into the next test. pay sends a fixed order,
 * and every outcome reaches the shared callback as "paid" or the error's message. The pay app's
 * version and whether the wallet archive ships decide the route: the pay app, an install dialog,
 * or the H5 page, whose JavaScript bridge h5 calls directly.
 */
package com.obtatec.gsp.unified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.unified.service.GNAccountManager;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;
import stubs.host.PayApp;
import stubs.payapp.PayService;
import stubs.platform.AccountService;
import stubs.platform.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPaymentPlatformTest {

    private final Device device = new Device();
    /**
     * payApp.flags gets one value for each payment that reached the pay app, so its length shows
     * how many payments took that route and its values show which entry they used.
     */
    private final PayApp payApp = new PayApp(device.app);
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Shared by every payment and, through setUnifiedPayCallback, by the H5 page; results keeps
     * the outcomes in arrival order.
     */
    private final UnifiedPayCallback callback = new UnifiedPayCallback() {
        @Override
        public void onSuccess() {
            results.add("paid");
        }

        @Override
        public void onError(Exception e) {
            results.add(e.getMessage());
        }
    };
    private Activity game;
    private UnifiedPaymentPlatform platform;

    @Before
    public void setUp() throws Exception {
        device.installPlatformApp();
        game = device.launch(Activity.class);
        platform = UnifiedPaymentPlatform.getInstance(game);
        GnCommonConfig.sIsInitSuccess = false; // inits as an app of the platform alone, once a process
        platform.init(game, GnEType.COMMON, "UNIFIEDTEST");
        // The stub pay service answers every payment with this code, and the tests then expect
        // onSuccess.
        PayService.setAnswerForTest("9000");
        device.run(2000); // init reads the wallet archive that ships with the SDK; one payment every 2 s
    }

    @After
    public void tearDown() {
        PayService.setAnswerForTest(null);
        GnCommonConfig.sIsInitSuccess = false;
        GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.INIT;
    }

    /**
     * Builds the order JSON that pay reads from order_response_info; token_id also ends up in the
     * H5 page's URL.
     */
    private void pay() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("order_response_info", new JSONObject().put("out_order_no", "unified-order")
                .put("submit_time", "20260101120000").put("token_id", "token-1").toString());
        platform.pay(game, bundle, callback);
    }

    /** An SDK that ships without the wallet archive (its version is set at init), and the pay app in that version or none. */
    private void withoutArchive(String payAppVersion) {
        UnifiedPaymentPlatformImpl.setAssetsApkVersionName("");
        payApp.version(payAppVersion);
        // Running 2 s of device time puts the next payment past the interval that rejects a
        // payment too soon after the last one.
        device.run(2000);
    }

    private static WebView webView(Activity page) {
        // The pay page's WebView is the first child of the content frame.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Waits for the H5 pay page and calls its JavaScript bridge. */
    private PayWebViewActivity h5(String method, Object... args) throws Exception {
        device.await(() -> device.top() instanceof PayWebViewActivity);
        PayWebViewActivity page = (PayWebViewActivity) device.top();
        // The shadow returns the object registered under ProxyBridge. Its methods are matched by
        // name and invoked reflectively, every overload of that name with the same args. A name
        // with no match, such as "none", calls nothing and only returns the page.
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("ProxyBridge");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        return page;
    }

    @Test
    public void c_paysThroughThePayAppOrTheH5PageAndLogsIn() throws Exception {
        pay();
        PayApp.idleUntil(() -> results.size() == 1);
        pay(); // within 2 s of the last
        // The second payment falls inside the interval and fails with -10001 without reaching the
        // pay app, which recorded just one payment.
        assertEquals("[paid, -10001]", results.toString());
        assertEquals("[8]", payApp.flags.toString());

        // Login opens the platform app's login screen; finishing it with result 1001 and an
        // accountStatus extra from signIn completes the listener with the account, whose na field
        // is checked.
        GNAccountManager.loginAccount(game, 9, false, new IGnUiListener() {
            @Override
            public void onComplete(JSONObject account) {
                results.add(account.optString("na"));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        device.await(() -> device.top() instanceof LoginActivity); // the platform app's login screen
        device.top().setResult(1001, new Intent().putExtra("accountStatus", AccountService.signIn("U", "13900000000", "Unified")));
        device.top().finish();
        // Three results: the two payments and the login.
        device.await(() -> results.size() == 3);
        assertEquals("Unified", results.get(2));

        // With no archive and no pay app, the payment falls back to the H5 page; the bridge's
        // onPaySuccessful reports it as paid.
        withoutArchive(null);
        pay();
        PayWebViewActivity page = h5("onPaySuccessful");
        assertEquals("https://pay.vendor.example/order/wap/easy/pay?token_id=token-1&come_from=android",
                shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("paid", results.get(3));
    }

    @Test
    public void h5OrPayAppByTheVersions() throws Exception {
        payApp.version(null); // installed from the archive that ships with the SDK, then paid
        pay();
        device.await(() -> GnInstallAimgoDialog.sGnInstallAimgoDialog != null
                && GnInstallAimgoDialog.sGnInstallAimgoDialog.isShowing());
        // Pressing the dialog's re-download button installs from the shipped archive, after which
        // the payment completes.
        GnInstallAimgoDialog.sGnInstallAimgoDialog.findViewById(GnPublic.id.re_download_button).performClick();
        device.await(() -> results.size() == 1);
        withoutArchive("3.0.0.a"); // too old: H5
        pay();
        h5("onPayFailed", "no balance");
        withoutArchive("4.0.0.a"); // the old pay entry
        pay();
        PayApp.idleUntil(() -> results.size() == 3);
        withoutArchive("10.0.0"); // newer than 4.0.4.a: the new pay entry
        pay();
        PayApp.idleUntil(() -> results.size() == 4);
        assertEquals("[paid, no balance, paid, paid]", results.toString());
        // Only the pay-app routes record a value: 1 for the install path and the old entry, and 8
        // for the new entry.
        assertEquals("[1, 1, 8]", payApp.flags.toString());
    }

    @Test
    public void h5BackKeyCancelsUnlessThePageNotifiedTheResult() throws Exception {
        // The H5 page reports through a static callback, so the callback must be set before the
        // page starts.
        PayWebViewActivity.setUnifiedPayCallback(callback);
        PayWebViewActivity.startPayWebViewActivity(game, "token-2", "pay");
        // Back without any bridge call cancels and returns to the game; the cancel message becomes
        // the first result.
        h5("none").onBackPressed();
        device.await(() -> device.top() == game);
        PayWebViewActivity.startPayWebViewActivity(game, "token-3", "pay");
        // After onResultNotify(true, ...) the back key reports paid instead of a cancel.
        h5("onResultNotify", true, "done").onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[支付取消, paid]", results.toString());
    }

    @Test
    public void loginWithoutTheWalletReachesOnError() throws Exception {
        PayWebViewActivity.setUnifiedPayCallback(callback); // an earlier H5 payment's
        withoutArchive(null);
        GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.NO_NEW_VERSION; // none on the server
        GNAccountManager.loginAccount(game, 9, false, new IGnUiListener() {
            @Override
            public void onComplete(JSONObject account) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception e) {
                results.add(e.getMessage());
            }
        });
        // The login error arrives first, then the download page opens; backing out of that page
        // adds nothing to results, so the callback left from earlier gets no cancel.
        device.await(() -> !results.isEmpty());
        device.await(() -> device.top() instanceof PayWebViewActivity); // the wallet's download page
        device.top().onBackPressed();
        assertEquals("[请先下载安装Amigo_Play]", results.toString()); // and no payment's result
    }

    @Test
    public void h5BridgeAnswersThePayPageAlone() throws Exception {
        PayWebViewActivity.setUnifiedPayCallback(callback);
        PayWebViewActivity.startPayWebViewActivity(game, "token-4", "pay");
        WebView view = webView(h5("none"));
        // Once the view starts another page, the bridge's onPaySuccessful is ignored, so back
        // still cancels.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://bank.example/card", null); // a page that it links to
        h5("onPaySuccessful").onBackPressed();
        assertEquals("[支付取消]", results.toString());
    }

    @Test
    public void h5PageTakesNoDevAddressFromSharedStorageInARelease() throws Exception {
        // A file under the dev flag directory names another pay host; the loaded URL must still be
        // the release one.
        File dev = new File(PayWebViewActivity.FLAG_DEV_ENVIRONMENT, "pay.txt");
        dev.getParentFile().mkdirs();
        Files.write(dev.toPath(), "dev-pay.example:8080".getBytes());
        try {
            PayWebViewActivity.startPayWebViewActivity(game, "token-5", "pay");
            assertEquals("https://pay.vendor.example/order/wap/easy/pay?token_id=token-5&come_from=android",
                    shadowOf(webView(h5("none"))).getLastLoadedUrl());
        } finally {
            // Deletes the file first, because deleting the directory only succeeds once it is
            // empty.
            dev.delete();
            dev.getParentFile().delete();
        }
    }
}
