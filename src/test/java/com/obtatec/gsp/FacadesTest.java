/*
 * Exercises the pay, order and login facades for games without the game SDK, and the wallet
 * screens that start the pay app's activities. Each test installs the platform app, launches a
 * game activity and sets the stub pay service to answer 9000. Orders, pay results, login names and
 * errors all go into one list, and the tests wait on its size. The init flag in GnCommonConfig is
 * cleared before and after every test, so each facade's init runs again instead of being skipped
 * after a success left by another test.
 */
package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.epay.GnCommplatformForEPay;
import com.obtatec.gsp.floatingwindow.MainActivity;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;
import com.obtatec.gsp.standalone.customchannel.GnCommplatformForCustomChannelStandalone;
import com.obtatec.gsp.standalone.tradedata.GnCommplatformForStandaloneByTradeData;
import com.obtatec.gsp.three.GnCommplatformForDynamicSettingApiKey;
import com.obtatec.gsp.ui.values.GnPublic;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;
import stubs.host.PayApp;
import stubs.payapp.PayService;
import stubs.platform.AccountService;
import stubs.platform.LoginActivity;

/** The facades for games without the game SDK, and the wallet screens. */
@RunWith(RobolectricTestRunner.class)
public class FacadesTest {

    /**
     * The app key passed to every init, and the key AccountService.signIn uses to build the login
     * answer.
     */
    private static final String KEY = "FACADETEST";
    /**
     * Base64 of the PKCS#8 encoding of a 1024-bit RSA private key, made on the first setUp; it is
     * static so later tests skip the slow key generation.
     */
    private static String sRsaPrivate;

