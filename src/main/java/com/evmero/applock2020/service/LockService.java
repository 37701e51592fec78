/*
 * Runs as a long-lived foreground service that watches which app is in front and, when a locked
 * app appears, opens the configured pattern, PIN or fingerprint lock screen. A Handler loop
 * (openLockScreen) runs every 10 ms. It reads the preferences and the time-based lock rows,
 * decides whether a time window or a connected Wi-Fi rule currently exempts some apps, and then
 * calls lockservice, timebasedUnlock1 or locationbasedUnlock; each of these reads the foreground
 * package through getProcess and calls showView. A second loop, started in onStartCommand,
 * refreshes the connected SSID and its rule state once a second for the first loop to read.
 * Broadcast receivers keep the stored package sets in step with installs and removals, reset the
 * forgotten-pattern flags, switch Wi-Fi off when blocking is on, and pause the main loop while the
 * screen is off. Shared preferences, above all TOP_PACKAGE, carry state between loop passes and to
 * the lock activities.
 */
package com.evmero.applock2020.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.fingerprint.FingerPrintService;
import com.evmero.applock2020.fingerprint.FingerPrintServicePinTheme;
import com.evmero.applock2020.fingerprint.FingerPrintTemporaryActivity;
import com.evmero.applock2020.fingerprint.FingerprintServiceActivity;
import com.evmero.applock2020.fingerprint.FingerprintServiceThemeActivity;
import com.evmero.applock2020.fingerprint.HomeWatcher;
import com.evmero.applock2020.fingerprint.OnHomePressedListener;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.model.AppDataModel;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.patternlock.PatternService;
import com.evmero.applock2020.patternlock.PatternServiceActivity;
import com.evmero.applock2020.patternlock.PatternServiceTheme;
import com.evmero.applock2020.patternlock.PatternServiceThemeActivity;
import com.evmero.applock2020.pinlock.PinService;
import com.evmero.applock2020.pinlock.PinServiceActivity;
import com.evmero.applock2020.pinlock.PinServiceTheme1;
import com.evmero.applock2020.pinlock.PinServiceThemeActivity;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.SplashScreenActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The API-level annotation only silences lint for newer calls; the runtime SDK_INT checks
 * throughout the class still choose between old and new platform APIs.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LockService extends Service {

    /**
     * Created on the thread that builds the service, so openLockScreen and every lock decision it
     * triggers run on that thread, one pass after another.
     */
    private Handler handler = new Handler();
    /**
     * Returned from onBind so a bound component can call getServerInstance and reach this service
     * object directly.
     */
    IBinder mBinder = new LocalBinder();

    public static final long INTERVAL = 60000;
    private Context mContext;
    private String currentLauncherName, connectedWifiName;

    /**
     * Set from the start intent's isFromHomeforHint extra in onStartCommand; when true the hint
     * overlay is attached, and attachCustomHintView sets it back to false after adding the view.
     */
    private boolean hintScreenPopulate = false;
    /**
     * The hint overlay currently added to wm1, or null when none is shown; the Back handler, the
     * home watcher and the Got-it button each remove it.
     */
    private View oView;
    /**
     * Built with this service as its context; closeLockScreen sets its listener and starts it, and
     * onDestroy stops it.
     */
    private HomeWatcher mHomeWatcher = new HomeWatcher(this);
    private ScreenReceiver mScreenReceiver;
    private WifiManager wifiManager;
    private FingerprintManager fingerprintManager;
    /**
     * Each receiver is registered in onCreate and unregistered in onDestroy only when non-null,
     * because the package and Wi-Fi receivers exist only on Android O and later.
     */
    private BroadcastReceiver receiverLocal, autoLockAlertReceiver, wifiReceiver, blockCallsReceiver, bluetoothReceiver;
    /**
     * Container handed to the overlay lock renderers in showView and used as the inflation root
     * for the hint; its key handling makes Back leave to the home screen.
     */
    private LinearLayout mLinear;
    private WindowManager wm1;

    private WindowManager.LayoutParams params2;
    public String lockTypeService;
    private Set<String> themes = new HashSet<>();
    /**
     * isTimerEnabled is the shared result of the isTimeBetween* checks; because they return this
     * field, a failed parse leaves the previous answer in place.
     */
    private boolean incomingcallState = false, outgoingcallState = false, wifiState = false, isTimerEnabled;
    private String lockType = "", packageName;
    /**
     * lockedSet and unLockedSet are re-read from preferences on every lock pass and by the package
     * receiver, so their contents here only last until the next read.
     */
    private Set<String> installedAppsSet, lockedSet = new HashSet<>(), unLockedSet = new HashSet<>(), timebasedUnlockSet = new HashSet<>(), lockDays = new HashSet<>();
    private boolean isCheck;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String timeBasedUnlockApp,locationBasedUnlockWifiState;
    private TelephonyManager telephonyManager;

    /**
     * Static so a newer forgot-pattern broadcast can cancel a countdown started by an earlier one
     * before starting its own 60-second countdown.
     */
    private static CountDownTimer countDownTimer;
    private static int lastState;
    private String LocalApp;
    private boolean isValid = false;
    private Timer mTimer = null;
    private CountDownTimer timer = null;

    private boolean autoUnlockTimerPref;
    private PatternService patternService;
    private PatternServiceTheme patternServiceTheme;

    private PinService pinService;
    private PinServiceTheme1 pinServiceTheme1;

    private FingerPrintService fingerPrintService;

    private PinServiceActivity pinServiceActivity;

    private FingerPrintTemporaryActivity fingerPrintTemporaryActivity;
    private FingerPrintServicePinTheme fingerPrintServicePinTheme;

    /**
     * Binding does not start the lock loop; that loop is started in onCreate, which runs for both
     * bound and started use.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Order matters here: the home watcher and foreground notification come first, the receivers
     * are registered next, and the lock loop is posted last together with the preferences it
     * reads.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Starts watching Home presses before anything else, so the hint overlay can be dismissed
        // as soon as it exists.
        closeLockScreen();
        // The application context is kept for the Wi-Fi lookups, database helpers and service
        // restarts, which run after onCreate has returned.
        mContext = getApplicationContext();

        // On O and later the service must call startForeground soon after startForegroundService,
        // so the ongoing notification is posted here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        // Starting itself makes the system deliver onStartCommand even when the service was
        // created only by a bind; that is where the Wi-Fi poll and the restart timer are set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(mContext, LockService.class));
        } else {
            startService(new Intent(mContext, LockService.class));
        }
        // Window manager used to add and remove the hint overlay; onStartCommand fetches it again
        // on every start.
        wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // on below code the hint screen will disabled.
        mLinear = new LinearLayout(getApplicationContext()) {
            // Back pressed while this container has focus removes the hint, clears the capture
            // state, sends the user to the home screen and closes every overlay lock view created
            // so far. The event is consumed, so the locked app underneath never receives Back.
            @Override
            public boolean dispatchKeyEvent(KeyEvent keyEvent) {

                // The key action is not checked, so a single press runs this block once for the
                // down event and once for the up event.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (wm1 != null && oView != null) {
                        wm1.removeView(oView);
                        oView = null;
                    }
                    if (AppData.getInstance().isCaptureViewState()) {
                        AppData.getInstance().setCaptureViewState(false);
                    }
                    // Opening the launcher with NEW_TASK instead of finishing anything leaves the
                    // locked app hidden behind the home screen; the flag is required when starting
                    // an activity from a service context.
                    Intent mIntent = new Intent(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_HOME);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    if (wm1 != null && oView != null) {
                        wm1.removeView(oView);

                        Log.e("=======112====>", "1");
                    }
                    // Each renderer field stays null until showView first creates it, so only the
                    // renderers that have been used are closed.
                    if (patternService != null) {
                        patternService.closeView();
                    }

                    if (patternServiceTheme != null) {
                        patternServiceTheme.closeView();
                    }
                    if (pinService != null) {
                        pinService.closeView();
                    }
                    if (fingerPrintService != null) {
                        fingerPrintService.closeView();
                    }


                    if (fingerPrintServicePinTheme != null) {
                        fingerPrintServicePinTheme.closeView();
                    }

                    if (pinServiceTheme1 != null) {
                        pinServiceTheme1.closeView();
                    }


                    // Returning true marks Back as handled, so the default dispatch that would
                    // close the window never runs.
                    return true;

                }
                return super.dispatchKeyEvent(keyEvent);
            }

            @Override
            public void onCloseSystemDialogs(String reason) {


            }

        };
        // Without focus the container would never receive key events, and the Back override above
        // would not fire.
        mLinear.setFocusable(true);

        // Screen on and off broadcasts reach only receivers registered at runtime, so
        // ScreenReceiver is registered here. It pauses the lock loop while the screen is off and
        // resumes it when the screen comes on.
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);

        // Package install, update and removal events are registered at runtime on O and later; the
        // data scheme is needed because these broadcasts carry a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter1.addDataScheme("package");
            // Keeps the stored installed, locked and unlocked package sets in step with installs
            // and removals, and asks whether a newly installed app should be locked.
            autoLockAlertReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent autoLockAlertIntent) {
                    // Sets returned by getStringSet must not be modified, so the locked and
                    // unlocked sets are copied before anything is added to or removed from them.
                    lockedSet = new HashSet<>();
                    unLockedSet = new HashSet<>();

                    lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
                    lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                    unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);
                    installedAppsSet = sharedPreferences.getStringSet(Constants.INSTALLEDAPPS, null);
                    if (lockedSet != null) lockedSet = new HashSet<>(lockedSet);
                    if (unLockedSet != null) unLockedSet = new HashSet<>(unLockedSet);

                    // For a package: URI the scheme-specific part is the bare package name; for
                    // example "package:com.example.notes" gives "com.example.notes".
                    if (autoLockAlertIntent != null) {
                        // This writes the same packageName field that the lock loop uses for the
                        // foreground app; the next lockservice pass saves it as the previous
                        // package and then reads the foreground app again.
                        if (autoLockAlertIntent.getData() != null)
                            packageName = autoLockAlertIntent.getData().getSchemeSpecificPart();

                    }

                    // This runs for every action, removal included; on a removal the entry added
                    // here is taken out again by the removal block below. The service's own
                    // package is never added.
                    if (installedAppsSet != null && packageName != null) {
                        if (!packageName.equalsIgnoreCase("com.evmero.applock2020")) {
                            installedAppsSet = new HashSet<>(installedAppsSet);
                            installedAppsSet.add(packageName);
                            editor.putStringSet(Constants.INSTALLEDAPPS, installedAppsSet);
                            editor.apply();
                            AppData.getInstance().setFromBackground(true);
                        }

                    }

                    // With a lock type configured, a fresh install that is not in the unlocked set
                    // triggers the lock prompt. With no lock type yet, the new app is silently
                    // added to the unlocked set. Nothing happens when the unlocked set is null.
                    if (!lockType.equalsIgnoreCase("")) {
                        if (autoLockAlertIntent != null) {
                            // An app update delivers ADDED with EXTRA_REPLACING set and then
                            // REPLACED, so requiring ADDED without the replacing extra limits this
                            // to a genuine first install.
                            if (!autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !autoLockAlertIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                                if (packageName != null) {
                                    if (unLockedSet != null) {
                                        if (!unLockedSet.contains(packageName)) {
                                            Utility.AppLockNeedDialogue(context, packageName);
                                            AppData.getInstance().setFromBackground(true);
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        // Same test as above for genuine installs; here the app is recorded as
                        // unlocked instead of prompting, because no lock method has been chosen
                        // yet.
                        if (autoLockAlertIntent != null) {
                            if (!autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !autoLockAlertIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                                if (packageName != null) {
                                    if (unLockedSet != null) {
                                        if (!unLockedSet.contains(packageName)) {
                                            unLockedSet.add(packageName);
                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                            editor.apply();
                                            AppData.getInstance().setFromBackground(true);
                                        }
                                    }


                                }

                            }
                        }
                    }




                    if (autoLockAlertIntent != null){
                        // Handles only a real uninstall, not the removal half of an update, which
                        // carries EXTRA_REPLACING.
                        if (!autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && !autoLockAlertIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && autoLockAlertIntent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                            // A package is taken out of the locked set, or otherwise out of the
                            // unlocked set, but not both. It is also dropped from the installed
                            // set unless it is the service's own package.
                            try {
                                if (lockedSet != null && lockedSet.contains(packageName)) {
                                    lockedSet.remove(packageName);

                                } else if (unLockedSet != null && unLockedSet.contains(packageName)) {
                                    unLockedSet.remove(packageName);
                                }

                                if (installedAppsSet != null && packageName != null) {
                                    if (installedAppsSet.contains(packageName) && !packageName.equalsIgnoreCase("com.evmero.applock2020")) {
                                        installedAppsSet = new HashSet<>(installedAppsSet);
                                        installedAppsSet.remove(packageName);
                                        editor.putStringSet(Constants.INSTALLEDAPPS, installedAppsSet);
                                        editor.apply();
                                    }

                                }

                            } catch (NullPointerException nullPointerException) {
                                nullPointerException.printStackTrace();
                            }
                            // Both sets are written back after the try block, so they are saved
                            // even when a null pointer was caught partway through.
                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                            editor.apply();
                            AppData.getInstance().setFromBackground(true);
                        }
                    }
                }
            };
            registerReceiver(autoLockAlertReceiver, filter1);
        }

        // When the WIFISTATE preference is on, Wi-Fi is switched off on every Wi-Fi or
        // connectivity change. The toast appears only when the active network is Wi-Fi at that
        // moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            wifiReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent wiFiReceiverIntent) {
                    NetworkInfo activeNetwork = null;
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        activeNetwork = connectivityManager.getActiveNetworkInfo();
                    }
                    // Read on each broadcast instead of being cached, so turning the preference
                    // off takes effect at the next network event.
                    wifiState = sharedPreferences.getBoolean(Constants.WIFISTATE, false);

                    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    // getActiveNetworkInfo may return null when nothing is connected, in which
                    // case the else branch runs.
                    if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                        if (wifiState) {
                            if (wifiManager != null) {
                                Toast.makeText(context, Constants.WIFIBLOCKED, Toast.LENGTH_SHORT)
                                        .show();
                                wifiManager.setWifiEnabled(false);
                            }
                        }

                    } else {
                        // When the active network is not Wi-Fi, the radio is still switched off
                        // while blocking is on, without the toast.
                        if (wifiState) {
                            if (wifiManager != null) {
                                wifiManager.setWifiEnabled(false);
                            }

                        }

                    }

                }
            };

            registerReceiver(wifiReceiver, filter1);
        }

        // Private broadcast from the forgot-pattern flow. "forgotPattern" clears the six-digit
        // pattern flag and the forgotPatternClicked value about a minute later; "defaultPattern"
        // clears them at once. Any other message is ignored.
        IntentFilter intentFilter = new IntentFilter("com.evmero.applock2020.forgotPattern");
        receiverLocal = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent forgotPatternReset) {

                // The message is read from the extras bundle under the key "forgotPattern"; a null
                // message does nothing.
                final String message = forgotPatternReset.getExtras().getString("forgotPattern");
                if (message != null) {
                    if (message.equalsIgnoreCase("forgotPattern")) {

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // 60-second countdown with one-second ticks. Clearing happens in onTick
                        // rather than in onFinish, which is left empty.
                        countDownTimer = new CountDownTimer(60000L, 1000L) {

                            public void onTick(long millisUntilFinished) {

                                long millis = millisUntilFinished;

                                // Integer division truncates, so any remaining time from 1000 to
                                // 1999 ms gives 1. For example, 1500 ms becomes 1 s; that tick,
                                // about 59 s after the start, clears the flags and cancels the
                                // timer.
                                int seconds = (int) (millis / 1000);
                                if (seconds == 1) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }

                                    editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                                    editor.putString(Constants.forgotPatternClicked,null);

                                    editor.apply();
                                }

                            }

                            public void onFinish() {

                            }

                        };
                        countDownTimer.start();
                    } else if (message.equalsIgnoreCase("defaultPattern")) {

                        // An earlier pending countdown is cancelled so it cannot fire later and
                        // undo the immediate reset below.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        editor.putBoolean(Constants.sixDigitPatternisCheck, false);
                        editor.putString(Constants.forgotPatternClicked,null);
                        editor.apply();
                    }
                }
            }
        };
        // On O and later the three-argument form registers with the not-exported flag, so only
        // broadcasts sent from within the app reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiverLocal, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverLocal, intentFilter);
        }

        //start calling handler
        handler.post(openLockScreen);
        // The loop was posted just above, but the post only runs after onCreate returns on this
        // thread, and the receivers deliver on the same thread, so the preferences and editor they
        // use are already set when they first run.
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    // runs the service in the foreground with an ongoing notification
    @TargetApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        // The channel id also serves as the package passed to RemoteViews, so the custom_notify
        // layout is resolved from that package.
        String NOTIFICATION_CHANNEL_ID = "com.evmero.applock2020";
        String channelName = "SecureME Background Service";
        // IMPORTANCE_NONE keeps the channel silent and hidden as far as the platform allows, while
        // still giving startForeground the notification it requires.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // The custom layout replaces the standard content view; the title and small icon are still
        // set, and the icon is required for a valid notification.
        RemoteViews remoteViews=new RemoteViews(NOTIFICATION_CHANNEL_ID,R.layout.custom_notify);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.appicon_ic1)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContent(remoteViews)
                .build();
        // The notification id must be non-zero for startForeground; 2 is used here.
        startForeground(2, notification);
    }

    /**
     * Main lock loop. Each pass reloads preferences and the time-based rules, then picks one of
     * three lock paths: time-window exemptions, Wi-Fi location exemptions, or the plain lock
     * check.
     */
    private Runnable openLockScreen = new Runnable() {
        @Override
        public void run() {
            // Preferences and editor are fetched again on every pass; the other methods share
            // these fields.
            sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
            editor = sharedPreferences.edit();

            // The next pass is scheduled 10 ms ahead before any work is done. The chain stops only
            // when removeCallbacks runs on screen off or in onDestroy.
            handler.postDelayed(openLockScreen, 10);
            autoUnlockTimerPref=sharedPreferences.getBoolean(Constants.AUTOUNLOCKTIMERPREF,false);

            // When a version was stored earlier and the installed version is higher, the new
            // number is saved and the splash screen is opened once. For example, stored 12 and
            // current 13: 13 is saved, the splash opens, and later passes see equal values. A
            // stored 0 means nothing was saved yet, and nothing happens.
            int appCurrentVersion = Utility.geCurrentAppVersion("com.evmero.applock2020", LockService.this);
            int appPreviousVersion = sharedPreferences.getInt(Constants.APPLOCK_SECURE_VERSION, 0);
            if (appPreviousVersion != 0) {
                if (appCurrentVersion > appPreviousVersion) {
                    editor.putInt(Constants.APPLOCK_SECURE_VERSION, appCurrentVersion);
                    editor.apply();
                    Intent signupIntent = new Intent(LockService.this, SplashScreenActivity.class);
                    signupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(signupIntent);
                }

            }



            // A new database helper is built and every time-based row is read on each 10 ms pass.
            timeBasedLock = new IntruderSelfieDatabase(mContext);
            List<TimeBasedLockModel> timeBasedLockTableDetails = timeBasedLock.getAllTimeBasedLockTableDetails();

            // One timestamp per pass, so every row is compared against the same current time.
            final Date now = new Date();
            boolean isTimeBased = false;
            // An empty table skips to the final else, where only the Wi-Fi rule or the plain lock
            // check applies.
            if (timeBasedLockTableDetails.size() > 0) {
                for (int i = 0; i < timeBasedLockTableDetails.size(); i++) {
                    // Only rows whose check flag is the string "1" count as enabled; other rows
                    // are skipped entirely.
                    if (timeBasedLockTableDetails.get(i).getIsCheck().equalsIgnoreCase("1")) {

                        // Builds strings in the hh:mm aa shape; for example, hour "09", minute
                        // "30" and "PM" give "09:30 PM", which sdf then parses.
                        String rowStartTime = timeBasedLockTableDetails.get(i).getFromHour() + ":" + timeBasedLockTableDetails.get(i).getFromMinute() + " " +
                                timeBasedLockTableDetails.get(i).getFromAmPm();
                        String rowEndTime = timeBasedLockTableDetails.get(i).getToHour() + ":" + timeBasedLockTableDetails.get(i).getToMinute() + " " +
                                timeBasedLockTableDetails.get(i).getToAmPm();

                        // sdf reads the stored English AM/PM markers whatever the device
                        // locale. The same parser formats currentTime and parses every time
                        // string, and isTimeBetween* depend on this field being set first.
                        sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                        // currentTime is formatted with the same pattern, so all three times parse
                        // to the same 1970 epoch day and only the clock time is compared.
                        currentTime = sdf.format(now);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.US);
                        // Full English day name such as "Monday". Callers compare
                        // today.toUpperCase(), so the stored day sets must hold upper-case names
                        // like "MONDAY".
                        today = simpleDateformat.format(calendar.getTime());

                        // This is the day set saved by an earlier pass; the matching row below can
                        // replace it in preferences during this pass.
                        serviceLockDaysSet = sharedPreferences.getStringSet("ServiceLockDays", null);

                        try {
                            // For each enabled row whose window contains the current time, that
                            // row's times and lists become the active ones. When several rows
                            // match, the last one in the list wins.
                            if (isTimeBetweenTwoTimeSample(rowStartTime, rowEndTime, currentTime)) {
                                startTime = rowStartTime;
                                endTime = rowEndTime;
                                isTimeBased = true;
                                // The days saved here are checked later by isTimeBetweenTwoTime1;
                                // a row without a day list clears the saved days.
                                String weekDaysList = timeBasedLockTableDetails.get(i).getWeekDays();
                                if (weekDaysList != null) {
                                    lockDaysHashSet = new HashSet<>();
                                    String string = weekDaysList;
                                    // The stored list looks like "[MONDAY, TUESDAY]"; splitting on
                                    // commas and removing brackets and spaces gives "MONDAY" and
                                    // "TUESDAY".
                                    String[] parts = string.split(",");
                                    for (String s : parts) {
                                        s = s.replace("[", "");
                                        s = s.replace("]", "");
                                        s = s.replace(" ", "");
                                        lockDaysHashSet.add(s);
                                        editor.putStringSet("ServiceLockDays", lockDaysHashSet);
                                        editor.apply();
                                    }

                                } else {
                                    editor.putStringSet("ServiceLockDays", null);
                                    editor.apply();
                                }

                                // The apps exempt during this window are read by row id in the
                                // same bracketed comma format and saved under
                                // ServiceTimeBasedUnlockSet for timebasedUnlock1.
                                String unLockedAppsArrayList = timeBasedLock.getTimeBasedAppsColum(timeBasedLockTableDetails.get(i).getId());

                                if (unLockedAppsArrayList != null) {
                                    timeBasedUnlockAppsHashSet = new HashSet<>();
                                    String[] parts = unLockedAppsArrayList.split(",");
                                    for (String s : parts) {
                                        s = s.replace("[", "");
                                        s = s.replace("]", "");
                                        s = s.replace(" ", "");
                                        timeBasedUnlockAppsHashSet.add(s);

                                        // timeBasedUnlockApp ends up holding the last entry of the
                                        // parsed list.
                                        timeBasedUnlockApp = s;

                                        editor.putStringSet("ServiceTimeBasedUnlockSet", timeBasedUnlockAppsHashSet);
                                        editor.apply();
                                    }

                                } else {
                                    editor.putStringSet("ServiceTimeBasedUnlockSet", null);
                                    editor.apply();
                                }
                                isTimeBased = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // A window matched. If today is also a lock day, the time exemptions apply.
                // Otherwise a connected Wi-Fi rule applies, or else the plain lock check, which
                // skips only a foreground app in today's exempt set.
                if (isTimeBased) {

                    try {
                        // Re-read here because the loop above may have just replaced the saved day
                        // set.
                        serviceLockDaysSet = sharedPreferences.getStringSet("ServiceLockDays", null);
                        // Unlike the first check, this one also requires today to be in the day
                        // set. For example, an 09:00 AM–05:00 PM window on a Sunday with only
                        // weekdays saved fails here and falls through to the Wi-Fi rule.
                        if (isTimeBetweenTwoTime1(startTime, endTime, currentTime, serviceLockDaysSet)) {

                            timebasedUnlock1();
                        } else if (connectedWifiName != null && !connectedWifiName.equalsIgnoreCase("<unknown ssid>") && locationBasedUnlockWifiState != null && locationBasedUnlockWifiState.equalsIgnoreCase("1")) {
                            // "<unknown ssid>" is the platform's placeholder when the SSID cannot
                            // be read. A rule state of "1" comes from the Wi-Fi table via the
                            // one-second poll in onStartCommand.
                            String unLockedAppsArrayList = locationBasedUnlockDatabase.getAppsColum(connectedWifiName);
                            if (unLockedAppsArrayList != null) {
                                locationBasedUnlockAppsHashSet = new HashSet<>();
                                String[] parts = unLockedAppsArrayList.split(",");
                                for (String s : parts) {
                                    s = s.replace("[", "");
                                    s = s.replace("]", "");
                                    s = s.replace(" ", "");

                                    locationBasedUnlockAppsHashSet.add(s);

                                    editor.putStringSet("ServiceLocationBasedUnlockSet", locationBasedUnlockAppsHashSet);
                                    editor.apply();
                                }
                            } else {
                                editor.putStringSet("ServiceLocationBasedUnlockSet", null);
                                editor.apply();
                            }
                            locationbasedUnlock();
                        } else {
                            // When today is a lock day, the saved exempt list is used; otherwise
                            // the exempt set is emptied so the plain lock check applies to every
                            // app.
                            if (serviceLockDaysSet.contains(today.toUpperCase())) {
                                timeBasedUnlockAppsHashSettemp = sharedPreferences.getStringSet("ServiceTimeBasedUnlockSet", null);
                                timeBasedUnlockAppsHashSet = (HashSet<String>) timeBasedUnlockAppsHashSettemp;

                            } else {
                                timeBasedUnlockAppsHashSet = new HashSet<>();
                            }

                            // getProcess is called here and again inside lockservice; a foreground
                            // app that is in the exempt set skips the lock check for this pass.
                            if (isTimeBased && timeBasedUnlockAppsHashSet != null && timeBasedUnlockAppsHashSet.size() > 0) {
                                String process = getProcess();
                                if (!timeBasedUnlockAppsHashSet.contains(process)) {
                                    lockservice();
                                }
                            } else {
                                lockservice();
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Enabled rows exist, but none covers the current time; the Wi-Fi rule is
                    // tried first, and otherwise the plain lock check runs.
                    if(connectedWifiName != null && !connectedWifiName.equalsIgnoreCase("<unknown ssid>") && locationBasedUnlockWifiState != null && locationBasedUnlockWifiState.equalsIgnoreCase("1")) {
                        String unLockedAppsArrayList = locationBasedUnlockDatabase.getAppsColum(connectedWifiName);
                        if (unLockedAppsArrayList != null) {
                            locationBasedUnlockAppsHashSet = new HashSet<>();
                            String[] parts = unLockedAppsArrayList.split(",");
                            for (String s : parts) {
                                s = s.replace("[", "");
                                s = s.replace("]", "");
                                s = s.replace(" ", "");

                                locationBasedUnlockAppsHashSet.add(s);

                                editor.putStringSet("ServiceLocationBasedUnlockSet", locationBasedUnlockAppsHashSet);
                                editor.apply();
                            }
                        } else {
                            editor.putStringSet("ServiceLocationBasedUnlockSet", null);
                            editor.apply();
                        }
                        locationbasedUnlock();
                    }else {
                        // A null day set leaves timeBasedUnlockAppsHashSet as it was from earlier
                        // passes.
                        if (serviceLockDaysSet != null) {
                            if (serviceLockDaysSet.contains(today.toUpperCase())) {
                                timeBasedUnlockAppsHashSettemp = sharedPreferences.getStringSet("ServiceTimeBasedUnlockSet", null);
                                timeBasedUnlockAppsHashSet = (HashSet<String>) timeBasedUnlockAppsHashSettemp;

                            } else {
                                timeBasedUnlockAppsHashSet = new HashSet<>();
                            }
                        }

                        // isTimeBased is false on this branch, so the else is the one taken and
                        // lockservice runs.
                        if (isTimeBased && timeBasedUnlockAppsHashSet != null && timeBasedUnlockAppsHashSet.size() > 0) {
                            try {
                                String process = getProcess();
                                if (!timeBasedUnlockAppsHashSet.contains(process)) {
                                    lockservice();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            lockservice();
                        }
                    }

                }

            }else {
                // No time-based rows at all: use the Wi-Fi rule when one is active, otherwise run
                // the plain lock check.
                if(connectedWifiName != null && !connectedWifiName.equalsIgnoreCase("<unknown ssid>") && locationBasedUnlockWifiState != null && locationBasedUnlockWifiState.equalsIgnoreCase("1")) {
                    String unLockedAppsArrayList = locationBasedUnlockDatabase.getAppsColum(connectedWifiName);
                    if (unLockedAppsArrayList != null) {
                        locationBasedUnlockAppsHashSet = new HashSet<>();
                        String[] parts = unLockedAppsArrayList.split(",");
                        for (String s : parts) {
                            s = s.replace("[", "");
                            s = s.replace("]", "");
                            s = s.replace(" ", "");

                            locationBasedUnlockAppsHashSet.add(s);

                            editor.putStringSet("ServiceLocationBasedUnlockSet", locationBasedUnlockAppsHashSet);
                            editor.apply();
                        }
                    } else {
                        editor.putStringSet("ServiceLocationBasedUnlockSet", null);
                        editor.apply();
                    }
                    locationbasedUnlock();

                }else {
                    // Asks the service to start itself again when the utility reports it is not
                    // running, and then still runs the lock check on this pass.
                    if (!Utility.isAppLockServiceRunning(LockService.class, mContext)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(mContext, LockService.class));
                        } else {
                            startService(new Intent(mContext, LockService.class));
                        }
                    }
                    lockservice();
                }
            }
        }
    };

    /**
     * Plain lock check. It reads the foreground app, clears the lock state when the home screen or
     * system UI is in front, and otherwise shows a lock for a locked app that is not already the
     * recorded TOP_PACKAGE.
     */
    private void lockservice() {

        try {
            // The package seen on the previous pass is saved first with a synchronous commit, so
            // showView and the lock activities can tell whether the user came from the home
            // screen.
            previousPackageName = packageName;
            editor.putString(Constants.PREVIOUSPACKAGENAME, previousPackageName);
            editor.commit();
            // getProcess returns null when no app moved to the foreground in the last 10 seconds;
            // packageName is then null and this pass does nothing else.
            packageName = getProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // TOP_PACKAGE is the last package a lock was shown for. While it equals the foreground
        // app, no new lock opens, which stops a lock screen from being opened every 10 ms.
        topPackage = sharedPreferences.getString(Constants.TOP_PACKAGE, "");
        lockTypeService = sharedPreferences.getString(Constants.LOCKTYPE, "");
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        if (packageName != null) {
            // The resolved home app, system UI and the stock launcher3 package all count as
            // "home". Reaching any of them resets the lock state so the next app launched is
            // locked again.
            if (packageName.equalsIgnoreCase(getLauncherPackage()) || packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("com.android.launcher3")) {
                // get rid of view on starting activity
                editor.putBoolean(Constants.isLongClick, false);
                // Saved with commit so the flag is written to disk before the views are closed.
                editor.commit();
                if (AppData.getInstance().isCaptureViewState()) {
                    AppData.getInstance().setCaptureViewState(false);
                }

                // Each renderer field is null until showView first creates it, so only the
                // renderers that have been used are closed.
                if (patternService != null) {
                    patternService.closeView();
                }

                if (patternServiceTheme != null) {
                    patternServiceTheme.closeView();
                }
                if (pinService != null) {
                    pinService.closeView();
                }
                if (fingerPrintService != null) {
                    fingerPrintService.closeView();
                }


                if (fingerPrintServicePinTheme != null) {
                    fingerPrintServicePinTheme.closeView();
                }

                if (pinServiceTheme1 != null) {
                    pinServiceTheme1.closeView();
                }

                // Removing the key and then writing "" leaves TOP_PACKAGE empty, so any locked app
                // differs from it at its next launch.
                editor.remove(Constants.TOP_PACKAGE);
                editor.apply();
                // ISPINCONFIRM is reset here and saved by the apply below; showView skips starting
                // a lock activity while it is true.
                editor.putBoolean("ISPINCONFIRM", false);

                editor.putString(Constants.TOP_PACKAGE, "");
                editor.apply();

            } else {
                // setPattern decides whether the service's own package is guarded on this path;
                // when it is true, apps outside the locked set are never locked here.
                isCheck = sharedPreferences.getBoolean(Constants.setPattern, false);
                if (packageName != null) {
                    // A non-empty locked set drives the main case. When the set is null or empty,
                    // only the service's own package is guarded, and only once a lock type exists.
                    if (lockedSet != null && lockedSet.size() > 0) {
                        if (lockedSet.contains(packageName)) {
                            // The TOP_PACKAGE test stops a second lock for the same app until the
                            // home screen resets the key. After showing the lock, the package is
                            // recorded as the previous package, the logo package and the new
                            // TOP_PACKAGE.
                            if (!topPackage.equals(packageName) && !packageName.contains("com.android.systemui")) {
                                showView(packageName);
                                editor.putString(Constants.PREVIOUSPACKAGENAME, packageName);
                                editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                editor.remove(Constants.TOP_PACKAGE);
                                editor.apply();
                                editor.putString(Constants.TOP_PACKAGE, packageName);
                                editor.apply();
                            }
                        } else {
                            // For packages not in the locked set, only the two hard-coded package
                            // names of this app are considered, and only when no pattern has been
                            // set.
                            if (!isCheck) {
                                boolean isFaceUnlock = sharedPreferences.getBoolean("FaceUnlock", false);
                                if (isFaceUnlock) {

                                    // With face unlock on and the debug package recorded on top,
                                    // any other package that differs from TOP_PACKAGE gets a lock.
                                    if (topPackage.equals("com.evmero.applock2020.debug")) {
                                        if (!packageName.equals("com.evmero.applock2020.debug.ui.FaceLockActivity") && !topPackage.equals(packageName)) {
                                            showView(packageName);
                                            editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                            editor.remove(Constants.TOP_PACKAGE);
                                            editor.apply();
                                            editor.putString(Constants.TOP_PACKAGE, packageName);
                                            editor.apply();
                                        }

                                    } else {
                                        if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                            // If TOP_PACKAGE holds a real previous package, the
                                            // service's own package is locked only when it is in
                                            // the locked set; if TOP_PACKAGE is empty or holds the
                                            // literal "TOP_PACKAGE", it is locked unconditionally.
                                            if (!topPackage.equals("TOP_PACKAGE") && !topPackage.isEmpty()) {
                                                if (lockedSet.contains(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }


                                            } else {
                                                showView(packageName);
                                                editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                editor.remove(Constants.TOP_PACKAGE);
                                                editor.apply();
                                                editor.putString(Constants.TOP_PACKAGE, packageName);
                                                editor.apply();
                                            }

                                        }
                                    }
                                } else {
                                    // Without face unlock, the service's own package is locked
                                    // whenever it is not already the recorded TOP_PACKAGE.
                                    if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                        if (!topPackage.equals(packageName)) {
                                            showView(packageName);
                                            editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                            editor.remove(Constants.TOP_PACKAGE);
                                            editor.apply();
                                            editor.putString(Constants.TOP_PACKAGE, packageName);
                                            editor.apply();
                                        }


                                    }


                                }
                            }

                        }
                    } else {
                        // With no locked apps, the service's own package is still guarded once a
                        // lock type is stored, so reaching its settings needs the lock.
                        if (!lockTypeService.isEmpty()) {
                            if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                if (!topPackage.equals(packageName)) {
                                    showView(packageName);
                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                    editor.remove(Constants.TOP_PACKAGE);
                                    editor.apply();
                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                    editor.apply();
                                }
                            }

                        }

                    }

                }
            }

        }

    }

    /**
     * These fields are shared between openLockScreen and the time checks. startTime and endTime
     * hold the last matching row, and sdf and today must be set before any isTimeBetween* call.
     */
    private String timeBasedSwitchState;
    private String startTime, endTime;
    private SimpleDateFormat sdf;
    private String currentTime;
    private String today;

    /**
     * Lock check used while a Wi-Fi location rule is active. Apps in ServiceLocationBasedUnlockSet
     * are never locked; any other locked app follows the same TOP_PACKAGE and own-app rules as
     * lockservice.
     */
    private void locationbasedUnlock() {

        try {
            previousPackageName = packageName;
            editor.putString(Constants.PREVIOUSPACKAGENAME, previousPackageName);
            editor.commit();
            packageName = getProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        topPackage = sharedPreferences.getString(Constants.TOP_PACKAGE, "");
        lockTypeService = sharedPreferences.getString(Constants.LOCKTYPE, "");
        // This exempt set is the list for the connected SSID, written by openLockScreen just
        // before this call.
        serviceLocationBasedlockedUnlockedAppsSet = sharedPreferences.getStringSet("ServiceLocationBasedUnlockSet", null);
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

        if (packageName != null) {
            if (packageName.equalsIgnoreCase(getLauncherPackage()) || packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("com.android.launcher3")) {
                // get rid of view on starting activity
                editor.putBoolean(Constants.isLongClick, false);
                editor.commit();
                if (AppData.getInstance().isCaptureViewState()) {
                    AppData.getInstance().setCaptureViewState(false);
                }

                if (patternService != null) {
                    patternService.closeView();
                }

                if (patternServiceTheme != null) {
                    patternServiceTheme.closeView();
                }
                if (pinService != null) {
                    pinService.closeView();
                }
                if (fingerPrintService != null) {
                    fingerPrintService.closeView();
                }


                if (fingerPrintServicePinTheme != null) {
                    fingerPrintServicePinTheme.closeView();
                }

                if (pinServiceTheme1 != null) {
                    pinServiceTheme1.closeView();
                }
                editor.remove(Constants.TOP_PACKAGE);
                editor.apply();
                editor.putBoolean("ISPINCONFIRM", false);

                editor.putString(Constants.TOP_PACKAGE, "");
                editor.apply();
            } else {
                isCheck = sharedPreferences.getBoolean(Constants.setPattern, false);
                if (packageName != null) {
                    // With a non-empty exempt set, a null locked set means nothing is locked on
                    // this pass.
                    if (serviceLocationBasedlockedUnlockedAppsSet != null && serviceLocationBasedlockedUnlockedAppsSet.size() > 0) {
                        if (lockedSet != null && packageName != null) {
                            // Apps in the exempt set are skipped entirely; everything else goes
                            // through the same checks as in lockservice.
                            if (serviceLocationBasedlockedUnlockedAppsSet != null && !serviceLocationBasedlockedUnlockedAppsSet.contains(packageName)) {
                                if (lockedSet.contains(packageName)) {
                                    if (!topPackage.equals(packageName) && !packageName.contains("com.android.systemui")) {
                                        showView(packageName);
                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                        editor.remove(Constants.TOP_PACKAGE);
                                        editor.apply();
                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                        editor.apply();
                                    }
                                } else {
                                    if (!isCheck) {
                                        boolean isFaceUnlock = sharedPreferences.getBoolean("FaceUnlock", false);
                                        if (isFaceUnlock) {

                                            if (topPackage.equals("com.evmero.applock2020.debug")) {
                                                if (!packageName.equals("com.evmero.applock2020.debug.ui.FaceLockActivity") && !topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }

                                            } else {
                                                if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                    if (!topPackage.equals("TOP_PACKAGE") && !topPackage.isEmpty()) {
                                                        if (lockedSet.contains(packageName)) {
                                                            showView(packageName);
                                                            editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                            editor.remove(Constants.TOP_PACKAGE);
                                                            editor.apply();
                                                            editor.putString(Constants.TOP_PACKAGE, packageName);
                                                            editor.apply();
                                                        }


                                                    } else {
                                                        showView(packageName);
                                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                        editor.remove(Constants.TOP_PACKAGE);
                                                        editor.apply();
                                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                                        editor.apply();
                                                    }

                                                }
                                            }
                                        } else {
                                            if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                if (!topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }


                                            }


                                        }
                                    }

                                }

                            }
                        }
                    } else {
                        // An empty or missing exempt list leaves only the service's own package
                        // guarded.
                        if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                            if (!topPackage.equals(packageName)) {
                                showView(packageName);
                                editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                editor.remove(Constants.TOP_PACKAGE);
                                editor.apply();
                                editor.putString(Constants.TOP_PACKAGE, packageName);
                                editor.apply();
                            }
                        }

                    }

                }
            }

        }

    }

    /**
     * Reads exemptions from the APPLOCKUNLOCKSET preference. It does not save the previous
     * package, and on the home screen it does not reset isLongClick or ISPINCONFIRM; otherwise it
     * follows the same branches as timebasedUnlock1.
     */
    private void timebasedUnlock() {

        try {
            packageName = getProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        topPackage = sharedPreferences.getString(Constants.TOP_PACKAGE, "");
        lockTypeService = sharedPreferences.getString(Constants.LOCKTYPE, "");
        // The exempt set is read from the APPLOCKUNLOCKSET key rather than from the key written by
        // openLockScreen.
        timebasedUnlockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

        if (packageName != null) {
            if (packageName.equalsIgnoreCase(getLauncherPackage()) || packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("com.android.launcher3")) {
                // get rid of view on starting activity
                if (AppData.getInstance().isCaptureViewState()) {
                    AppData.getInstance().setCaptureViewState(false);
                }

                if (patternService != null) {
                    patternService.closeView();
                }

                if (patternServiceTheme != null) {
                    patternServiceTheme.closeView();
                }
                if (pinService != null) {
                    pinService.closeView();
                }
                if (fingerPrintService != null) {
                    fingerPrintService.closeView();
                }


                if (fingerPrintServicePinTheme != null) {
                    fingerPrintServicePinTheme.closeView();
                }

                if (pinServiceTheme1 != null) {
                    pinServiceTheme1.closeView();
                }
                editor.remove(Constants.TOP_PACKAGE);
                editor.apply();

                editor.putString(Constants.TOP_PACKAGE, "");
                editor.apply();

            } else {
                isCheck = sharedPreferences.getBoolean(Constants.setPattern, false);
                if (packageName != null) {
                    // A non-empty exempt set runs the full locked-set checks; otherwise only the
                    // service's own package is guarded.
                    if (timebasedUnlockSet != null && timebasedUnlockSet.size() > 0) {
                        if (lockedSet != null && packageName != null) {
                            if (timebasedUnlockSet != null && !timebasedUnlockSet.contains(packageName)) {
                                if (lockedSet.contains(packageName)) {
                                    if (!topPackage.equals(packageName) && !packageName.contains("com.android.systemui")) {
                                        showView(packageName);
                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                        editor.remove(Constants.TOP_PACKAGE);
                                        editor.apply();
                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                        editor.apply();
                                    }
                                } else {
                                    if (!isCheck) {
                                        boolean isFaceUnlock = sharedPreferences.getBoolean("FaceUnlock", false);
                                        if (isFaceUnlock) {

                                            if (topPackage.equals("com.evmero.applock2020.debug")) {
                                                if (!packageName.equals("com.evmero.applock2020.debug.ui.FaceLockActivity") && !topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }

                                            } else {
                                                if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                    if (!topPackage.equals("TOP_PACKAGE") && !topPackage.isEmpty()) {
                                                        if (lockedSet.contains(packageName)) {
                                                            showView(packageName);
                                                            editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                            editor.remove(Constants.TOP_PACKAGE);
                                                            editor.apply();
                                                            editor.putString(Constants.TOP_PACKAGE, packageName);
                                                            editor.apply();
                                                        }


                                                    } else {
                                                        showView(packageName);
                                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                        editor.remove(Constants.TOP_PACKAGE);
                                                        editor.apply();
                                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                                        editor.apply();
                                                    }

                                                }
                                            }
                                        } else {
                                            if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                if (!topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }


                                            }


                                        }
                                    }

                                }

                            }
                        }
                    } else {
                        // With no time-based exemptions stored, only the two hard-coded package
                        // names of this app get a lock.
                        if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                            if (!topPackage.equals(packageName)) {
                                showView(packageName);
                                editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                editor.remove(Constants.TOP_PACKAGE);
                                editor.apply();
                                editor.putString(Constants.TOP_PACKAGE, packageName);
                                editor.apply();
                            }
                        }


                    }

                }
            }

        }

    }

    /**
     * Lock check used while a time window is active on a lock day. Apps in
     * ServiceTimeBasedUnlockSet are skipped, and any other locked app gets a lock unless it is
     * already TOP_PACKAGE.
     */
    private void timebasedUnlock1() {

        try {
            previousPackageName = packageName;
            editor.putString(Constants.PREVIOUSPACKAGENAME, previousPackageName);
            editor.commit();
            packageName = getProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        topPackage = sharedPreferences.getString(Constants.TOP_PACKAGE, "");
        lockTypeService = sharedPreferences.getString(Constants.LOCKTYPE, "");
        // Written by openLockScreen for the matching row just before this call, so it reflects the
        // window that is active now.
        serviceTimeBasedlockedUnlockedAppsSet = sharedPreferences.getStringSet("ServiceTimeBasedUnlockSet", null);
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

        if (packageName != null) {
            if (packageName.equalsIgnoreCase(getLauncherPackage()) || packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("com.android.launcher3")) {
                // get rid of view on starting activity
                editor.putBoolean(Constants.isLongClick, false);
                editor.commit();
                if (AppData.getInstance().isCaptureViewState()) {
                    AppData.getInstance().setCaptureViewState(false);
                }

                if (patternService != null) {
                    patternService.closeView();
                }

                if (patternServiceTheme != null) {
                    patternServiceTheme.closeView();
                }
                if (pinService != null) {
                    pinService.closeView();
                }
                if (fingerPrintService != null) {
                    fingerPrintService.closeView();
                }


                if (fingerPrintServicePinTheme != null) {
                    fingerPrintServicePinTheme.closeView();
                }

                if (pinServiceTheme1 != null) {
                    pinServiceTheme1.closeView();
                }
                editor.remove(Constants.TOP_PACKAGE);
                editor.apply();
                editor.putBoolean("ISPINCONFIRM", false);

                editor.putString(Constants.TOP_PACKAGE, "");
                editor.apply();
            } else {
                isCheck = sharedPreferences.getBoolean(Constants.setPattern, false);
                if (packageName != null) {
                    // An empty or null exempt set falls to the final branch, where only the
                    // service's own package can be locked.
                    if (serviceTimeBasedlockedUnlockedAppsSet != null && serviceTimeBasedlockedUnlockedAppsSet.size() > 0) {
                        if (lockedSet != null && packageName != null) {
                            if (serviceTimeBasedlockedUnlockedAppsSet != null && !serviceTimeBasedlockedUnlockedAppsSet.contains(packageName)) {
                                if (lockedSet.contains(packageName)) {
                                    if (!topPackage.equals(packageName) && !packageName.contains("com.android.systemui")) {
                                        showView(packageName);
                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                        editor.remove(Constants.TOP_PACKAGE);
                                        editor.apply();
                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                        editor.apply();
                                    }
                                } else {
                                    if (!isCheck) {
                                        boolean isFaceUnlock = sharedPreferences.getBoolean("FaceUnlock", false);
                                        if (isFaceUnlock) {

                                            if (topPackage.equals("com.evmero.applock2020.debug")) {
                                                if (!packageName.equals("com.evmero.applock2020.debug.ui.FaceLockActivity") && !topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }

                                            } else {
                                                if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                    if (!topPackage.equals("TOP_PACKAGE") && !topPackage.isEmpty()) {
                                                        if (lockedSet.contains(packageName)) {
                                                            showView(packageName);
                                                            editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                            editor.remove(Constants.TOP_PACKAGE);
                                                            editor.apply();
                                                            editor.putString(Constants.TOP_PACKAGE, packageName);
                                                            editor.apply();
                                                        }


                                                    } else {
                                                        showView(packageName);
                                                        editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                        editor.remove(Constants.TOP_PACKAGE);
                                                        editor.apply();
                                                        editor.putString(Constants.TOP_PACKAGE, packageName);
                                                        editor.apply();
                                                    }

                                                }
                                            }
                                        } else {
                                            if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                                if (!topPackage.equals(packageName)) {
                                                    showView(packageName);
                                                    editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                                    editor.remove(Constants.TOP_PACKAGE);
                                                    editor.apply();
                                                    editor.putString(Constants.TOP_PACKAGE, packageName);
                                                    editor.apply();
                                                }


                                            }


                                        }
                                    }

                                }

                            }
                        }
                    } else {
                        // Same own-package guard as in the other lock paths, used when the time
                        // window has no exempt apps.
                        if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                            if (!topPackage.equals(packageName)) {
                                showView(packageName);
                                editor.putString(Constants.PACKAGENAMELOGO, packageName);
                                editor.remove(Constants.TOP_PACKAGE);
                                editor.apply();
                                editor.putString(Constants.TOP_PACKAGE, packageName);
                                editor.apply();
                            }
                        }


                    }

                }
            }

        }

    }

    /**
     * Starts empty rather than null, so the equalsIgnoreCase calls in showView work before the
     * first lock pass has run.
     */
    private String previousPackageName = "";

    private SimpleDateFormat inputParser;
    private int fromtimeHour, fromtimeMin, totimeHour, totimeMin;
    private String fromtimeStatus, totimeStatus;
    private Set<String> timeBasedUnlockAppsHashSettemp;
    private Set<String> serviceLocationBasedlockedUnlockedAppsSet, serviceTimeBasedlockedUnlockedAppsSet, serviceLockDaysSet;
    private HashSet<String> timeBasedUnlockAppsHashSet,locationBasedUnlockAppsHashSet;
    private HashSet<String> lockDaysHashSet;
    /**
     * The Wi-Fi poll assigns connectedWifiName and locationBasedUnlockDatabase in the same run, on
     * the same thread as the lock loop, so whenever the loop sees a name it also sees a database
     * helper.
     */
    private IntruderSelfieDatabase timeBasedLock,locationBasedUnlockDatabase;
    private Handler mHandler = new Handler();
    private Runnable mRunnable, mRunnableForgotPattern;
    /**
     * Local copy of the TOP_PACKAGE preference, refreshed at the start of each lock path.
     */
    protected String topPackage;

    /**
     * Checks the current time against the row window using the timer hours saved in preferences.
     * It decides only when both saved hours are non-zero; otherwise it returns the previous
     * isTimerEnabled value.
     */
    public boolean isTimeBetweenTwoTime(String argStartTime, String argEndTime, String argCurrentTime, Set<String> days) throws ParseException {
        // A null start or end skips the check and returns isTimerEnabled as it stood.
        if (argStartTime != null && argEndTime != null) {
            try {
                Date start = sdf.parse(argStartTime);
                Date end = sdf.parse(argEndTime);
                Date current = sdf.parse(argCurrentTime);
                // The saved timer values only act as a gate here; the comparison itself uses the
                // parsed argument strings.
                fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
                fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);
                fromtimeStatus = sharedPreferences.getString("timerFromAmPm", "");
                totimeHour = sharedPreferences.getInt("timerToHour", 0);
                totimeMin = sharedPreferences.getInt("timerToMin", 0);
                totimeStatus = sharedPreferences.getString("timerToAmPm", "");

                if (fromtimeHour != 0) {
                    if (totimeHour != 0) {
                        // For a window past midnight, the end moves one day later. For example,
                        // 10:00 PM–06:00 AM at 11:00 PM: 11 PM is after the start and before the
                        // next day's 6 AM, so the result is true if today is a lock day.
                        if (end.before(start)) {
                            // means /**end time is less than start time**/
                            Calendar endCal = Calendar.getInstance();
                            endCal.setTime(end);
                            endCal.add(Calendar.DAY_OF_YEAR, 1);//add 1 day to endtime
                            end.setTime(endCal.getTimeInMillis());
                        }

                        // The start is inclusive; the end test that follows is exclusive.
                        if (current.after(start) || current.compareTo(start) == 0) {
                            if (current.before(end) && days.contains(today.toUpperCase())) {
                                isTimerEnabled = true;
                            } else {
                                isTimerEnabled = false;
                            }
                        } else {
                            isTimerEnabled = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns the shared field, so parse failures and skipped checks report whatever the last
        // check decided.
        return isTimerEnabled;

    }

    /**
     * Returns the epoch start, new Date(0L), when the text does not parse, so callers get a date
     * instead of an exception.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (ParseException e) {
            return new Date(0L);
        }
    }

    /**
     * Window test that also requires today, upper-cased, to be in the given day set. A null day
     * set throws inside the try, the exception is printed, and the previous isTimerEnabled value
     * is returned.
     */
    public boolean isTimeBetweenTwoTime1(String argStartTime, String argEndTime, String argCurrentTime, Set<String> days) throws ParseException {
        if (argStartTime != null && argEndTime != null) {
            try {
                Date start = sdf.parse(argStartTime);
                Date end = sdf.parse(argEndTime);
                Date current = sdf.parse(argCurrentTime);

                // For a window past midnight, the current time matches when it is at or after the
                // start, or before the end. For example, 10:00 PM–06:00 AM: 02:00 AM matches and
                // 08:00 PM does not.
                if (end.before(start)) {
                    isTimerEnabled = (!current.before(start) || current.before(end)) && days.contains(today.toUpperCase());
                } else if (current.after(start) || current.compareTo(start) == 0) {
                    // For a same-day window, the end is exclusive: 09:00 AM–05:00 PM gives false
                    // at exactly 05:00 PM. Equal start and end, such as 08:00 AM–08:00 AM, never
                    // match.
                    if (current.before(end) && days.contains(today.toUpperCase())) {
                        isTimerEnabled = true;
                    } else {
                        isTimerEnabled = false;
                    }
                } else {
                    isTimerEnabled = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On any failure inside the try, the value from the previous call is returned unchanged.
        return isTimerEnabled;

    }

    /**
     * Same window test as isTimeBetweenTwoTime1 without the day check; openLockScreen uses it to
     * find which row covers the current time.
     */
    public boolean isTimeBetweenTwoTimeSample(String argStartTime, String argEndTime, String argCurrentTime) throws ParseException {
        if (argStartTime != null && argEndTime != null) {
            try {
                Date start = sdf.parse(argStartTime);
                Date end = sdf.parse(argEndTime);
                Date current = sdf.parse(argCurrentTime);
                // Midnight wrap: 11:00 PM–01:00 AM matches at 11:30 PM and at 12:30 AM, but not at
                // 10:00 PM.
                if (end.before(start)) {
                    isTimerEnabled = !current.before(start) || current.before(end);
                } else if (current.after(start) || current.compareTo(start) == 0) {
                    if (current.before(end)) {
                        isTimerEnabled = true;
                    } else {
                        isTimerEnabled = false;
                    }
                } else {
                    isTimerEnabled = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isTimerEnabled;

    }

    /**
     * Opens the lock screen for the configured lock type. The service's own package gets an
     * in-window overlay drawn into mLinear; any other package gets a full lock activity. A
     * non-empty Themes set chooses the themed variant.
     */
    public void showView(String packageNameFromList) {

        try {
            // The previous overlay's children are cleared so a renderer never draws over an older
            // lock view.
            if (mLinear != null) {
                mLinear.removeAllViews();
            }

            if (packageNameFromList != null) {
                // The pattern type is matched against a string resource, while PIN and fingerprint
                // are matched against Constants values.
                if (lockTypeService != null && lockTypeService.equalsIgnoreCase(getString(R.string.pattern))) {
                    themes = sharedPreferences.getStringSet("Themes", null);
                    if (themes != null&&themes.size()>0) {
                        // The own-app test reads the packageName field, which every caller also
                        // passes as the argument.
                        if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                            // The overlay is drawn only when the user arrived from system UI or
                            // launcher3, as recorded in previousPackageName; other ways into the
                            // app get no overlay here.
                            if(previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                patternServiceTheme = new PatternServiceTheme(mContext, mLinear);
                                patternServiceTheme.renderView(packageNameFromList);
                            }

                        } else {
                            // While ISPINCONFIRM is true, no lock activity is started; lockservice
                            // resets the flag to false when the home screen comes to the front.
                            boolean isPIn=sharedPreferences.getBoolean("ISPINCONFIRM",false);
                            if(!isPIn) {
                                // The activity receives the locked package for its logo and the
                                // previous package. NEW_TASK is required from a service,
                                // CLEAR_TASK replaces any older lock task, and
                                // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                                Intent intent = new Intent(LockService.this, PatternServiceThemeActivity.class);
                                intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        }
                    } else {



                        if (packageName.equals("com.evmero.applock2020.debug")|| packageName.equals("com.evmero.applock2020")) {
                            if(previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                patternService = new PatternService(mContext, mLinear);
                                patternService.renderView(packageNameFromList);
                            }
                        } else {
                            boolean isPIn=sharedPreferences.getBoolean("ISPINCONFIRM",false);
                            if(!isPIn) {
                                Intent intent = new Intent(LockService.this, PatternServiceActivity.class);
                                intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        }
                    }
                }
            }

            // Separate if blocks run in order for pattern, PIN and fingerprint; since
            // lockTypeService matches at most one of them, a single lock screen opens.
            if (packageNameFromList != null) {

                // PIN branch: the themed or plain overlay for the service's own package, otherwise
                // the themed or plain PIN activity. Exceptions are caught locally so they end only
                // this branch.
                if (lockTypeService != null && lockTypeService.equalsIgnoreCase(Constants.PIN)) {
                    themes = sharedPreferences.getStringSet("Themes", null);
                    if (themes != null&&themes.size()>0) {
                        try {
                            if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                if(previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                    pinServiceTheme1 = new PinServiceTheme1(mContext, mLinear);
                                    pinServiceTheme1.renderView(packageNameFromList);
                                }
                            } else {
                                boolean isPIn=sharedPreferences.getBoolean("ISPINCONFIRM",false);
                                if(!isPIn) {
                                    Intent intent = new Intent(LockService.this, PinServiceThemeActivity.class);
                                    intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                    intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            }
                        } catch (Exception exce) {
                            exce.printStackTrace();
                        }

                    } else {
                        try {
                            if (packageName!=null && packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                if (previousPackageName != null&&previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                    pinService = new PinService(mContext, mLinear);
                                    pinService.renderView(packageNameFromList);
                                }
                            } else {
                                boolean isPIn = sharedPreferences.getBoolean("ISPINCONFIRM", false);
                                if (!isPIn) {
                                    Intent intent = new Intent(LockService.this, PinServiceActivity.class);
                                    intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                    intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception exce) {
                            exce.printStackTrace();
                        }

                    }
                }
            }

            if (packageNameFromList != null) {

                // The fingerprint lock shows only when at least one fingerprint is enrolled;
                // otherwise nothing appears for a fingerprint lock type.
                if (lockTypeService != null && lockTypeService.equalsIgnoreCase(Constants.FINGERPRINT)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                        if (fingerprintManager.hasEnrolledFingerprints()) {
                            themes = sharedPreferences.getStringSet("Themes", null);
                            if (themes != null&&themes.size()>0) {
                                if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                    if(previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                        // Fingerprint renderers are obtained as shared instances
                                        // and initialised with the container and package before
                                        // every render.
                                        fingerPrintServicePinTheme = FingerPrintServicePinTheme.getInstance();
                                        fingerPrintServicePinTheme.FingerPrintServiceinit(mContext, mLinear, packageNameFromList);
                                        fingerPrintServicePinTheme.renderView();
                                    }
                                } else {
                                    boolean isPIn=sharedPreferences.getBoolean("ISPINCONFIRM",false);
                                    if(!isPIn)
                                    {
                                        Intent intent = new Intent(LockService.this, FingerprintServiceThemeActivity.class);
                                        intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                        intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }

                                }
                            } else {

                                if (packageName.equals("com.evmero.applock2020.debug") || packageName.equals("com.evmero.applock2020")) {
                                    if(previousPackageName.equalsIgnoreCase("com.android.systemui")||previousPackageName.equalsIgnoreCase("com.android.launcher3")) {
                                        fingerPrintService = FingerPrintService.getInstance();
                                        fingerPrintService.FingerPrintServiceinit(mContext, mLinear, packageNameFromList);
                                        fingerPrintService.renderView();
                                    }
                                } else {
                                    boolean isPIn=sharedPreferences.getBoolean("ISPINCONFIRM",false);
                                    if(!isPIn)
                                    {
                                        Intent intent = new Intent(LockService.this, FingerprintServiceActivity.class);
                                        intent.putExtra(Constants.PACKAGENAMELOGO, packageNameFromList);
                                        intent.putExtra(Constants.PREVIOUSPACKAGENAME, previousPackageName);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }


                                }


                            }
                        }


                    }

                }
            }

        } catch (Exception excep) {
            // Any exception ends showView without showing a lock; it is only printed, and the loop
            // tries again on its next pass unless TOP_PACKAGE has already been updated.
            excep.printStackTrace();
        }
    }

    /**
     * Shows the full-screen hint overlay when asked with "home". Inflating into mLinear with a
     * non-null root returns mLinear itself, so the view added to the window is the container whose
     * Back override sends the user home.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void attachCustomHintView(String screenPOp) {
        try {

            // Any other argument does nothing; onStartCommand always passes Constants.HOME.
            if (screenPOp.equalsIgnoreCase("home")) {

                // This placeholder is replaced by the inflated result; if inflation fails, the
                // empty layout is what gets added below.
                oView = new LinearLayout(this);
                try {
                    // LayoutInflater is used to inflate custom view.
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    oView = inflater.inflate(R.layout.hint_transparent, mLinear);

                    final TextView mGotIt;
                    // Tapping the Got-it button removes the overlay and stops the whole service
                    // with stopSelf.
                    mGotIt = (TextView) oView.findViewById(R.id.gotIt);
                    mGotIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (wm1 != null && oView != null) {
                                wm1.removeView(oView);

                                Log.e("=======112====>", "2");
                                oView = null;
                                stopSelf();
                            }
                        }

                    });


                } catch (InflateException e) {
                    e.printStackTrace();
                }


                // On O and later, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
                // TYPE_PHONE. Both need the draw-over-apps permission, and without it addView
                // throws into the outer catch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // NOT_TOUCH_MODAL and WATCH_OUTSIDE_TOUCH let touches outside the window pass
                    // on; ALT_FOCUSABLE_IM keeps the keyboard from attaching to it.
                    params2 = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                } else {
                    params2 = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

                }
                // must be set portrait mode layout showed.
                params2.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                // Add the view to the window.
                wm1.addView(oView, params2);
                // Cleared after the view is added, so the flag only says whether the current start
                // command asked for the hint.
                hintScreenPopulate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the default Home activity on every call; when nothing resolves, the last name found
     * is returned, or null before the first success.
     */
    private String getLauncherPackage() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category,
        // which is the normal launcher lookup.
        final ResolveInfo res = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null) {
            currentLauncherName = res.activityInfo.packageName;
        }
        return currentLauncherName;
    }

    /**
     * Registers Home and Home-long-press handlers that remove the hint overlay and clear the
     * capture state; they do not close the lock screens.
     */
    private void closeLockScreen() {
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                try {
                    if (AppData.getInstance().isCaptureViewState()) {
                        AppData.getInstance().setCaptureViewState(false);
                    }
                    // isShown guards against removing a view that is no longer attached, which
                    // would throw; anything that does throw is caught and printed.
                    if (wm1 != null && oView != null && oView.isShown()) {
                        wm1.removeView(oView);
                        Log.e("=======112====>", "3");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    System.out.println(exception);
                }

            }

            @Override
            public void onHomeLongPressed() {
                try {
                    if (AppData.getInstance().isCaptureViewState()) {
                        AppData.getInstance().setCaptureViewState(false);
                    }
                    if (wm1 != null && oView != null && oView.isShown()) {
                        wm1.removeView(oView);

                        Log.e("=======112====>", "4");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    System.out.println(exception);
                }

            }
        });
        // Watching starts right away in onCreate and stops in onDestroy.
        mHomeWatcher.startWatch();
    }

    /**
     * Screen on resumes the lock loop and restarts the service if the utility reports it is not
     * running. Screen off pauses the loop and marks TOP_PACKAGE so that the app left in front is
     * locked again.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Posting restarts the 10 ms chain that screen off removed.
                handler.post(openLockScreen);
                if (!Utility.isAppLockServiceRunning(LockService.class, mContext)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(mContext, LockService.class));
                    } else {
                        startService(new Intent(mContext, LockService.class));
                    }
                }

            }

            // Writing "toppackage" means the equality check against the foreground package no
            // longer holds after screen on, so the app left in front is locked again.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                editor.remove(Constants.TOP_PACKAGE);
                editor.apply();
                editor.putString(Constants.TOP_PACKAGE, "toppackage");
                editor.apply();

                AppDataModel.getInstance().setHomeLock(false);
                // Stops the lock loop while the screen is off; the screen-on branch posts it
                // again.
                handler.removeCallbacks(openLockScreen);

            }

        }



    }

    /**
     * Lets a bound client get the running service object itself.
     */
    public class LocalBinder extends Binder {
        public LockService getServerInstance() {
            return LockService.this;
        }
    }

    /**
     * Runs on every start, including the self-start from onCreate and restarts by the system, so
     * each pass replaces the Wi-Fi poll and the restart timer instead of adding more.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


        // START_STICKY restarts may deliver a null intent; the hint overlay is then skipped.
        if (intent != null) {
            hintScreenPopulate = intent.getBooleanExtra(Constants.isFromHomeforHint, false);

            if (hintScreenPopulate) {
                attachCustomHintView(Constants.HOME);
            }
        }

        // Any earlier poll is removed first, so repeated starts leave only one one-second chain
        // running.
        mHandler.removeCallbacks(mRunnable);
        // Every second this reads the connected SSID and its location rule state, which the lock
        // loop combines to decide whether Wi-Fi exemptions apply.
        mRunnable = new Runnable() {

            @Override
            public void run() {

                connectedWifiName = getConnectedWifiName(mContext);
                locationBasedUnlockDatabase=new IntruderSelfieDatabase(mContext);

               // A network missing from the table gets state "0", so its rule stays off. When
               // Wi-Fi is not connected, the old state is kept but connectedWifiName is null, so
               // the rule is ignored.
               if (connectedWifiName!=null&&!connectedWifiName.equalsIgnoreCase("<unknown ssid>")) {
                   if(locationBasedUnlockDatabase.isItemPressent(connectedWifiName)) {
                       locationBasedUnlockWifiState = locationBasedUnlockDatabase.getWifiState(connectedWifiName);
                   }else {
                       locationBasedUnlockWifiState = "0";
                   }
                }
               // The runnable reschedules itself, so polling continues until onDestroy removes it.
               mHandler.postDelayed(mRunnable, 1000);
            }
        };

        mHandler.postDelayed(mRunnable, 1000);

        //run the timer to restart the service....
        startTimer();


        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Returns the SSID without quotes, or null when Wi-Fi is off or the link is neither connected
     * nor obtaining an address.
     */
    public String getConnectedWifiName(final Context context) {
        String wifiName = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                // OBTAINING_IPADDR also counts, so a rule applies while DHCP is still running.
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    // The platform wraps UTF-8 SSIDs in double quotes; for example, "\"HomeNet\""
                    // becomes HomeNet, matching the names stored in the table.
                    wifiName = wifiInfo.getSSID().replace("\"", "");
                }
            }
        }
        return wifiName;
    }

    /**
     * Uses usage events on Lollipop and later and the running-task list before that; the result
     * may be null.
     */
    public String getProcess() throws Exception {
        String ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ret = getProcessNew();
        } else {
            ret = getProcessOld();
        }
        return ret;
    }

    // restart the service if it is no longer running
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the task is swiped away, the service asks to be started again if the utility
        // reports it is not running.
        if (!Utility.isAppLockServiceRunning(LockService.class, mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(mContext, LockService.class));
            } else {
                startService(new Intent(mContext, LockService.class));
            }
        }
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Returns the package of the last MOVE_TO_FOREGROUND event in the past 10 seconds. For
     * example, A at t-8 s and then B at t-3 s gives B; with no such event it returns null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getProcessNew() {
        String toptopPackage = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usage = (UsageStatsManager) getSystemService(Constants.USAGESTATS);
            try {
                long time = System.currentTimeMillis();
                // usage events of the last 10 seconds
                UsageEvents usageEvents = usage.queryEvents(time - 10000, time);
                UsageEvents.Event currentEvent = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {

                    // One Event object is reused and filled in by getNextEvent for each event,
                    // which avoids an allocation per event.
                    usageEvents.getNextEvent(currentEvent);
                    // keep the last package moved to the foreground
                    if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        // Later events overwrite earlier ones, so the last app moved to the
                        // foreground wins.
                        toptopPackage = currentEvent.getPackageName();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return toptopPackage;
    }

    /**
     * Pre-Lollipop path: takes the top activity's package from the single most recent running
     * task.
     */
    private String getProcessOld() {
        String topPackageName = null;
        ActivityManager.RunningTaskInfo topActivity;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, so element 0 is the task in front.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo != null) {
            topActivity = taskInfo.get(0);
            topPackageName = topActivity.topActivity.getPackageName();
        }
        return topPackageName;
    }

    /**
     * Cleans up, then schedules its own restart a second later. An exception in any step skips the
     * remaining ones, including restartService and super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            // Sends the "restartApps" broadcast to any receiver registered for that action.
            sendBroadcast(new Intent("restartApps"));
            stoptimertask();
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
            // The screen receiver is always registered in onCreate, so it is unregistered without
            // a null check.
            unregisterReceiver(mScreenReceiver);

            if (autoLockAlertReceiver != null) {
                unregisterReceiver(autoLockAlertReceiver);
            }
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }

            if (receiverLocal != null) {
                unregisterReceiver(receiverLocal);

            }

            handler.removeCallbacks(openLockScreen);
            mHandler.removeCallbacks(mRunnable);
            // Scheduled after both handler chains are removed, so the restarted instance starts
            // its own loops from a clean state.
            restartService();
            super.onDestroy();
        } catch (Exception exception) {
            exception.printStackTrace();

        }

    }

    /**
     * Schedules a one-shot start of this service one second from now through AlarmManager.
     */
    private void restartService() {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Request code 1 identifies this PendingIntent; FLAG_ONE_SHOT lets it fire once, and
        // FLAG_IMMUTABLE is required on newer platform versions.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the alarm fires one second later, or when the
        // device next wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
    }

    /**
     * The watchdog timer runs on its own background thread, separate from the main-thread handler
     * loops.
     */
    private Timer timerSechedule = null;
    private TimerTask timerTask;
    /**
     * counter is only written to the log when the timer stops.
     */
    int counter = 0;

    /**
     * The task asks the service to start itself whenever the utility reports it is not running;
     * start failures are caught and printed so the timer thread keeps going.
     */
    public void initialiseTimerTask() {
        timerTask = new TimerTask() {
            public void run() {

                // This runs on the Timer thread, not the main thread, so it only issues start
                // requests and touches no views or shared lock state.
                if (!Utility.isAppLockServiceRunning(LockService.class, mContext)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(mContext, LockService.class));
                        } else {
                            startService(new Intent(mContext, LockService.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    // run the timer to start the service if it is not active...
    public void startTimer() {

        // Any earlier timer is cancelled first, so repeated onStartCommand calls never leave more
        // than one watchdog.
        stoptimertask();
        timerSechedule = new Timer();
        initialiseTimerTask();
        // First run after 10 ms, then every 10 ms.
        timerSechedule.schedule(timerTask, 10, 10);

    }

    /**
     * cancel discards every scheduled run; the field is then nulled so the next startTimer builds
     * a fresh Timer.
     */
    public void stoptimertask() {
        if (timerSechedule != null) {
            Log.i("LockService", "Timer is stopped: " + counter);

            //stop the timer, if it's not already null
            timerSechedule.cancel();
            timerSechedule = null;
        }
    }

    /**
     * Scans enabled time-based rows with the day set parsed by the lock loop. For each row
     * covering the current time, it saves that row's exempt apps and runs timebasedUnlock1.
     */
    private void checkTimeBasedLock() {

        IntruderSelfieDatabase database = new IntruderSelfieDatabase(mContext);
        List<TimeBasedLockModel> timeBasedLockTableDetails = database.getAllTimeBasedLockTableDetails();
        final Date now = new Date();
        if (timeBasedLockTableDetails.size() > 0) {
            for (int i = 0; i < timeBasedLockTableDetails.size(); i++) {
                if (timeBasedLockTableDetails.get(i).getIsCheck().equalsIgnoreCase("1")) {

                    startTime = timeBasedLockTableDetails.get(i).getFromHour() + ":" + timeBasedLockTableDetails.get(i).getFromMinute() + " " +
                            timeBasedLockTableDetails.get(i).getFromAmPm();
                    endTime = timeBasedLockTableDetails.get(i).getToHour() + ":" + timeBasedLockTableDetails.get(i).getToMinute() + " " +
                            timeBasedLockTableDetails.get(i).getToAmPm();
                    sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                    currentTime = sdf.format(now);
                    try {
                        // today is not set here; isTimeBetweenTwoTime1 uses the value last stored
                        // by the lock loop, and a null day set returns the previous answer.
                        if (isTimeBetweenTwoTime1(startTime, endTime, currentTime, lockDaysHashSet)) {

                            String unLockedAppsArrayList = database.getTimeBasedAppsColum(timeBasedLockTableDetails.get(i).getId());

                            if (unLockedAppsArrayList != null) {
                                timeBasedUnlockAppsHashSet = new HashSet<>();
                                String[] parts = unLockedAppsArrayList.split(",");
                                for (String s : parts) {
                                    s = s.replace("[", "");
                                    s = s.replace("]", "");
                                    s = s.replace(" ", "");

                                    timeBasedUnlockAppsHashSet.add(s);

                                    editor.putStringSet("ServiceTimeBasedUnlockSet", timeBasedUnlockAppsHashSet);
                                    editor.apply();
                                }
                            } else {
                                editor.putStringSet("ServiceTimeBasedUnlockSet", null);
                                editor.apply();
                            }


                            // Runs once for each matching row, so with overlapping windows the
                            // last matching row's exemptions are in effect by the end of the scan.
                            timebasedUnlock1();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }


}
