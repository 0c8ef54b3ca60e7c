/*
 * Checks the anti-addiction reminder. Login data turns it on with an interval of 2, and the SDK
 * schedules an AlarmManager alarm two hours ahead. Firing that alarm's PendingIntent by hand shows
 * the tip beside the floating icon. The tip closes by itself, and a tip fired while the icon is
 * being dragged is held back until the icon docks again.
 */
package com.obtatec.gamesdk.antictiontip;

import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obtatec.gamesdk.GameWindows;
import com.obtatec.gamesdk.floatingwindow.FloatContainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AddtictionTipTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    @Test
    public void tipShowsBesideTheDockedIconEveryNHours() throws Exception {
        mGame = new GameWindows("{\"antiAddiction\":{\"openStatus\":\"1\",\"timeInterval\":2}}").login();
        FloatContainView icon = mGame.window(FloatContainView.class);
        ShadowAlarmManager alarms = shadowOf(mGame.device.app.getSystemService(AlarmManager.class));
        mGame.device.await(() -> alarms.peekNextScheduledAlarm() != null);
        // Time left until the alarm fires, compared in seconds with 60 s slack, so any value from
        // 7140 to 7260 passes.
        long left = alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
        assertEquals(2 * 3600, left / 1000, 60); // 2 hours from now

        // 3.5 s without touch lets the icon dock at the edge before the tip is fired.
        mGame.device.run(3500); // the icon docks
        alarms.peekNextScheduledAlarm().operation.send();
        AddtictionTipView tip = mGame.window(AddtictionTipView.class);
        assertNotNull(text(tip, "防沉迷提示:"));
        // The tip closes by itself within 5.5 s.
        mGame.device.run(5500);
        assertNull(mGame.find(AddtictionTipView.class));

        // a tip while the icon is moved waits until it docks again
        long now = SystemClock.uptimeMillis();
        // Down, a move 100 px lower, then up: a drag that takes the icon off its docked place.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 110, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 110, 0));
        alarms.peekNextScheduledAlarm().operation.send();
        // One second after firing, the icon has not docked yet, so no tip is shown; the window
        // call that follows expects the tip once docking completes.
        mGame.device.run(1000);
        assertNull(mGame.find(AddtictionTipView.class));
        assertNotNull(mGame.window(AddtictionTipView.class));
    }
}
