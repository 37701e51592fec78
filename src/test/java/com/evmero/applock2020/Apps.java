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

    public static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Home with an installed, unlocked app and no lock type: taps its row on the first tab
     * (TotalAppsFragment) and returns the intent the tap starts.
     */
    public static Intent tapHomeRow(String packageName, String label) {
        installLaunchable(packageName, label, false);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable());
        java.util.Set<String> app = java.util.Collections.singleton(packageName);
        app().getSharedPreferences(com.evmero.applock2020.utility.Constants.PREFERENCE, 0).edit()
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

    /**
     * The server stand-in (stubs.AppServer), started once per test JVM, its address set as
     * applock.server before the app first uses ApiClient. Returns its data dir (outbox.txt).
     */
    public static java.nio.file.Path server() throws java.io.IOException {
        if (System.getProperty("applock.server") == null) {
            java.nio.file.Path dir = java.nio.file.Paths.get("target", "appserver-test");
            java.nio.file.Files.deleteIfExists(dir.resolve("outbox.txt"));
            com.sun.net.httpserver.HttpServer server = stubs.AppServer.start(0, dir);
            System.setProperty("applock.serverData", dir.toString());
            System.setProperty("applock.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return java.nio.file.Paths.get(System.getProperty("applock.serverData"));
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
}
