package com.evmero.applock2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;


/** Test helper: the device as the tests set it up (launchable apps, granted accesses) and routing. */
public final class Apps {
    private Apps() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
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
        app().getSharedPreferences(com.evmero.applock2020.utility.Constants.PREFERENCE, 0).edit()
                .putStringSet(com.evmero.applock2020.utility.Constants.APPLOCKSET, new java.util.HashSet<String>())
                .putStringSet(com.evmero.applock2020.utility.Constants.APPUNLOCKSET, java.util.Collections.singleton("com.example.notes"))
                .commit();
        return nextStarted(start(com.evmero.applock2020.ui.SplashScreenActivity.class, null));
    }

    /** Taps the keypad's digit buttons (ids zero_button..nine_button) one by one. */
    public static void tapDigits(android.app.Activity activity, String digits) {
        int[] buttons = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button,
                R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};
        for (char c : digits.toCharArray()) {
            activity.findViewById(buttons[c - '0']).performClick();
        }
    }

    /** Draws through the dots numbered 1..9 row by row on the pattern view, as a finger would. */
    public static void drawPattern(com.evmero.applock2020.view.PatternView view, int... dots) {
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
     * Opens SecuritySettingsActivity with the intent SettingsActivity's security row sends (lock type
     * set), taps one of its rows and returns the intent that row starts.
     */
    public static Intent securitySettingsRow(int rowId) {
        android.app.Activity settings = start(com.evmero.applock2020.ui.SecuritySettingsActivity.class,
                new Intent(app(), com.evmero.applock2020.ui.SecuritySettingsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).get();
        settings.findViewById(rowId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }
}
