/*
 * Checks that an error recorded through GnResultCode.addResult reaches the stub update server as
 * an operator log tagged with the app id given to init, and that a log entry already sent is not
 * sent again. The only thing the test observes is the console output captured by Console. Each
 * error is recognised in the printed lines by its top stack frame.
 */
package com.obtatec.gsp.result;

import android.app.Activity;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;


import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Console;
import stubs.host.Device;
import stubs.server.StubServer;

/** A command's error reaches the update server once, as an operator log carrying the app id. */
@RunWith(RobolectricTestRunner.class)
public class OperatorLogTest {

    @Test
    public void anErrorIsSentAsOperatorLog() throws Exception {
        StubServer.startOnce();
        Device device = new Device();
        Activity game = device.launch(Activity.class);
        GnCommplatformForStandalone.getInstance(game).init(game, GnEType.GAME_STANDALONE, "OPLOG00APP", "");
        Exception first = new IllegalStateException("boom");
        Exception second = new IllegalStateException("again");
        // The two exceptions are created on different lines, so their top frames tell their log
        // entries apart.
        String firstAt = first.getStackTrace()[0].toString(), secondAt = second.getStackTrace()[0].toString();
        try (Console printed = new Console()) {
            GnResultCode.addResult(game, new GnBaseAd(), GnResultCode.UNKNOWN_ERROR, first);
            // one line of the stand-in: the request's app id and, in the log, the stack of this error
            device.await(() -> printed.printed().lines().anyMatch(line -> line.contains("operator log of app OPLOG00APP")
                    && line.contains(firstAt)));
            // once its answer is in, a sent entry has left the queue: the next error's log goes out without it
            device.run(1000);
            GnResultCode.addResult(game, new GnBaseAd(), GnResultCode.UNKNOWN_ERROR, second);
            device.await(() -> printed.printed().lines().anyMatch(line -> line.contains(secondAt)));
            // Exactly one printed line holds the first error's frame, so the log sent for the
            // second error did not repeat the first.
            assertEquals(1, printed.printed().lines().filter(line -> line.contains(firstAt)).count());
        }
    }
}
