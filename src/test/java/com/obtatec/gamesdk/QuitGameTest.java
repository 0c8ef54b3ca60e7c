/*
 * Drives the quit flow end to end under Robolectric. A stub server supplies the quit text, the
 * platform app is installed, and a game activity initialises the SDK. After that, each quitGame
 * call opens a fresh QuitDialog, and the shared callback records that dialog's answer in results.
 * The test needs the init to have fetched the text before the first dialog opens, and it needs
 * each answer to close its dialog so the next quit call can show another.
 */
package com.obtatec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.ui.QuitDialog;
import com.obtatec.gamesdk.ui.QuitInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Device;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuitGameTest {

    /** quit.content of stubs/server.properties. */
    private static final String QUIT_TEXT = "Visit the game hall today: daily tasks earn points.";

    private final Device device = new Device();
    /**
     * Each callback appends its word here, so the order of all answers can be checked at once as a
     * single string.
     */
    private final List<String> results = new ArrayList<>();
    private final QuitGameCallback callback = new QuitGameCallback() {
        @Override
        public void onQuit() {
            results.add("quit");
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    /**
     * Starts a quit, lets 100 ms pass so the dialog can show, then takes the latest dialog
     * Robolectric recorded; the cast fails if anything other than a QuitDialog was shown last.
     */
    private QuitDialog quit(Activity game) {
        GamePlatform.quitGame(game, callback);
        device.run(100);
        return (QuitDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void quitDialogShowsTheFetchedTextAndItsButtonsAnswer() throws Exception {
        StubServer.startOnce();
        device.installPlatformApp();
        Activity game = device.launch(Activity.class);
        GamePlatform.init(game, "QUITTEST");
        // Waits until the stub server's text has arrived, so the first dialog already shows it
        // rather than an earlier value.
        device.await(() -> QUIT_TEXT.equals(QuitInfoManager.getInstance().getQuitContent()));

        quit(game);
        assertNotNull(Device.find(QUIT_TEXT, false));
        device.tap("退出");
        // Walks content, then its first child, then that child's first child, to reach the title
        // row; the row's first child is the close icon.
        ViewGroup title = (ViewGroup) ((ViewGroup) ((ViewGroup) quit(game).findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        title.getChildAt(0).performClick(); // the close icon
        quit(game).onBackPressed();
        QuitDialog dialog = quit(game);
        device.tap("逛游戏大厅");
        // The quit button, the close icon and the back press give quit, cancel, cancel; the final
        // tap on the hall button adds no entry, since only three are recorded.
        assertEquals("[quit, cancel, cancel]", results.toString());
        assertFalse(dialog.isShowing());
        Intent hall = shadowOf(device.app).getNextStartedActivity();
        assertEquals(ActivationCodeManager.ACTION_GAME_HALL_HOME_PAGE, hall.getAction());
        assertEquals("gamesdk", hall.getStringExtra("source"));
    }
}
