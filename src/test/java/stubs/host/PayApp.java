/*
 * Binds one PayService for pay-interface intents aimed at the pay package, through a binder that
 * records each registerCallback type in flags before passing the call on. version installs the pay
 * package or removes it, so tests can change what the code finds installed. Unlike Device, nothing
 * here takes started activities off their queue. started reads that queue itself, and idleUntil
 * only runs the main looper.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.payapp.PayService;

/**
 * The pay app stand-in (stubs.payapp.PayService) as tests bind it: each payment's entry flag is
 * recorded on its way in. Runs the main looper alone, so that the intents that the code starts
 * stay for the test to read.
 */
public final class PayApp {

    public static final String PACKAGE = "com.obtatec.gsp";

    /**
     * Registration types in arrival order. A copy-on-write list, because binder calls and the
     * test's reads need not share a thread.
     */
    public final List<Integer> flags = new CopyOnWriteArrayList<>();
    private final Application app;

    public PayApp(Application app) {
        this.app = app;
        // One service for every bind, so all registrations reach the same instance.
        final PayService service = new PayService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IGnPay.class.getName()).setPackage(PACKAGE),
                new ComponentName(PACKAGE, PayService.class.getName()), new IGnPay.Stub() {
                    @Override
                    public void registerCallback(IGnPayCallback callback, int type) throws RemoteException {
                        flags.add(type);
                        service.registerCallback(callback, type);
                    }
                });
    }

    /** Installs the pay app's package in that version, or removes it (null). */
    public void version(String versionName) {
        // Removes the package first, so an install replaces any earlier version and null leaves
        // the package absent.
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        if (versionName != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = PACKAGE;
            info.versionName = versionName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PACKAGE;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The latest activity started with that action, those started after it dropped; null if none. */
    public Intent started(String action) {
        Intent intent;
        // Takes queued starts off until one has the action and returns it, so earlier starts are
        // lost and later ones stay. If none matches, the queue ends up empty and the result is
        // null.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && !action.equals(intent.getAction())) {
        }
        return intent;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit in nanoseconds. The condition is checked before each 10 ms looper step,
        // so one that already holds returns at once.
        long end = System.nanoTime() + 20000L * 1000000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A real sleep gives background threads time to run between looper steps.
            Thread.sleep(10);
        }
    }
}
