package com.zaltavia.statistics;

import static com.zaltavia.statistics.StatsDb.await;
import static com.zaltavia.statistics.StatsDb.count;
import static com.zaltavia.statistics.StatsDb.errorRepeats;
import static com.zaltavia.statistics.StatsDb.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.error.CrashHandler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Console;
import stubs.server.StubServer;

/** The library's jobs a-d through ZaltaViaAgent; d against the stats server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZaltaViaAgentTest {

    /**
     * The activity passed to every agent call; rebuilt before each test.
     */
    private Activity game;

    @Before
    public void init() {
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a device has an Android id; the upload falls back on it when there is no IMEI
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ZaltaViaAgent.init(game, "test-app", "test-channel");
    }

    @Test
    public void a_resumeAndPauseKeepOrStartSessions() throws Exception {
        // With a 60 s window, a resume soon after a pause continues the session, so the second
        // resumeAndPause must return the same session id.
        ZaltaViaAgent.setContinueSessionMillis(60 * 1000);
        String session = resumeAndPause();
        assertEquals("Activity", latest("activity", "name"));
        assertEquals(session, resumeAndPause());

        // A zero window makes the next resume start a new session. The 5 ms sleep makes sure some
        // time has passed since the last pause.
        ZaltaViaAgent.setContinueSessionMillis(0);
        Thread.sleep(5);
        ZaltaViaAgent.onResume(game);
        // Polls because the session row is written off the test thread. Any id that differs from
        // the closed session means a new one has started.
        await(() -> !session.equals(latest("session", "session_id")));
        assertEquals("0", latest("session", "is_launch")); // a session follows, not a first launch
        ZaltaViaAgent.setContinueSessionMillis(30 * 1000);
    }

    /** Resumes and pauses the game; returns the session that the pause closed. */
    private String resumeAndPause() throws InterruptedException {
        ZaltaViaAgent.onResume(game);
        Thread.sleep(5);
        // Taken just before the pause, so only a quit time written by this pause can reach it. An
        // older row's time is smaller and keeps the wait going.
        long pausedAt = System.currentTimeMillis();
        ZaltaViaAgent.onPause(game);
        // Until a quit time exists, parseLong gets null and throws, and await counts that as not
        // yet.
        await(() -> Long.parseLong(latest("session", "last_quit_time")) >= pausedAt);
        return latest("session", "session_id");
    }

    @Test
    public void b_eventsAndPagesWriteAppEventRows() throws Exception {
        // A single-entry map whose value is an Integer, not a string; the LIKE at the end only
        // needs "level" somewhere before "7" in para_map.
        Map<String, Object> params = Collections.<String, Object>singletonMap("level", 7);
        ZaltaViaAgent.onEvent(game, "b_plain");
        ZaltaViaAgent.onEvent(game, "b_label", "gold");
        ZaltaViaAgent.onEvent(game, "b_params", "gold", params);
        ZaltaViaAgent.onPageStart(game, "b_page");
        ZaltaViaAgent.onPageEnd(game, "b_page");
        // The test waits only for the page row, which comes from the last call, and then counts
        // the three event rows without waiting.
        await(() -> count("app_event", "event_id = 'newPage' AND para_map LIKE '%b_page%'") == 1);
        assertEquals(1, count("app_event", "event_id = 'b_plain' AND event_label = ''"));
        assertEquals(1, count("app_event", "event_id = 'b_label' AND event_label = 'gold'"));
        assertEquals(1, count("app_event", "event_id = 'b_params' AND para_map LIKE '%level%7%'"));
    }

    @Test
    public void c_errorsAreStoredOnceWithTheirRepeatCount() throws Exception {
        // The same exception instance is reported twice. The test expects one error_report row
        // with repeat 2, not two rows.
        Exception handled = new IllegalStateException("c_handled");
        ZaltaViaAgent.onError(game, handled);
        ZaltaViaAgent.onError(game, handled);
        await(() -> errorRepeats("c_handled").equals(Arrays.asList(2)));

        // uncaught exceptions are stored while reporting is on, and always passed on
        await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        List<Throwable> passedOn = new CopyOnWriteArrayList<Throwable>();
        // Puts a recorder in CrashHandler's private defaultHandler field, so crashes that are
        // passed on are counted and never reach the runner's own handler.
        Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        previous.set(Thread.getDefaultUncaughtExceptionHandler(), (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        ZaltaViaAgent.setReportUncaughtExceptions(true);
        crash("c_uncaught");
        await(() -> errorRepeats("c_uncaught").equals(Arrays.asList(1)));
        ZaltaViaAgent.setReportUncaughtExceptions(false);
        crash("c_unreported");
        // A handled error reported after the unreported crash. c_unreported is checked only once
        // this row has appeared.
        ZaltaViaAgent.onError(game, new IllegalStateException("c_after"));
        await(() -> errorRepeats("c_after").size() == 1);
        assertTrue(errorRepeats("c_unreported").isEmpty());
        // Both crashes, the reported one and the unreported one, reached the recorder.
        assertEquals(2, passedOn.size());
        ZaltaViaAgent.setReportUncaughtExceptions(true);
    }

    private static void crash(String message) throws InterruptedException {
        // The exception leaves run and goes to the default uncaught-exception handler. join
        // returns only after the thread, and so the handler, has finished.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void d_pausedSessionIsUploadedAndTheConfigSynced() throws Exception {
        // The try-with-resources closes the Console at the end, which puts System.out back.
        StubServer.startOnce();
        try (Console printed = new Console()) {
            // nanoTime makes the event id unique, so counting by id ignores other app_event rows.
            String id = "d_" + System.nanoTime();
            ZaltaViaAgent.onResume(game);
            ZaltaViaAgent.onEvent(game, id);
            // The row must exist before the pause, so that the upload the pause starts can carry
            // it.
            await(() -> count("app_event", "event_id = ?", id) == 1);
            ZaltaViaAgent.onPause(game);
            // the stand-in prints the event and answers 900: its config version (2) is newer
            await(() -> printed.printed().contains("app_event " + id + ","));
            // After the server accepts the batch, the uploaded row is deleted.
            await(() -> count("app_event", "event_id = ?", id) == 0);
            await(() -> ConfigManager.getInstance().getConfigVersion() == 2);
        }
    }
}
