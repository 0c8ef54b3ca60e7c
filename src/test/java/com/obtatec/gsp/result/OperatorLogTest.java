package com.obtatec.gsp.result;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
        try {
            GnResultCode.addResult(game, new GnBaseAd(), GnResultCode.UNKNOWN_ERROR, new IllegalStateException("boom"));
            long end = System.currentTimeMillis() + 30000;
            while (!printed.toString().contains("operator log of app OPLOG00APP") && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(printed.toString().contains("operator log of app OPLOG00APP"));
            assertTrue(printed.toString().contains("anErrorIsSentAsOperatorLog")); // the stack of the error
        } finally {
            System.setOut(console);
        }
    }
}
