package com.evmero.applock2020;

import static org.robolectric.Shadows.shadowOf;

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

    public static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The package comes to the front as UsageStats reports it, then the main looper runs 50 ms.
     * The app reads the wall clock, so the event is stamped with it (a few ms in the past).
     */
    public static void toFront(String packageName) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        usage.addEvent(packageName, now, UsageEvents.Event.ACTIVITY_RESUMED);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * The server stand-in (stubs.AppServer), started once per test JVM on a free port and left
     * running; the system property applock.server points the app at it. Returns its base URL.
     */
    public static String appServer() throws java.io.IOException {
        String url = System.getProperty("applock.server");
        if (url == null) {
            com.sun.net.httpserver.HttpServer server = stubs.AppServer.start(0, java.nio.file.Files.createTempDirectory("appserver"));
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("applock.server", url);
        }
        return url;
    }

    /**
     * The lock screen intent LockService starts when the package comes to the front from the
     * launcher. The service is destroyed afterwards, which stops its loop.
     */
    public static Intent lockScreenFor(String packageName) {
        org.robolectric.android.controller.ServiceController<com.evmero.applock2020.service.LockService> service =
                Robolectric.buildService(com.evmero.applock2020.service.LockService.class).create();
        toFront("com.android.launcher3");
        toFront(packageName);
        service.destroy();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Draws through the pattern dots numbered 1..9 (row by row) with one finger. */
    public static void drawPattern(android.view.View view, int... dots) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getWidth() * ((dots[i] - 1) % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * ((dots[i] - 1) / 3 * 2 + 1) / 6f;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i,
                    i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
