/*
 * Simulates a device on top of Robolectric. step is one tick: it runs the main looper for 10 ms,
 * creates and starts the services the code asked for, launches the activities started for a
 * result, and finishes the activities that called finish. run and await repeat step for a time or
 * until a condition holds. Activities form a stack with the top last. requests and callers
 * remember, for each activity started with a request code, its intent and its starter, so finish
 * can deliver the result. A view intent for a package archive goes to install instead of an
 * activity.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.account.aidl.GSPAccountInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.platform.AccountService;
import stubs.platform.LoginActivity;

/**
 * The part of the device that Robolectric leaves to its caller (tests and the example host): runs
 * the main looper and the activities and services that the code starts, its own by class and other
 * apps' through the components that the stand-ins register; hands a finished activity's result to
 * the activity that asked for it; installs the platform app stand-in (stubs.platform) and plays
 * the system installer for package archives.
 */
public final class Device {

    /**
     * The MIME type that marks an ACTION_VIEW intent as a package for the installer.
     */
    public static final String ARCHIVE = "application/vnd.android.package-archive";

    public final Application app = RuntimeEnvironment.getApplication();
    /** Whether the system installer installs (true) or the user cancels it. */
    public boolean installAccepted = true;
    /** The package archives handed to the system installer. */
    public final List<Uri> archives = new ArrayList<>();
    /**
     * Controllers in start order; the last one is the top activity.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Filled only for request codes of 0 or more, and emptied when that activity finishes.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Keyed by class name, so later start commands reach the service that was created first.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Never started itself; its shadow only serves to read the activity starts recorded for the
     * app.
     */
    private final Activity anyActivity = new Activity();

