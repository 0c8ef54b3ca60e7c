/*
 * Test fixture for the SDK's in-game windows. The constructor resets the window singletons and the
 * platform's last-login time by reflection, then writes the JSON data that the game-center stub
 * answers from. login starts the game once, starting FloatingWindowService through Robolectric and
 * passing the other queued service starts on, then signs the account in and waits for the login
 * callback. end undoes this. The static text, click and tap helpers find and act on views inside
 * the shown windows.
 */
package com.obtatec.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.antictiontip.AddtictionTipManager;
import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.floatingwindow.PopupManager;
import com.obtatec.gamesdk.notice.NoticeManager;
import com.obtatec.gamesdk.ticket.TicketManager;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.service.account.AccountImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubs.gamehall.GameHall;
import stubs.host.Device;
import stubs.platform.AccountService;
import stubs.server.StubServer;

/**
 * Test helper of the in-game windows: a game that inits the SDK, runs its FloatingWindowService
 * as the system does and logs a new account in at the platform app stand-in, with the game hall
 * stand-in installed and the game-center stand-in answering from the given data.
 */
public final class GameWindows {

    /**
     * Counts fixtures in this JVM so that each one gets a distinct account number.
     */
    private static int sAccounts;
    public final Device device = new Device();
    /**
     * Builds the number from "139", four digits of nanoTime modulo 10000 and the counter padded to
     * four; for example, nanoTime ending in 0042 and the first fixture give "13900420001".
     */
    public final String account = String.format("139%04d%04d", System.nanoTime() % 10000, ++sAccounts);
    public Activity game;
    private ServiceController<FloatingWindowService> mService;

    public GameWindows(String data) throws Exception {
        // A new process: the window singletons drop the app and views of an earlier test, and the
        // platform forgets the time of the last login.
        for (Class<?> type : new Class<?>[] {FloatManager.class, PopupManager.class, NoticeManager.class,
                ActivationCodeManager.class, AddtictionTipManager.class, TicketManager.class, WindowManagerHelper.class,
                AccountImpl.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // AccountImpl keeps its instance, and only its mClickTime is zeroed, so the next login
            // is not dropped for coming too soon after an earlier test's; every other singleton is
            // set to null so that it is rebuilt.
            if (type == AccountImpl.class && instance.get(null) != null) {
                Field clickTime = type.getDeclaredField("mClickTime");
                clickTime.setAccessible(true);
                clickTime.set(instance.get(null), 0L);
            } else if (type != AccountImpl.class) {
                instance.set(null, null);
            }
        }
        data(data);
        StubServer.startOnce();
    }

    /** The data that the game-center stand-in answers from from now on. */
    public void data(String data) throws IOException {
        // Each call writes a new temp file, deleted at JVM exit, and points the property at it, so
        // calling data again swaps the answers.
        File file = File.createTempFile("gamecenter", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("gamecenter.data", file.getPath());
    }

    /** Starts the game (once) and logs the account in; the windows then come on the service's ticks. */
    public GameWindows login() {
        if (game != null) {
            device.run(2100); // the platform takes no second login within 2 s of the last
        } else {
            device.installPlatformApp();
            GameHall.install(device.app);
            game = device.launch(Activity.class);
            GamePlatform.init(game, "DEEP56WLZI95PRXHHQ");
            List<Intent> others = new ArrayList<Intent>();
            // Drains every service start that init queued; only the first FloatingWindowService
            // intent becomes a running service, and later starts of it are dropped.
            for (Intent start; (start = shadowOf(device.app).getNextStartedService()) != null;) {
                if (start.getComponent() == null
                        || !start.getComponent().getClassName().equals(FloatingWindowService.class.getName())) {
                    others.add(start);
                } else if (mService == null) {
                    mService = Robolectric.buildService(FloatingWindowService.class, start).create().startCommand(0, 1);
                }
            }
            // These services are restarted only after the drain, because starting them inside the
            // loop would queue them again and the loop would never end.
            for (Intent other : others) {
                device.app.startService(other); // for the device
            }
        }
        // Signs the account in at the platform before the SDK login asks for it.
        AccountService.signIn(null, account, "Tester");
        // A one-element array lets the anonymous listener set the flag that the await reads.
        final boolean[] done = new boolean[1];
        GamePlatform.loginAccount(game, true, new GamePlatform.LoginListener() {
            public void onSuccess(AccountInfo accountInfo) {
                done[0] = true;
            }

            public void onCancel() {
            }

            public void onError(Exception e) {
            }
        });
        device.await(() -> done[0]);
        device.run(200); // the windows that the login closed go
        return this;
    }

    /** Ends the game: its service ends, and its process with the login. */
    public void end() {
        if (mService != null) {
            mService.destroy();
        }
        // Resets the static login flag and logs the account out, so the next fixture starts logged
        // out.
        FloatingWindowService.setGameLoginFlag(false);
        new AccountService().logoutAccount(null);
        System.clearProperty("gamecenter.data");
    }

    /** The shown window of that class; fails after 20 s without one. */
    public <T extends View> T window(Class<T> type) {
        device.await(() -> find(type) != null);
        return find(type);
    }

    public <T extends View> T find(Class<T> type) {
        for (View window : Device.windows()) {
            if (type.isInstance(window)) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The shown view under root that shows the text (or hint), or null. */
    public static TextView text(View root, String text) {
        // A view matches by its text or by its hint; the search is depth-first and returns the
        // first shown match in child order.
        if (root.isShown() && root instanceof TextView && (((TextView) root).getText().toString().equals(text)
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        TextView view = text(root, text);
        // Fails the test when no shown view has the text, or when performClick reports that no
        // click listener ran.
        assertTrue("shows " + text, view != null && view.performClick());
    }

    /** A finger's tap at x, y of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, give the view a complete tap, so a
        // click or touch handler at that spot fires.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next activity that the SDK started, e.g. a page of the game hall. */
    public Intent started() {
        // Each call removes and returns the next queued activity start, so repeated calls walk
        // through them in order and return null when none are left.
        return shadowOf(device.app).getNextStartedActivity();
    }
}

