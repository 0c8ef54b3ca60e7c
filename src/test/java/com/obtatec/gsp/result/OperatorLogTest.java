package com.obtatec.gsp.result;

import android.app.Activity;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Console;
import stubs.host.Device;
import stubs.server.StubServer;

/** A command's error reaches the update server as an operator log carrying the app id. */
@RunWith(RobolectricTestRunner.class)
public class OperatorLogTest {

    @Test
    public void anErrorIsSentAsOperatorLog() throws Exception {
        StubServer.startOnce();
        Device device = new Device();
        Activity game = device.launch(Activity.class);
        GnCommplatformForStandalone.getInstance(game).init(game, GnEType.GAME_STANDALONE, "OPLOG00APP", "");
        try (Console printed = new Console()) {
            GnResultCode.addResult(game, new GnBaseAd(), GnResultCode.UNKNOWN_ERROR, new IllegalStateException("boom"));
            // one line of the stand-in: the request's app id and, in the log, the stack of this error
            device.await(() -> printed.printed().lines().anyMatch(line -> line.contains("operator log of app OPLOG00APP")
                    && line.contains("anErrorIsSentAsOperatorLog")));
        }
    }
}
