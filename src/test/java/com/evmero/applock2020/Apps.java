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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.evmero.applock2020.service.LockService;

import java.util.List;
import java.util.concurrent.TimeUnit;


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

    /** Starts LockService; its loop then runs whenever the main looper runs. */
    public static ServiceController<LockService> startLockService() {
        return Robolectric.buildService(LockService.class).create();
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
}
