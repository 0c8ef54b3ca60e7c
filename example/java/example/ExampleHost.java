/*
 * Splits the steps into server settings, a platform flag and a play list. It then starts
 * StubServer with all the settings, builds the Device with PayApp and GameHall, launches
 * DemoGameActivity and plays each step. After the launch, and after each step, the device runs for
 * a short time. saveNew then prints new toasts and saves a PNG of each window it has not saved
 * before, so the files follow the order in which windows appear. shots numbers every file, so the
 * names sort in the order they were taken.
 */
package example;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gamehall.GameHall;
import stubs.host.Device;
import stubs.host.PayApp;
import stubs.server.StubServer;

/**
 * The example host: runs DemoGameActivity under Robolectric with the stand-ins (the stub server
 * through the hosts file, the platform app installed or not) and plays the user from the steps in
 * -Dsteps, a file or steps separated by ';'. Steps, one a line, '#' starts a comment:
 * <pre>
 *   server KEY=VALUE    a setting of the stand-in server (all are taken before the start)
 *   platform missing    leave the platform app out, to take the install path (default: installed)
 *   tap TEXT            tap the view showing TEXT (text, hint or description), topmost window first
 *   type HINT=TEXT      type TEXT into the field with that hint
 *   touch WINDOW X Y    a finger's tap at X,Y (pixels) of the window named so (as its screenshots)
 *   back                the back key, to the topmost window
 *   wait [MS]           let the device run (default 1000 ms)
 *   idle MS             let the device's clock run MS at once: its timers and alarms fire, no real
 *                       time passes
 *   screenshot          save a PNG of each window on the screen
 * </pre>
 * Each window is also saved when it first shows; the PNGs go to target/example/. Toasts are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost {

    /**
     * Created before the server starts, so every later save has its directory.
     */
    private final File out = new File("target/example");
    /**
     * IdentityHashMap compares keys with ==, so each window object counts once, whatever its
     * equals does.
     */
    private final Map<View, Boolean> saved = new IdentityHashMap<>();
    /**
     * Counts every PNG written, by saveNew and by screenshot alike, and becomes the file name's
     * two-digit prefix.
     */
    private int shots;
    /**
     * The number of toasts already printed; saveNew prints from here up to
     * ShadowToast.shownToastCount().
     */
    private int toasts;
    private Device device;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "example/login.steps");
        // A value that names an existing file is read line by line. Otherwise it is split on ';',
        // so "tap Login;wait" becomes two steps.
        List<String> lines = new File(steps).isFile() ? Files.readAllLines(new File(steps).toPath())
                : Arrays.asList(steps.split(";"));
        List<String> settings = new ArrayList<>();
        boolean platform = true;
        List<String> play = new ArrayList<>();
        for (String line : lines) {
            // Everything from the first '#' on is dropped, including a '#' inside the text of a
            // tap or type step.
            line = line.replaceAll("#.*", "").trim();
            // server and platform lines are taken out of the play list wherever they stand,
            // because the server and device are set up once, before the first step.
            if (line.startsWith("server ")) {
                // substring(7) drops "server ", so "server A=1" gives "A=1".
                settings.add(line.substring(7).trim());
            } else if (line.equals("platform missing")) {
                platform = false;
            } else if (!line.isEmpty()) {
                play.add(line);
            }
        }
        out.mkdirs();
        StubServer.startOnce(settings.toArray(new String[0]));
        ShadowAlarmManager.setAutoSchedule(true); // the device's alarms fire as its clock runs
        device = new Device();
        new PayApp(device.app); // the pay service of the platform app, bound once it is installed
        GameHall.install(device.app); // answers the lottery broadcasts of the in-game windows
        if (platform) {
            device.installPlatformApp();
        }
        System.out.println("example: platform app " + (platform ? "installed" : "missing"));
        device.launch(DemoGameActivity.class);
        // Lets the activity lay out and draw before its first window is saved.
        device.run(500);
        saveNew();
        for (String step : play) {
            System.out.println("step: " + step);
            play(step);
            // Each step gets 300 ms of device time, so its effects show before saveNew looks at
            // the windows.
            device.run(300);
            saveNew();
        }
    }

    private void play(String step) throws IOException {
        // The command is the first word and the argument is the trimmed rest. For "type Amount =
        // 6" that gives "type" and "Amount = 6".
        String command = step.split("\\s+")[0];
        String argument = step.substring(command.length()).trim();
        switch (command) {
        case "tap":
            device.tap(argument);
            break;
        case "type":
            // Splits at the first '=', so TEXT may itself contain '='. A step with no '=' makes
            // substring(0, -1) throw StringIndexOutOfBoundsException.
            int eq = argument.indexOf('=');
            device.type(argument.substring(0, eq).trim(), argument.substring(eq + 1).trim());
            break;
        case "back":
            // The last of Device.windows() counts as the topmost. The key goes down and then up,
            // as a real press does.
            List<View> windows = Device.windows();
            View top = windows.get(windows.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            break;
        case "wait":
            device.run(argument.isEmpty() ? 1000 : Long.parseLong(argument));
            break;
        case "touch":
            String[] at = argument.split("\\s+");
            for (View window : Device.windows()) {
                // There is no break, so every window with that name gets the tap.
                if (nameOf(window).equals(at[0])) {
                    long now = SystemClock.uptimeMillis();
                    float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
                    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    // The up event is stamped 50 ms after the down, at the same point, so the
                    // views see a short press there.
                    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
            break;
        case "idle":
            // Moves the main looper's clock on and runs whatever falls due, without going through
            // device.run as wait does.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(argument)));
            break;
        case "screenshot":
            // Saves every window again, including ones saveNew already saved, each under a new
            // number.
            for (View window : Device.windows()) {
                save(window);
            }
            break;
        default:
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private void saveNew() throws IOException {
        // The count covers every toast, but only the latest text can be read. When several toasts
        // come in one step, the latest text is printed once for each of them.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (View window : Device.windows()) {
            // put returns null only the first time a window is added, so saveNew saves each window
            // once.
            if (saved.put(window, true) == null) {
                save(window);
            }
        }
    }

    private void save(View window) throws IOException {
        // A window that hasn't been laid out has zero size, and a bitmap can't be made for it. It
        // uses no number, but saveNew has already marked it saved.
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // %02d pads the count to two digits: the third shot of a window named X is 03-X.png.
        File file = new File(out, String.format("%02d-%s.png", ++shots, nameOf(window)));
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: " + file);
    }

    private static String nameOf(View window) {
        // Shown dialogs are matched by their decor view first. An anonymous dialog class has an
        // empty simple name and is called "Dialog".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return dialog.getClass().getSimpleName().isEmpty() ? "Dialog" : dialog.getClass().getSimpleName();
            }
        }
        CharSequence title = ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle();
        // The regex drops everything up to the last '.' or '/', so the title "a.b/c.Name" gives
        // "Name". A window with no usable title is named by its view class.
        String name = title == null ? "" : title.toString().replaceAll(".*[./]", "");
        return name.isEmpty() ? window.getClass().getSimpleName() : name;
    }
}
