package com.evmero.applock2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.evmero.applock2020.service.LockService;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helper: the device as the tests set it up (launchable apps, granted accesses) and routing. */
public final class Apps {
    private Apps() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** AppLock's main preferences. */
    public static android.content.SharedPreferences prefs() {
        return com.evmero.applock2020.utility.Utility.getSharedPreferences(app());
    }

    /** Notes is installed and locked with the lock type; the caller puts the lock's secret and commits. */
    public static android.content.SharedPreferences.Editor lockNotes(String lockType) {
        com.evmero.applock2020.global.AppData.instance = null; // the lock screens' state of an earlier test
        installLaunchable("com.example.notes", "Notes", false);
        return prefs().edit().putString(com.evmero.applock2020.utility.Constants.LOCKTYPE, lockType)
                .putStringSet(com.evmero.applock2020.utility.Constants.APPLOCKSET, java.util.Collections.singleton("com.example.notes"));
    }

    /** Whether anything in the app has started the service. */
    public static boolean startedService(Class<? extends android.app.Service> type) {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (type.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Installs a package with a launcher activity; system apps carry FLAG_SYSTEM. */
    public static void installLaunchable(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(0xFF607D8B));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Grants the runtime permissions RuntimePermissionActivity asks for. */
    public static void grantRuntimePermissions() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, android.Manifest.permission.FOREGROUND_SERVICE,
                android.Manifest.permission.FOREGROUND_SERVICE_LOCATION);
    }

    public static void grantOverlay(boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
    }

