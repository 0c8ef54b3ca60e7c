/*
 * Checks the guardian time limit. Login data turns it on with an interval of 2, and the limit
 * dialog must show only once enough time has passed. The main looper is advanced by hand, so the
 * wait takes no real time.
 */
package com.obtatec.gamesdk.supervise;

import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.obtatec.gamesdk.GameWindows;
import com.obtatec.gamesdk.floatingwindow.FloatContainView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SuperviseTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    @Test
    public void limitDialogShowsAfterTheGuardiansMinutes() throws Exception {
        mGame = new GameWindows("{\"guardian\":{\"status\":\"open\",\"timeInterval\":2}}").login();
        mGame.window(FloatContainView.class);
        mGame.device.run(2000); // the guardian's setting arrives
        // After 150 s the limit dialog has not shown yet; by 190 s it has, so its trigger falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SuperviseDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SuperviseDialog && dialog.isShowing());
        // The dialog must carry the customer-service button label.
        assertNotNull(text(dialog.getWindow().getDecorView(), "联系客服"));
    }
}
