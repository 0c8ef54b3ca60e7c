/*
 * Covers the floating icon that the SDK adds as a window after login. The tests check its starting
 * corner and its docking, its popup menu opening the hall's pages, and the lottery countdown drawn
 * on it. The login data in each test decides which menu marks and which countdown appear. The test
 * itself sends the broadcasts the hall would answer with, either before login ends or while a
 * countdown is running.
 */
package com.obtatec.gamesdk.floatingwindow;

import static com.obtatec.gamesdk.GameWindows.tap;
import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gamesdk.GameWindows;
import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.utils.JsonConstant;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    /**
     * A menu item is the parent of its label, so ids 38 and 39 are looked up inside that item
     * only.
     */
    private static View item(View menu, String name) {
        return (View) text(menu, name).getParent();
    }

    @Test
    public void iconShowsAtItsCornerDocksAndItsMenuOpensTheHallsPages() throws Exception {
        // giftVersion is set and helpVersion is empty, so only the gift entry is expected to show
        // id 39.
        mGame = new GameWindows("{\"versions\":{\"giftVersion\":\"4\",\"helpVersion\":\"\"}}").login();
        FloatContainView icon = mGame.window(FloatContainView.class);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        int width = Util.getScreenRect().width(), height = Util.getScreenRect().height();
        // init chose the top left corner
        assertEquals(-width / 2 + R.dimen.float_margin, at.x);
        assertEquals(-height / 2 + R.dimen.float_margin, at.y);

        long now = SystemClock.uptimeMillis();
        // A drag of 50 px right and 200 px down; only y is checked straight away, and it has moved
        // by exactly 200.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 60, 210, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 60, 210, 0));
        assertEquals(-height / 2 + R.dimen.float_margin + 200, at.y);
        // After 3.5 s idle the icon docks: edged mode is on, and x sits flush with the left edge
        // without the margin.
        mGame.device.run(3500);
        assertTrue(FloatManager.getInstance().isEdgedMode());
        assertEquals(-width / 2, at.x);

        // A tap near the icon's corner opens the menu rather than the lottery page.
        tap(icon, 5, 5);
        View menu = mGame.window(PopupView.class);
        // Inside an item, id 39 is visible for the gift entry and gone for help; clicking id 38
        // opens the entry's page.
        assertEquals(View.VISIBLE, item(menu, "礼包").findViewById(39).getVisibility());
        assertEquals(View.GONE, item(menu, "帮助").findViewById(39).getVisibility());
        item(menu, "礼包").findViewById(38).performClick();
        Intent page = mGame.started();
        assertEquals(ActivationCodeManager.ACTION_GAME_HALL_GIFT_LIST, page.getAction());
        assertEquals("float", page.getStringExtra("source"));
    }

    @Test
    public void noDrawChanceBeforeTheIconEverShowedIsTaken() throws Exception {
        // No login yet, so the answer can be timed against the service registering its receiver.
        mGame = new GameWindows("{}");
        // the game hall's answer (no draw chance) comes as the service starts, before the login ends
        Intent none = new Intent(FloatingWindowService.ACTION_ON_GET_COUNT_DOWN_END_RESULT);
        Handler handler = new Handler(Looper.getMainLooper());
        // Polls the main looper every 1 ms until a receiver for the action exists, then sends the
        // no-draw answer once; sent any earlier, the broadcast would reach no receiver.
        handler.post(new Runnable() {
            public void run() {
                if (shadowOf(mGame.device.app).hasReceiverForIntent(none)) {
                    mGame.device.app.sendBroadcast(none);
                } else {
                    handler.postDelayed(this, 1);
                }
            }
        });
        // The test passes if the icon still appears after that early answer.
        mGame.login().window(FloatContainView.class);
    }

    @Test
    public void lotteryCountsDownOnTheWheelAndOpensItsDetailPage() throws Exception {
        mGame = new GameWindows("{\"lottery\":{\"id\":\"31\",\"url\":\"https://www.game-center.example/lottery/31\","
                + "\"timeLimit\":2}}").login();
        FloatContainView icon = mGame.window(FloatContainView.class);
        // Either value is accepted because a second may already have passed when the text is first
        // read; with timeLimit 2 the text counts 00:02, 00:01, and then reaches the draw prompt.
        mGame.device.await(() -> text(icon, "00:02") != null || text(icon, "00:01") != null);
        // at zero the hall is told, and gives the account its draw
        mGame.device.await(() -> text(icon, "点击抽奖") != null);

        // Taps 10 px beyond float_size horizontally; this opens the lottery page rather than the
        // menu.
        tap(icon, R.dimen.float_size + 10, 10);
        Intent page = mGame.started();
        assertEquals("gn.com.android.gamehall.action.LOTTERY_DRAW_DETAIL", page.getAction());
        assertEquals("https://www.game-center.example/lottery/31", page.getStringExtra("url"));
        assertEquals("31", page.getStringExtra("eventId"));
    }

    @Test
    public void aNewLotteryEventReplacesTheCountdownWhoseEndLetsTheCpuSleep() throws Exception {
        mGame = new GameWindows("{\"lottery\":{\"id\":\"31\",\"timeLimit\":60}}").login();
        FloatContainView icon = mGame.window(FloatContainView.class);
        // A held wake lock shows the 60 s countdown is running.
        mGame.device.await(() -> ShadowPowerManager.getLatestWakeLock().isHeld()); // counting down
        // the hall's event again, with less time left
        mGame.device.app.sendBroadcast(new Intent(FloatingWindowService.ACTION_ON_GET_LOTTERY_DRAW_INFO)
                .putExtra(JsonConstant.COUNT_DOWN_EVENT_INFO, "{\"id\":\"31\",\"timeLimit\":3}"));
        // idle delivers the broadcast, and one more second moves the new 3 s countdown to 00:02;
        // this shows the old 60 s countdown no longer drives the text.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(text(icon, "00:02")); // one step a second
        mGame.device.await(() -> text(icon, "点击抽奖") != null);
        // Once the replacing countdown ends, the wake lock is released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
