/*
 * Robolectric tests of GamePayer.pay against a simulated device, pay app and stub server. Each
 * test sets the answer code the pay service returns, pays an order, and waits until the callback
 * has added "paid", "cancelled" or "failed …" to results. payApp.flags gains one entry per payment
 * screen started, so payments can be counted even when no callback fires. tearDown clears the
 * answer, so each test starts from the service's default answer.
 */
package com.obtatec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.ticket.TicketManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.pay.gsp.IGnPay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;
import stubs.host.PayApp;
import stubs.payapp.PayService;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GamePayerTest {

    private final Device device = new Device();
    private final PayApp payApp = new PayApp(device.app);
    /**
     * A CopyOnWriteArrayList lets the waiting lambdas read results while the callbacks add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity game;
    private GamePayer payer;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        device.installPlatformApp();
        game = device.launch(Activity.class);
        GamePlatform.init(game, "PAYTEST");
        device.run(200);
        payer = new GamePayer(game);
    }

    @After
    public void tearDown() {
        PayService.setAnswerForTest(null);
        NetworkUtil.cancleTimer();
        TicketManager.getInstance().hide(); // while its window is still there
    }

    private void pay(String orderNo) throws Exception {
        OrderInfo order = new OrderInfo();
        order.setOutOrderNo(orderNo);
        order.setSubmitTime("20260101120000");
        payer.pay(order, payer.new GamePayCallback() {
            @Override
            public void onPaySuccess() {
                results.add("paid");
            }

            @Override
            public void onPayCancel() {
                results.add("cancelled");
            }

            @Override
            public void onPayFail(String description) {
                results.add("failed " + description);
            }
        });
    }

    /**
     * Scans every shown window for a ticket_num view whose text equals amount, so a ticket shown
     * in any window counts.
     */
    private static boolean ticketShows(String amount) {
        for (View window : Device.windows()) {
            View num = window.findViewById(R.id.ticket_num);
            if (num instanceof TextView && amount.equals(((TextView) num).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidOrderReachesOnPaySuccessAndShowsTheGiftTickets() throws Exception {
        PayService.setAnswerForTest("9000");
        pay("order-a");
        PayApp.idleUntil(() -> !results.isEmpty());
        assertEquals("[paid]", results.toString());
        // Exactly one payment screen was started for this order, recorded with flag 1.
        assertEquals("[1]", payApp.flags.toString());
        Intent payScreen = payApp.started(PayService.PAY_ACTION);
        assertTrue(payScreen.getStringExtra("order").contains("\"out_order_no\":\"order-a\""));
        assertEquals(game.getPackageName(), payScreen.getStringExtra("packageName"));
        // the tickets of ticket.consume in stubs/server.properties, 3 s after the payment
        device.await(() -> ticketShows("10"));
    }

    @Test
    public void payAppWithoutItsBillingServiceFailsThePayment() throws Exception {
        shadowOf(device.app).declareActionUnbindable(IGnPay.class.getName());
        pay("order-unbound");
        PayApp.idleUntil(() -> !results.isEmpty());
        // The bind failure reaches onPayFail with the SDK's own message instead of a result code.
        assertEquals("[failed 支付服务绑定失败]", results.toString());
    }

    @Test
    public void cancelFailureAndTheUpdateCodes() throws Exception {
        pay("order-cancel"); // the stand-in's own answer
        PayApp.idleUntil(() -> results.size() == 1);
        PayService.setAnswerForTest("4000");
        pay("order-fail");
        PayApp.idleUntil(() -> results.size() == 2);
        assertEquals("[cancelled, failed 4000]", results.toString());
        // while the pay app updates itself, no answer; the next onResume pays the order again
        for (String updating : new String[] {"6000", "6003"}) {
            PayService.setAnswerForTest(updating);
            // The count is taken before paying, so the wait below ends once this order's screen
            // has started; for example, 2 flags before order-6000 means waiting for 3.
            int payments = payApp.flags.size() + 1;
            pay("order-" + updating);
            PayApp.idleUntil(() -> payApp.flags.size() == payments);
            device.run(300);
            // No callback has arrived yet: an update code leaves the order pending.
            assertEquals(2, results.size());
            PayService.setAnswerForTest(null);
            // With the answer cleared, the repeat payment made by onResume gets the default
            // answer, which arrives as a third result, "cancelled".
            payer.onResume();
            PayApp.idleUntil(() -> results.size() == 3);
            // Removing that result puts results back at two entries for the next pass of the loop.
            assertEquals("cancelled", results.remove(2));
        }
        // Six screens in all: one each for cancel and fail, and two for each update code (the
        // first payment and the repeat from onResume).
        assertEquals(6, payApp.flags.size());
    }
}