    private final Device device = new Device();
    private final PayApp payApp = new PayApp(device.app);
    /**
     * CopyOnWriteArrayList lets callbacks add entries while the test reads its size and items,
     * without a ConcurrentModificationException.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final AmigoPayer.MyPayCallback payCallback = new AmigoPayer.MyPayCallback() {
        @Override
        public void payEnd(String stateCode) {
            results.add(stateCode);
        }
    };
    private Activity game;

    @Before
    public void setUp() throws Exception {
        if (sRsaPrivate == null) {
            KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
            keys.initialize(1024);
            sRsaPrivate = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
        }
        device.installPlatformApp();
        game = device.launch(Activity.class);
        // Every pay in these tests answers 9000; tearDown clears the answer again.
        PayService.setAnswerForTest("9000");
        GnCommonConfig.sIsInitSuccess = false; // each test inits as its facade does, once a process
    }

    @After
    public void tearDown() {
        PayService.setAnswerForTest(null);
        GnCommonConfig.sIsInitSuccess = false;
    }

    /**
     * With a null order, the order carried by the listener is the one created: fee 6.00 succeeds,
     * while 0 comes back as a GnException.
     */
    private IGnCreateOrderListener orderListener(String totalFee) {
        return new IGnCreateOrderListener(new CreateOrderForStandalone("facade-order", "100 gold", totalFee)) {
            @Override
            public void onComplete(GnOrderInfo order) {
                results.add(order);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
    }

    @Test
    public void b_facadesCreateOrdersAndPayWithTheirFlags() throws Exception {
        GnCommplatformForStandalone standalone = GnCommplatformForStandalone.getInstance(game);
        standalone.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        assertTrue(standalone.checkInstanllState(game));
        // The order passed is null, so the listener's own order is created.
        standalone.createOrder(game, null, orderListener("6.00"));
        PayApp.idleUntil(() -> results.size() == 1);
        GnOrderInfo order = (GnOrderInfo) results.get(0);
        // getOrderInfo is JSON, and its out_order_no is the game's order number.
        assertEquals("facade-order", new JSONObject(order.getOrderInfo()).getString("out_order_no"));
        standalone.pay(game, order, payCallback);
        // The pay result arrives as the second entry, after the order.
        PayApp.idleUntil(() -> results.size() == 2);

        GnCommplatformForCustomChannelStandalone channel = GnCommplatformForCustomChannelStandalone.getInstance(game);
        channel.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        payApp.started("none"); // drops the screens started so far
        // Custom-channel pay puts the channel name and the game's user id into the intent sent to
        // the pay app.
        channel.pay(game, order, payCallback, GnECustomChannel.WECHAT, "cp-user");
        PayApp.idleUntil(() -> results.size() == 3);
        Intent payScreen = payApp.started(PayService.PAY_ACTION);
        assertEquals("WECHAT", payScreen.getStringExtra("custom_channel"));
        assertEquals("cp-user", payScreen.getStringExtra("cp_user_id"));

        GnCommplatformForStandaloneByTradeData tradeData = GnCommplatformForStandaloneByTradeData.getInstance(game);
        tradeData.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        // Order creation chains straight into pay with the order-info string, so on success only
        // the pay result is added.
        tradeData.createOrder(game, new IGnCreateOrderByTradeDataListener(
                new CreateOrderForStandaloneByTradeData("trade-order", "100 gold", "6.00", "store")) {
            @Override
            public void onComplete(GnOrderInfo order) {
                tradeData.pay(game, order.getOrderInfo(), payCallback);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        });
        PayApp.idleUntil(() -> results.size() == 4);
        // Entry 0 is the order; the three pays after it each answered 9000.
        assertEquals("[9000, 9000, 9000]", results.subList(1, 4).toString());
        // Each facade sends its own flag to the pay app, in pay order: standalone 2, custom
        // channel 3, trade data 7.
        assertEquals("[2, 3, 7]", payApp.flags.toString());

        // The app id is saved here and restored at the end around setApiKey, which makes the next
        // pay send OTHERKEY as extra a.
        String appId = GnCommonConfig.sAppId;
        GnCommplatformForDynamicSettingApiKey.getInstance(game).setApiKey("OTHERKEY");
        standalone.pay(game, order, payCallback);
        PayApp.idleUntil(() -> results.size() == 5);
        assertEquals("OTHERKEY", payApp.started(PayService.PAY_ACTION).getStringExtra("a"));
        GnCommonConfig.sAppId = appId;
    }

    @Test
    public void b_facadesCreateTheOrderThatTheyAreGiven() throws Exception {
        GnCommplatformForStandalone standalone = GnCommplatformForStandalone.getInstance(game);
        standalone.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        GnCommplatformForCustomChannelStandalone channel = GnCommplatformForCustomChannelStandalone.getInstance(game);
        channel.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        // Both facades get an explicit order plus a listener whose own order has fee 0 and would
        // fail; both results carrying given-order show the explicit order is the one created.
        standalone.createOrder(game, new CreateOrderForStandalone("given-order", "100 gold", "6.00"), orderListener("0"));
        channel.createOrder(game, new CreateOrderForStandalone("given-order", "100 gold", "6.00"), orderListener("0"));
        PayApp.idleUntil(() -> results.size() == 2);
        for (Object order : results) {
            assertEquals("given-order", new JSONObject(((GnOrderInfo) order).getOrderInfo()).getString("out_order_no"));
        }
    }

    @Test
    public void b_orderNotCreatedReachesOnError() throws Exception {
        GnCommplatformForStandalone standalone = GnCommplatformForStandalone.getInstance(game);
        standalone.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        standalone.createOrder(game, null, orderListener("0"));
        PayApp.idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0) instanceof GnException);
        // The error message is the server's JSON answer, and its status code is checked.
        assertEquals("400010001", new JSONObject(((Exception) results.get(0)).getMessage()).getString("status"));
    }

    @Test
    public void b_loginResultReachesTheFacadesListener() throws Exception {
        GnCommplatformForStandalone standalone = GnCommplatformForStandalone.getInstance(game);
        standalone.init(game, GnEType.GAME_STANDALONE, KEY, sRsaPrivate);
        device.run(2000); // the account layer takes one login every 2 s
        standalone.loginAccount(game, 7, false, new IGnUiListener() {
            @Override
            public void onComplete(JSONObject account) {
                results.add(account.optString("na"));
            }

            @Override
            public void onCancel() {
                results.add("cancelled");
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        });
        device.await(() -> device.top() instanceof LoginActivity); // the platform app's login screen
        // Answers the login screen with result code 1001 and an account status from the stub
        // service; finishing the screen delivers the result to the facade's listener.
        device.top().setResult(1001, new Intent().putExtra("accountStatus", AccountService.signIn(KEY, "13800000000", "Player")));
        device.top().finish();
        device.await(() -> !results.isEmpty());
        // Only the account's na field is recorded.
        assertEquals("[Player]", results.toString());
    }

    @Test
    public void d_walletScreensStartThePayAppsActivities() throws Exception {
        GnCommplatformForEPay epay = GnCommplatformForEPay.getInstance(game);
        // The COMMON type needs only the app key, with no private key.
        epay.init(game, GnEType.COMMON, KEY);
        Bundle data = new Bundle();
        data.putString("from", "wallet-test");
        // The target name's prefix picks the facade method. Every wallet screen goes through
        // CommonComeFormActivity, whose intent carries the real target in target_activity_action
        // together with the caller's bundle and the app id.
        for (String target : new String[] {"MyBankCardActivity", "SetPaymentPasswordActivity", "ForgetPaymentPasswordActivity"}) {
            if (target.startsWith("My")) {
                epay.startMyBankCardActivity(game, null, data);
            } else if (target.startsWith("Set")) {
                epay.startSetPaymentPassword(game, null, data);
            } else {
                epay.startForgetPaymentPassword(game, null, data);
            }
            Intent screen = payApp.started("com.obtatec.pay.epay.components.activities.CommonComeFormActivity");
            assertEquals("com.obtatec.pay.epay.components.activities." + target, screen.getStringExtra("target_activity_action"));
            assertEquals("wallet-test", screen.getStringExtra("from"));
            assertEquals(GnCommonConfig.sAppId, screen.getStringExtra("app_id"));
        }
        // The cast gives access to the recharge starters, which are called on the implementation.
        GnCommplatformImplForBase base = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(game);
        // come_form carries the "1" passed here; the panel's recharge button below sends "2".
        base.startGoldRechargeActivity(game, "1", null, data);
        assertEquals("1", payApp.started("com.obtatec.pay.components.activities.GoldRechargeActivity").getStringExtra("come_form"));
        base.startRechargeRecordForWalletActivity(game, null, new Intent().putExtra("from", "wallet-test"));
        assertEquals("wallet-test", payApp.started("com.obtatec.pay.components.activities.RechargeRecordForWalletActivity")
                .getStringExtra("from"));

        // the pay panel of the floating window: individual centre and recharge
        MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel.findViewById(GnPublic.id.individual_center_button).performClick();
        assertEquals(GnCommonConfig.sAppId, payApp.started("com.obtatec.pay.ic.IndividualCenterActivity").getStringExtra("app_id"));
        // The panel finishes itself after starting the pay app's screen.
        assertTrue(panel.isFinishing());
        // A new panel is built, since the first one is finishing.
        panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel.findViewById(GnPublic.id.rapid_recharge_button).performClick();
        assertEquals("2", payApp.started("com.obtatec.pay.components.activities.GoldRechargeActivity").getStringExtra("come_form"));
    }
}
