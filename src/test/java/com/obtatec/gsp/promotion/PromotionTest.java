/*
 * Drives the promotion flow on a simulated device: queryPromotion reports through a callback, an
 * overlay window appears, tapping it starts the pay app's promotion screen, and a later result
 * query opens the result screen. The promotion text comes from the static
 * AccountService.sPromotionTitle, which the test sets before querying and the @After method resets
 * to null. Callback outcomes collect in results and are taken out one at a time by queryPromotion.
 * The overlay is found by scanning Device.windows() for a MarqueeTextView, and a null result means
 * it is closed.
 */
package com.obtatec.gsp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.GnCommplatformForStandalone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Device;
import stubs.platform.AccountService;

/** The promotion window: queryPromotion against the platform app stand-in, the overlay, its tap, the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromotionTest {

    /**
     * Callbacks may fire off the test thread, so a copy-on-write list holds their outcomes;
     * queryPromotion removes the head, which leaves the list empty between queries.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Device device;
    private Activity game;

    @Before
    public void start() {
        device = new Device();
        device.installPlatformApp();
        game = device.launch(Activity.class);
    }

    @After
    public void noPromotionAnyMore() {
        // The title is static, so without this reset it would carry over into
        // noPromotionShowsNothing, which expects no promotion.
        AccountService.sPromotionTitle = null;
    }

    @Test
    public void promotionShowsTheOverlayWhoseTapOpensThePayApp() throws Exception {
        AccountService.sPromotionTitle = "Red packets for today's players";
        assertEquals("hasNewPromotion", queryPromotion());
        device.await(() -> overlay() != null);
        device.run(2500); // the title comes after the intro animation
        MarqueeTextView overlay = overlay();
        assertEquals("Red packets for today's players", overlay.getText().toString());
        // a toast window from Android 6 on, which needs no overlay permission
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        // Writes the overlay as a PNG under target/ for a visual check; no assertion reads the
        // file.
        save(overlay, new File("target/promotion-overlay.png"));

        overlay.performClick();
        // getNextStartedActivity consumes the intent, so the later poll with
        // peekNextStartedActivity can only see the result screen's start.
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.obtatec.gsp.pay.components.activities.PromotionActivity", opened.getAction());
        assertTrue(opened.getStringExtra("promotion").contains("Red packets"));
        // After the tap the overlay window must be gone within 300 ms of device time.
        device.run(300);
        assertNull(overlay());

        // the pay app (platform 4.0.10.a here) is new enough to show the result screen
        device.installPlatformApp("4.0.10.a");
        // The result screen may be started from another thread, hence the real-time poll: up to
        // 200 tries of 10 ms, about 2 s. peek leaves the intent in place for the read below.
        GnCommplatformImplForBase.getInstance(game).queryPromotionResult(game, "RP1");
        for (int i = 0; i < 200 && shadowOf(game.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.obtatec.gsp.pay.components.activities.QueryPromotionActivity", opened.getAction());
        // The result screen receives the id passed to queryPromotionResult.
        assertEquals("RP1", opened.getStringExtra("red_package_id"));
    }

    @Test
    public void noPromotionShowsNothing() {
        assertEquals("noPromotion", queryPromotion());
        device.run(300);
        assertNull(overlay());
    }

    /**
     * Starts a query and blocks on device.await until one outcome is recorded, then returns it:
     * the name of the callback method that ran, or the exception's toString on error.
     */
    private String queryPromotion() {
        GnCommplatformForStandalone.getInstance(game).queryPromotion(game, new GnPromotionCallback() {
            public void hasNewPromotion() {
                results.add("hasNewPromotion");
            }

            public void noPromotion() {
                results.add("noPromotion");
            }

            public void onError(Exception e) {
                results.add(e.toString());
            }
        });
        device.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Returns the first MarqueeTextView among the device's windows, or null when none is shown.
     */
    private static MarqueeTextView overlay() {
        for (View window : Device.windows()) {
            if (window instanceof MarqueeTextView) {
                return (MarqueeTextView) window;
            }
        }
        return null;
    }

    /**
     * Draws the view at its current size, so it must already be laid out; a width or height of
     * zero makes createBitmap throw.
     */
    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