    public Device() {
        // onServiceConnected then comes straight from the bind call, without waiting for the
        // looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // what a device has and Robolectric leaves empty: an Android id, a (still empty) Wi-Fi scan,
        // a mounted external storage with 4 GB free
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 << 20 = 1,048,576 blocks in each count; at 4096 bytes a block that makes the 4 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** Installs the platform app stand-in: its package, login activity and account service. */
    public void installPlatformApp() {
        installPlatformApp(AccountService.VERSION);
    }

    /** Installs the platform app stand-in at that version. */
    public void installPlatformApp(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = AccountService.PACKAGE;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AccountService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Gives the login activity a filter for LoginActivity.ACTION in the default category, so
        // an implicit intent with that action resolves to it, and start then loads LoginActivity
        // by class name.
        ComponentName login = new ComponentName(AccountService.PACKAGE, LoginActivity.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(login);
        IntentFilter filter = new IntentFilter(LoginActivity.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(login, filter);
        // A bind intent with the interface's name as action and the platform package gets a new
        // AccountService binder straight away. startService skips such intents because their class
        // is another app's.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(GSPAccountInterface.class.getName()).setPackage(AccountService.PACKAGE),
                new ComponentName(AccountService.PACKAGE, AccountService.class.getName()), new AccountService());
    }

    /** Starts an activity of the app as the launcher does. */
    public <T extends Activity> T launch(Class<T> activity) {
        // -1 means no request code, so no result goes back to any caller.
        start(new Intent(app, activity), -1);
        return activity.cast(top());
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the device for the given time. */
    public void run(long millis) {
        // Steps at least once, even for 0 ms.
        long end = System.nanoTime() + millis * 1000000;
        do {
            step();
        } while (System.nanoTime() < end);
    }

    /** Runs the device until the condition holds; fails after 30 s. */
    public void await(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds returns without
        // running the device.
        long end = System.nanoTime() + 30000L * 1000000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    /** The windows on the screen, bottom first: activities, dialogs, overlays. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** Taps the shown view with that text (or hint, or description), topmost window first. */
    public void tap(String text) {
        // Throws IllegalStateException when no shown view matches.
        shown(text, false).performClick();
    }

    /** Types into the shown field with that hint. */
    public void type(String hint, String text) {
        ((EditText) shown(hint, true)).setText(text);
    }

    private static View shown(String text, boolean field) {
        View view = find(text, field);
        if (view == null) {
            throw new IllegalStateException("nothing on the screen shows \"" + text + "\"");
        }
        return view;
    }

    /** The shown view with that text (or hint, or description), topmost window first; or null. */
    public static View find(String text, boolean field) {
        List<View> windows = windows();
        // Reversed so the topmost window is searched first.
        Collections.reverse(windows);
        for (View window : windows) {
            View found = find(window, text, field);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first: children are searched before the view itself, last child first. So a nested
     * view drawn on top wins over a container with the same description.
     */
    private static View find(View view, String text, boolean field) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text, field);
                if (found != null) {
                    return found;
                }
            }
        }
        // A content description can match any view. Trimmed text or a hint can match only
        // TextViews, and EditText is one of them.
        boolean shows = text.equals(String.valueOf(view.getContentDescription()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            shows |= text.equals(textView.getText().toString().trim()) || text.equals(String.valueOf(textView.getHint()));
        }
        // With field set, a match that is not an EditText returns null, and the search goes on in
        // its siblings and parents.
        return shows && (!field || view instanceof EditText) ? view : null;
    }

    private void step() {
        // Moves the main looper clock on by 10 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent service;
        // Drains the started-service queue. Services started during these calls join the queue and
        // are handled in the same loop.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        IntentForResult started;
        while ((started = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
            // Takes the same start off the app's started-activity queue as well, so it is not read
            // again.
            shadowOf(app).getNextStartedActivity();
            start(started.intent, started.requestCode);
        }
        // Loops over a copy because finish removes controllers from activities.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                finish(controller);
            }
        }
        try {
            // A real sleep lets the SDK's background threads make progress between ticks.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void startService(Intent intent) {
        // Only an implicit intent is resolved through the package manager; an explicit one keeps
        // its component.
        ResolveInfo resolved = intent.getComponent() == null ? app.getPackageManager().resolveService(intent, 0) : null;
        Class<?> cls = ownClass(resolved != null ? new ComponentName(app, resolved.serviceInfo.name) : intent.getComponent());
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            return; // a bind intent for another app: the stand-in's binder answers it
        }
        ServiceController<? extends Service> service = services.get(cls.getName());
        if (service == null) {
            service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
            services.put(cls.getName(), service);
        }
        // Every start command goes in with flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
    }

    private void start(Intent intent, int requestCode) {
        // The current top, taken before the new activity is added, becomes the caller that
        // receives any result.
        Activity caller = top();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && ARCHIVE.equals(intent.getType())) {
            // The installer's answer goes back at once as RESULT_OK or RESULT_CANCELED; no
            // activity is built.
            answer(caller, intent, requestCode, install(intent.getData()) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            return;
        }
        Class<?> cls = ownClass(intent.getComponent());
        // An explicit intent whose class loads skips resolution. Otherwise the package manager
        // picks, for example the login filter from installPlatformApp.
        ResolveInfo resolved = cls == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null) {
            cls = ownClass(new ComponentName(app, resolved.activityInfo.name));
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("device: no activity for " + intent);
            // A start that nothing resolves still answers a caller that asked for a result with
            // RESULT_CANCELED.
            answer(caller, intent, requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        // The current top is paused before the new activity is set up, as when a real device
        // switches activities.
        if (caller != null && caller.isResumed()) {
            activities.get(activities.size() - 1).pause();
        }
        // Built from a copy of the intent, so later changes to the caller's intent do not reach
        // the new activity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), new Intent(intent));
        activities.add(controller);
        if (requestCode >= 0) {
            requests.put(controller.get(), intent);
            callers.put(controller.get(), caller);
        }
        controller.setup();
    }

    private void finish(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // Taken before the removal, because top() changes once the controller leaves the list.
        boolean wasTop = activity == top();
        activities.remove(controller);
        if (activity.isResumed()) {
            controller.pause();
        }
        controller.stop().destroy();
        if (requests.containsKey(activity)) {
            // Passes the result that the finished activity set. The 0 only gets past answer's
            // check, since receiveResult finds the request by its intent.
            answer(callers.remove(activity), requests.remove(activity), 0,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        // The activity below is resumed only if the finished one was on top and the new top is not
        // finishing too. A finishing one is handled later in the same loop.
        if (wasTop && !activities.isEmpty() && !top().isFinishing()) {
            activities.get(activities.size() - 1).resume();
        }
    }

    private static void answer(Activity caller, Intent request, int requestCode, int resultCode, Intent data) {
        // No result goes to a launcher start (request code -1), to a start with no caller, or to a
        // destroyed caller.
        if (caller != null && requestCode >= 0 && !caller.isDestroyed()) {
            shadowOf(caller).receiveResult(request, resultCode, data);
        }
    }

    /** The system installer: installs the archive's package, the platform app with its stand-in. */
    private boolean install(Uri archive) {
        archives.add(archive);
        // Reads the archive at the URI's path; null means no package was found in it.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(archive.getPath(), 0);
        System.out.println("device: installer " + (info == null ? "finds no package in " + archive
                : (installAccepted ? "installs " : "cancelled for ") + info.packageName + " " + info.versionName));
        if (!installAccepted || info == null) {
            return false;
        }
        // For the platform package, the login activity and account service are registered again at
        // the archive's version.
        if (AccountService.PACKAGE.equals(info.packageName)) {
            installPlatformApp(info.versionName);
        } else {
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Announces the new package to receivers that listen for installs.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        return true;
    }

    private static Class<?> ownClass(ComponentName component) {
        try {
            // Loads the component's class from the test classpath. Another app's component has no
            // class here, so it gives null, as does a null component.
            return component == null ? null : Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