    public static void grantAccessibility() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.evmero.applock2020/com.evmero.applock2020.service.MyAccessibilityService");
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    }

    /** Usage access: the usage-stats service reports some recent use. */
    public static void grantUsageAccess() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.notes").setFirstTimeStamp(now - 60_000).setLastTimeStamp(now - 1_000)
                .setLastTimeUsed(now - 1_000).setTotalTimeInForeground(30_000).build());
    }

    /** Runs the main looper (and background tasks) until the activity starts another one. */
    public static Intent nextStarted(ActivityController<?> controller) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /**
     * The server stand-in (stubs/AppServer), started once for the whole test run on the port that
     * the build reserved and that the applock.server setting points every server address at.
     * Returns its data folder (outbox.txt, one .jsonl per telemetry path).
     */
    public static java.nio.file.Path server() {
        java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("appserver.data"));
        synchronized (System.class) { // one server for all sandboxes' class loaders
            if (System.getProperty("appserver.started") == null) {
                try {
                    java.nio.file.Files.deleteIfExists(dir.resolve("outbox.txt")); // no mail of an earlier run
                    stubs.AppServer.start(java.net.URI.create(System.getProperty("applock.server")).getPort(), dir);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                System.setProperty("appserver.started", "true");
            }
        }
        return dir;
    }

    /** Idles the main looper until the stand-in's file holds a line that matches, and returns it. */
    public static String awaitLine(String file, String regex) {
        java.nio.file.Path path = server().resolve(file);
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                if (java.nio.file.Files.exists(path)) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex)
                            .matcher(new String(java.nio.file.Files.readAllBytes(path), "UTF-8"));
                    String found = null;
                    while (m.find()) found = m.groupCount() > 0 ? m.group(1) : m.group();
                    if (found != null) return found;
                }
                Thread.sleep(10);
            } catch (java.io.IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing matching " + regex + " in " + file);
    }

    public static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the activity the intent names, with that intent, as startActivity would. */
    public static ActivityController<? extends android.app.Activity> open(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A later launch (the app list is saved): starts SplashScreenActivity and returns where it routes. */
    public static Intent splashRoute() {
        prefs().edit()
                .putStringSet(com.evmero.applock2020.utility.Constants.APPLOCKSET, new java.util.HashSet<String>())
                .putStringSet(com.evmero.applock2020.utility.Constants.APPUNLOCKSET, java.util.Collections.singleton("com.example.notes"))
                .commit();
        return nextStarted(start(com.evmero.applock2020.ui.SplashScreenActivity.class, null));
    }

    /** A later launch on a new day (yesterday is the last active day stored): as splashRoute. */
    public static Intent splashRouteNextDay() {
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        prefs().edit()
                .putString("activeUserDate", new java.text.SimpleDateFormat("dd/M/yyyy").format(yesterday.getTime())).commit();
        return splashRoute();
    }

    /**
     * Opens the home tabs as a user gets there: a first start scans the launchable apps (and
     * shows the tutorial), the next start, with every access granted, routes to HomeActivity.
     */
    public static ActivityController<com.evmero.applock2020.ui.HomeActivity> openHome() {
        nextStarted(start(com.evmero.applock2020.ui.SplashScreenActivity.class, null));
        grantRuntimePermissions();
        grantOverlay(true);
        grantAccessibility();
        grantUsageAccess();
        Intent home = nextStarted(start(com.evmero.applock2020.ui.SplashScreenActivity.class, null));
        if (!com.evmero.applock2020.ui.HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            throw new AssertionError("routed to " + home.getComponent().getClassName());
        }
        return start(com.evmero.applock2020.ui.HomeActivity.class, home);
    }

    /** Labels of the app rows a RecyclerView shows, after the main looper has run. */
    public static java.util.List<String> rowLabels(android.view.View recycler) {
        ShadowLooper.idleMainLooper();
        java.util.List<String> labels = new java.util.ArrayList<>();
        android.view.ViewGroup group = (android.view.ViewGroup) recycler;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.widget.TextView title = group.getChildAt(i).findViewById(com.evmero.applock2020.R.id.app_title);
            labels.add(title.getText().toString());
        }
        java.util.Collections.sort(labels);
        return labels;
    }

    /** Taps the row of the RecyclerView that shows this label. */
    public static void tapRow(android.view.View recycler, String label) {
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup group = (android.view.ViewGroup) recycler;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View row = group.getChildAt(i);
            android.widget.TextView title = row.findViewById(com.evmero.applock2020.R.id.app_title);
            if (label.contentEquals(title.getText())) {
                row.findViewById(com.evmero.applock2020.R.id.recycler_listitem).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * AppCompat keeps every activity that is not destroyed in a static list and recreates them all
     * when the night mode changes. Under Robolectric that list outlives a test, so a test that
     * switches the night mode empties it before and after.
     */
    public static void forgetActivities() {
        try {
            java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((java.util.Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // --- driving LockService's own loop ---

    /** Creates LockService and lets the system report it as running (so it does not restart itself). */
    public static ServiceController<LockService> startLockService() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), LockService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /**
     * Goes home, opens the package, runs LockService's polling loop for a moment and returns the
     * lock screen it started for it, or null when the package was left unlocked.
     */
    public static Intent lockOnOpening(String packageName) {
        bringToFront("com.android.launcher3");
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop what earlier passes started
        }
        bringToFront(packageName);
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started;
        Intent lock = null;
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            if (packageName.equals(started.getStringExtra(com.evmero.applock2020.utility.Constants.PACKAGENAMELOGO))) {
                lock = started;
            }
        }
        return lock;
    }

    /**
     * Home with an installed, unlocked app and no lock type: taps its row on the first tab
     * (TotalAppsFragment) and returns the intent the tap starts.
     */
    public static Intent tapHomeRow(String packageName, String label) {
        installLaunchable(packageName, label, false);
        java.util.Set<String> app = java.util.Collections.singleton(packageName);
        prefs().edit()
                .putStringSet(com.evmero.applock2020.utility.Constants.APPLOCKSET, new java.util.HashSet<String>())
                .putStringSet(com.evmero.applock2020.utility.Constants.APPUNLOCKSET, app)
                .putStringSet(com.evmero.applock2020.utility.Constants.TOTALAPPS, app)
                .putStringSet(com.evmero.applock2020.utility.Constants.INSTALLEDAPPS, app)
                .putStringSet(com.evmero.applock2020.utility.Constants.SYSTEMAPPS, new java.util.HashSet<String>()).commit();
        ActivityController<com.evmero.applock2020.ui.HomeActivity> home = start(com.evmero.applock2020.ui.HomeActivity.class, null);
        androidx.recyclerview.widget.RecyclerView rows = home.get().findViewById(R.id.total_rv);
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.recycler_listitem).performClick();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** Presses the digit buttons (zero_button .. nine_button) of a keypad screen. */
    public static void tapDigits(android.app.Activity activity, String digits) {
        int[] buttons = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button,
                R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};
        for (char c : digits.toCharArray()) {
            activity.findViewById(buttons[c - '0']).performClick();
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on it); false after ~10 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    static {
        // Retrofit delivers its callbacks on the main thread only when it sees Android's VM name,
        // as on a device; Robolectric runs on a plain JVM. The name is shown to Retrofit while it
        // picks its platform (once, on first use), then put back. Tests reach this class before
        // they start any screen that makes a request.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Apps.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static long lastEventTime;

    /** The usage stats report the package as moved to the front; LockService's loop then runs for 100 ms. */
    public static void bringToFront(String packageName) {
        // Events are kept by time stamp, so each one gets its own millisecond.
        lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, lastEventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The receivers LockService registered for the action while it runs. */
    public static List<android.content.BroadcastReceiver> lockServiceReceivers(String action) {
        List<android.content.BroadcastReceiver> receivers = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver().getClass().getName().startsWith(LockService.class.getName())
                    && registered.getIntentFilter().hasAction(action)) {
                receivers.add(registered.getBroadcastReceiver());
            }
        }
        return receivers;
    }

    /** Types the address into the e-mail screen, sends it and returns the four-digit code the stand-in mailed to it. */
    public static String mailedCode(android.app.Activity screen, String email) {
        ((android.widget.EditText) screen.findViewById(R.id.editText_email)).setText(email);
        screen.findViewById(R.id.btn_emaildone).performClick();
        if (!waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.verify_btn) != null)) {
            throw new AssertionError("no code dialog");
        }
        return awaitLine("outbox.txt", "To: " + java.util.regex.Pattern.quote(email) + "\\n[^\\n]*\\n\\n.*code is (\\d{4})");
    }

    /** Types the code into the code dialog and verifies it. */
    public static void enterCode(android.app.Dialog dialog, String code) {
        int[] boxes = {R.id.otp0, R.id.otp1, R.id.otp2, R.id.otp3};
        for (int i = 0; i < 4; i++) ((android.widget.EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        dialog.findViewById(R.id.verify_btn).performClick();
    }

    /** The next activity that anything in the app (a service, an overlay) started. */
    public static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The overlay windows now shown (such as LockService's lock screens over AppLock). */
    public static List<android.view.View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<android.view.View> overlays = new java.util.ArrayList<>();
        for (android.view.View view : windows.getViews()) {
            if (((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** The device has a fingerprint sensor with one enrolled finger, and AppLock may use it. */
    public static ShadowFingerprintManager enrolFinger() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /**
     * Starts the lock screen of this type that LockService starts when Notes comes to the front
     * from the launcher. The service is destroyed first, which stops its loop.
     */
    public static <T extends android.app.Activity> T lockScreen(Class<T> type) {
        ServiceController<LockService> service = startLockService();
        Intent lock = lockOnOpening("com.example.notes");
        service.destroy();
        if (lock == null || !type.getName().equals(lock.getComponent().getClassName())) {
            throw new AssertionError("locked with " + lock);
        }
        return start(type, lock).get();
    }

    /** Draws through the dots numbered 1..9 row by row on the pattern view, as a finger would. */
    public static void drawPattern(android.view.View view, int... dots) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getPaddingLeft() + ((dots[i] - 1) % 3 + 0.5f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
            float y = view.getPaddingTop() + ((dots[i] - 1) / 3 + 0.5f) * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Opens SecuritySettingsActivity from SettingsActivity's Security settings row (lock type set),
     * taps one of its rows and returns the intent that row starts.
     */
    public static Intent securitySettingsRow(int rowId) {
        android.app.Activity settings = open(settingsRow(R.id.lyt_security_settings)).get();
        settings.findViewById(rowId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Opens SettingsActivity (the caller stores the lock type a row needs) and taps the row, as below. */
    public static Intent settingsRow(int rowId) {
        return settingsRow(start(com.evmero.applock2020.ui.SettingsActivity.class, null).get(), rowId);
    }

    /**
     * Taps the row of the Settings screen and returns the intent it starts (null for a row that
     * opens a popup). Where the row asks for the storage permission, the permission is granted and
     * its answer delivered as the system would.
     */
    public static Intent settingsRow(com.evmero.applock2020.ui.SettingsActivity settings, int rowId) {
        settings.findViewById(rowId).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = settings.checkSelfPermission(request.requestedPermissions[i]);
            }
            settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        ShadowLooper.idleMainLooper();
        return shadowOf(settings).getNextStartedActivity();
    }
}
