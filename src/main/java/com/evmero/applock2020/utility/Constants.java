package com.evmero.applock2020.utility;

import android.content.Context;

/**
 * Shared names and texts. Preference keys, intent extra keys and verification tokens are used as
 * identifiers; the remaining strings are messages and titles shown to the user.
 */
public class Constants {

    // Preference files: the main store and the analytics store
    public static final String PREFERENCE = "AppLock2020";
    public static final String PREFRERENCES = "PREFRERENCES";

    // Preference keys (main store)
    public static final String APPLOCKSET = "APPLOCKSET";
    public static final String APPUNLOCKSET = "APPUNLOCKSET";
    public static final String TOTALAPPS = "TOTALAPPS";
    public static final String INSTALLEDAPPS = "INSTALLEDAPPS";
    public static final String SYSTEMAPPS = "SYSTEMAPPS";
    public static final String TOP_PACKAGE = "TOP_PACKAGE";
    // FingerprintHandler writes the lock type under the literal "lockType"
    public static final String LOCKTYPE = "lockType";
    public static final String APPLOCK_SECURE_VERSION = "APPLOCK_SECURE_VERSION";
    public static final String AUTOUNLOCKTIMERPREF = "AUTOUNLOCKTIMERPREF";
    public static final String BLUETOOTHSTATE = "BLUETOOTHSTATE";
    public static final String WIFISTATE = "WIFISTATE";
    public static final String INCOMINGCALLSTATE = "INCOMINGCALLSTATE";
    public static final String OUTGOINGCALLSTATE = "OUTGOINGCALLSTATE";
    public static final String FORCESTOPPEDCOVERSTATE = "FORCESTOPPEDCOVERSTATE";
    public static final String UNINSTALLPROTECTIONSTATE = "UNINSTALLPROTECTIONSTATE";
    public static final String NOTIFICATIONSWITCHSTATE = "NOTIFICATIONSWITCHSTATE";
    public static final String NOTIFICATION_ENABLED_SET = "NOTIFICATION_ENABLED_SET";
    public static final String NOTIFICATION_DISABLED_SET = "NOTIFICATION_DISABLED_SET";
    public static final String ISAPPLOCK = "ISAPPLOCK";
    public static final String ISFIRSTRUNSPLASH = "ISFIRSTRUNSPLASH";
    public static final String ISFROMUNINSTALL = "ISFROMUNINSTALL";
    public static final String isLongClick = "isLongClick";
    public static final String setPattern = "setPattern";
    public static final String sixDigitPatternisCheck = "sixDigitPatternisCheck";
    public static final String forgotPatternClicked = "forgotPatternClicked";
    // The FCM token is saved under "fcm_token" by the messaging services
    public static final String REGID = "fcm_token";
    // Same text as R.string.imei, and the JSON key AWSServiceImpl.IMEI
    public static final String IMEI = "imei";

    // Preference keys (analytics store)
    public static final String AWS_SET = "AWS_SET";
    public static final String AWS_TOKEN = "AWS_TOKEN";
    public static final String AWS_APP_VERSION_NAME = "AWS_APP_VERSION_NAME";
    public static final String AWS_DEVICE_PREVIOUS_LOCATION_DETAILS = "AWS_DEVICE_PREVIOUS_LOCATION_DETAILS";
    // Entries of AWS_SET and API names passed to AWSURLConnectiontask
    public static final String AWS_DEVICEAPPDETAILS = "AWS_DEVICEAPPDETAILS";
    public static final String AWS_DEVICEDETAILS = "AWS_DEVICEDETAILS";
    public static final String AWS_DEVICEOSDETAILS = "AWS_DEVICEOSDETAILS";
    public static final String AWS_DEVICESIMDETAILS = "AWS_DEVICESIMDETAILS";
    public static final String AWS_LAUNCHDETAILS = "AWS_LAUNCHDETAILS";
    public static final String AWS_PUSHNOTIFICATION = "AWS_PUSHNOTIFICATION";

    // Intent extras and actions
    public static final String PACKAGENAME = "PACKAGENAME";
    public static final String PACKAGENAMELOGO = "PACKAGENAMELOGO";
    public static final String PREVIOUSPACKAGENAME = "PREVIOUSPACKAGENAME";
    public static final String ISFROMLOCKED = "ISFROMLOCKED";
    public static final String ISUNINSTALL = "ISUNINSTALL";
    public static final String ISFROMUNINSTALLPROTECTION = "ISFROMUNINSTALLPROTECTION";
    public static final String isFromHomeforHint = "isFromHomeforHint";
    public static final String PUSHNOTIFICATION = "pushNotification";
    public static final String TOKEN = "token";

    // Lock types and the callers FingerprintHandler tells apart (also intent extra keys)
    public static final String PIN = "PIN";
    public static final String FINGERPRINT = "fingerprint";
    public static final String HOMELOCK = "HOMELOCK";
    public static final String SETTING = "SETTING";
    public static final String CHANGEPIN = "CHANGEPIN";
    public static final String ISFROMCHANGEEMAIL = "ISFROMCHANGEEMAIL";
    // LockService.attachCustomHintView compares with "home"
    public static final String HOME = "home";

    // Forgot-PIN request and response fields
    public static final String MAIL = "mail";
    public static final String MESSAGE_NOTIFICATION = "message";

    public static final String USAGESTATS = Context.USAGE_STATS_SERVICE;
    public static final String MATHES = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    public static final String mailto = "mailto:";
    public static final String textplain = "text/plain";

    // Links
    public static final String PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.evmero.applock2020";
    public static final String TERMS_OF_SERVICE_URL = "https://www.applock.example/terms-of-service";
    public static final String EvmeRo_URL = "https://www.applock.example/";

    // Time picker titles; they must match the texts of R.string.startTime and R.string.endTime
    public static final String SETTEXTFROMTIMEPICKER = "Start Time";
    public static final String SETTEXTTOTIMEPICKER = "End Time";

    // Texts shown to the user
    public static final String Loading = "Loading...";
    public static final String CHANGEMAILID = "Change Email ID";
    public static final String CHANGE_FINGERPRINT = "Change Fingerprint";
    public static final String GET_APPLOCK_PIN = "Get AppLock PIN";
    public static final String RESET_APPLOCK_PATTEREN = "Reset AppLock Pattern";
    public static final String RESET_APPLOCK_FINGERPRINT = "Reset AppLock Fingerprint";
    public static final String FINGERPRINT_SENSOR = "Your device does not have a fingerprint sensor";
    public static final String FINGERPRINT_AUTHENTICATION_PERMISSION = "Fingerprint authentication permission is not enabled";
    public static final String LOCK_SCREEN_SECURITY = "Lock screen security is not enabled in Settings";
    public static final String REGISTER_ATLEAST_FINGERPRINT = "Register at least one fingerprint in Settings";
    public static final String PINSHOULDNOTEMPTY = "PIN should not be empty";
    public static final String PLEASEENTERVALIDPIN = "Please enter a valid PIN";
    public static final String PLEASEENTERVALIDSIXDIGITPIN = "Please enter a valid 6 digit PIN";
    public static final String WIFIBLOCKED = "Wi-Fi is blocked";
    public static final String CALLSBLOCKED = "Calls are blocked";

    // Set by SplashScreenActivity and RuntimePermissionActivity from the display metrics
    public static String SCREEN_DISPLAY;
    public static String SCREEN_SIZE;
}
