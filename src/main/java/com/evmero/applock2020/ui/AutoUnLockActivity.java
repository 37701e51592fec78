/*
 * Lets the user pick a daily time window and a set of weekdays for automatic unlocking, and switch
 * that timer on or off. All state lives in one private SharedPreferences file: the from and to
 * times are stored as a 12-hour value with a minute and an "AM"/"PM" string, an hour of 0 means
 * the time is not set, and the weekdays are stored as a set of upper-case English day names. A tap
 * on either time row opens a picker dialog. Saving from that dialog writes the chosen time,
 * redraws the labels, then runs selectedTimeValidation, which may reset both times. The switch
 * only turns on when both hours are non-zero and a lock type is stored.
 */
package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as the single click listener for the time rows, the day checkboxes, the apps row and the
 * picker dialog's buttons, so onClick tells them apart by view id.
 */
public class AutoUnLockActivity extends BaseActivity implements View.OnClickListener {

    private TextView mHourFrom, mHourTo;
    private TextView mMinutFrom, mMinutTo;
    private TextView mAMType, mPMType, mTextView;
    private Button mCancelButton, mSaveButton;
    private TimePicker mTimePicker;
    private Dialog dialog;
    private RelativeLayout startTime, endTime, mLyt_unlock_apps;
    private LinearLayout lyt_linerarlayout;
    private LayoutInflater inflater;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SimpleDateFormat sdf;
    private ImageView mImageCancel, back_button;
    private LinearLayout mLinear, urlLytAutoUnlock;
    private View myView;
    private WindowManager wm1;
    private WindowManager.LayoutParams params;
    private SwitchCompat autounlockSwitch;
    private boolean autoUnlockTimerPref;
    int hour;
    private String startHour, startMinute, startStatus, endHour, endMinute, endStatus, startTimePicker, endTimePicker, toType, fromType, toTypeDialog, fromTypeDialog;
    /**
     * Stored times in 12-hour form: a saved hour is always 1..12, so the 0 default returned for a
     * missing key doubles as "not set".
     */
    private int totimeHour, totimeMin, fromtimeHour, fromtimeMin;
    /**
     * The AM/PM strings are "AM", "PM" or "" when the time has been cleared; the picker code
     * treats anything but "PM" as AM.
     */
    private String totimeStatus, fromtimeStatus, fromtimeAmPm, totimeAmPm;
    private TextView defaultUnlockAppsTxt, tv_allapps;
    private Set<String> lockedSet;
    /**
     * Static and public, so other classes can read the last lock type loaded here; it is refreshed
     * from preferences on each onCreate, and an empty value blocks the timer switch.
     */
    public static String lockType = "";
    private CheckBox checkbox_sunday, checkbox_saturday, checkbox_friday, checkbox_thursday, checkbox_wednesday, checkbox_tuesday, checkbox_monday;
    int min;
    private String today;
    private String tomorrow;
    Set<String> daysList;
    private int chc_count = 0;
    private Set<String> lockDays = new HashSet<>();
    private Set<String> unLockedSet, lockedUnlockedTimeAppsSet;
    private AnalyticsApplication application;

    /**
     * Builds the screen from stored preferences. The switch listener is attached before the
     * switch's initial state is set, so restoring a stored "on" runs the same checks as a user
     * tap. Stored times are then loaded and a half-set range is cleared, and the weekday set is
     * created on first run and drawn onto the checkboxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_un_lock);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.timebased_unlock_back_button_clicked));
              // A from-time with no to-time is an unfinished range; in that case the user is asked
              // before leaving rather than the screen closing straight away.
              totimeHour = sharedPreferences.getInt("timerToHour", 0);
              fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);

              if (fromtimeHour != 0 && totimeHour == 0) {

                  showDialogUnlocktime(AutoUnLockActivity.this);

              } else {

                  finish();
              }

            }
        });

        autounlockSwitch = findViewById(R.id.switch_unlock_timer);
        defaultUnlockAppsTxt = findViewById(R.id.defaultUnlockAppsTxt);
        tv_allapps = findViewById(R.id.tv_allapps);
        mLyt_unlock_apps = findViewById(R.id.lyt_unlock_apps);
        mLyt_unlock_apps.setOnClickListener(this);

        // Read before the listener can fire, so it reflects what was saved on the last visit.
        autoUnlockTimerPref = sharedPreferences.getBoolean(Constants.AUTOUNLOCKTIMERPREF, false);
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");

        autounlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.unlock_time_switch_clicked));

                // Without a stored lock type, every attempt to turn the switch on or off is undone
                // and an alert is shown instead.
                if (!lockType.isEmpty()) {
                    if (isChecked) {
                        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

                        autoUnlockTimerPref = sharedPreferences.getBoolean(Constants.AUTOUNLOCKTIMERPREF, false);

                        totimeHour = sharedPreferences.getInt("timerToHour", 0);
                        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);

                        // Both ends must be set before the timer can be enabled; setChecked(false)
                        // here calls this listener again with isChecked false, which also stores
                        // false.
                        if (fromtimeHour == 0) {

                            autounlockSwitch.setChecked(false);
                            Toast.makeText(AutoUnLockActivity.this, getResources().getString(R.string.timepickerMismatch), Toast.LENGTH_SHORT).show();

                        } else if (totimeHour == 0) {

                            autounlockSwitch.setChecked(false);
                            Toast.makeText(AutoUnLockActivity.this, getResources().getString(R.string.timepickerMismatch), Toast.LENGTH_SHORT).show();

                        } else {
                            editor.putBoolean(Constants.AUTOUNLOCKTIMERPREF, true);
                            editor.apply();
                        }

                    } else {
                        editor.putBoolean(Constants.AUTOUNLOCKTIMERPREF, false);
                        editor.apply();

                    }

                } else {
                    autounlockSwitch.setChecked(false);
                    Utility.showAlertDialogNetworkConnection(AutoUnLockActivity.this, getResources().getString(R.string.preference_applock_dlg_msg), getString(R.string.OK), "Auto UnLock Timer");

                }
            }
        });


        // setChecked(true) fires the listener above because the switch starts unchecked, so the
        // stored flag is re-checked against the stored hours and the lock type.
        if (autoUnlockTimerPref){
            autounlockSwitch.setChecked(true);
        }else {
            autounlockSwitch.setChecked(false);
        }



        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        mHourFrom = findViewById(R.id.txt_h);
        mMinutFrom = findViewById(R.id.txt_m);
        mAMType = findViewById(R.id.txt_am);
        mHourTo = findViewById(R.id.txt_h2);
        mMinutTo = findViewById(R.id.txt_m2);
        mPMType = findViewById(R.id.txt_pm);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        // Loads all six stored time values into the fields and labels; totimeHour, used just
        // below, is set only by this call.
        setTimeingsToTimepicker();
        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
        // If either end is unset, both ends are wiped. Example: from = 9 AM and to = 0 stored on a
        // previous visit → both become 0/0/"" and both hour labels show "00".
        if (fromtimeHour == 0 || totimeHour == 0) {
            editor.putInt("timerFromHour", 0);
            editor.putInt("timerFromMin", 0);
            editor.putString("timerFromAmPm", "");
            editor.putInt("timerToHour", 0);
            editor.putInt("timerToMin", 0);
            editor.putString("timerToAmPm", "");
            editor.apply();
            mHourFrom.setText("00");
            mHourTo.setText("00");
        }

        if (fromtimeHour == 0 || totimeHour == 0) {
            autounlockSwitch.setChecked(false);
        }

        // Lock Days
        daysList = sharedPreferences.getStringSet("lockDays", null);
        // First run: default to all seven days so the timer applies every day until the user
        // removes some.
        if (daysList == null) {
            Log.e("Run", "~~~~~~");
            daysList = new HashSet<>();
            daysList.add("SUNDAY");
            daysList.add("SATURDAY");
            daysList.add("FRIDAY");
            daysList.add("THURSDAY");
            daysList.add("WEDNESDAY");
            daysList.add("TUESDAY");
            daysList.add("MONDAY");
            editor.putStringSet("lockDays", daysList);
            editor.apply();
        }
        sharedPreferences.getInt("daysCount", 0);

        checkbox_monday = findViewById(R.id.checkbox_monday);
        checkbox_tuesday = findViewById(R.id.checkbox_tuesday);
        checkbox_wednesday = findViewById(R.id.checkbox_wednesday);
        checkbox_thursday = findViewById(R.id.checkbox_thursday);
        checkbox_friday = findViewById(R.id.checkbox_friday);
        checkbox_saturday = findViewById(R.id.checkbox_saturday);
        checkbox_sunday = findViewById(R.id.checkbox_sunday);

        checkbox_monday.setOnClickListener(this);
        checkbox_tuesday.setOnClickListener(this);
        checkbox_wednesday.setOnClickListener(this);
        checkbox_thursday.setOnClickListener(this);
        checkbox_friday.setOnClickListener(this);
        checkbox_saturday.setOnClickListener(this);
        checkbox_sunday.setOnClickListener(this);

        // Each checkbox is set from membership of its upper-case day name in the stored set; these
        // names must match the strings added in selectedDay_Bg and compared in
        // selectedTimeValidation.
        if (sharedPreferences.getStringSet("lockDays", null) != null) {
            if (sharedPreferences.getStringSet("lockDays", null).contains("MONDAY")) {
                selectedBG(checkbox_monday);
            } else {
                unSelectedBG(checkbox_monday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("TUESDAY")) {
                selectedBG(checkbox_tuesday);
            } else {
                unSelectedBG(checkbox_tuesday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("WEDNESDAY")) {
                selectedBG(checkbox_wednesday);
            } else {
                unSelectedBG(checkbox_wednesday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("THURSDAY")) {
                selectedBG(checkbox_thursday);
            } else {
                unSelectedBG(checkbox_thursday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("FRIDAY")) {
                selectedBG(checkbox_friday);
            } else {
                unSelectedBG(checkbox_friday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("SATURDAY")) {
                selectedBG(checkbox_saturday);
            } else {
                unSelectedBG(checkbox_saturday);
            }
            if (sharedPreferences.getStringSet("lockDays", null).contains("SUNDAY")) {
                selectedBG(checkbox_sunday);
            } else {
                unSelectedBG(checkbox_sunday);
            }
        }


    }

    /**
     * Asks whether to leave with a from-time but no to-time. Yes clears only the from-time keys
     * and finishes the activity; No just closes the dialog. It is not cancelable, so one of the
     * two buttons must be pressed.
     */
    public void showDialogUnlocktime(final Context mcontext) {

        final Dialog dialog = new Dialog(mcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_unlocktime);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editor.putInt("timerFromHour", 0);
                editor.putInt("timerFromMin", 0);
                editor.putString("timerFromAmPm", "");
                editor.apply();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

               finish();
            }

        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows a non-cancelable settings dialog whose Cancel button dismisses it; its OK button
     * reloads the locked and unlocked app sets into the fields and leaves the dialog open.
     */
    public void settingAppLockDialogue() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_lock_alert);
        dialog.setCancelable(false);

        final TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        final TextView ok = (TextView) dialog.findViewById(R.id.ok);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

            }
        });

    }


    /**
     * Copies the six stored time values into the fields and redraws both time labels; it is also
     * called after a reset so the labels show the cleared state.
     */
    private void setTimeingsToTimepicker() {

        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
        fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);
        fromtimeAmPm = sharedPreferences.getString("timerFromAmPm", "");

        totimeHour = sharedPreferences.getInt("timerToHour", 0);
        totimeMin = sharedPreferences.getInt("timerToMin", 0);
        totimeAmPm = sharedPreferences.getString("timerToAmPm", "");


        // A stored 0 hour is drawn as "00" to mark the time as unset; otherwise the hour is drawn
        // without padding, e.g. 9 → "9".
        if (fromtimeHour == 0) {
            mHourFrom.setText("00");

        } else {
            mHourFrom.setText("" + fromtimeHour);
        }

        // Minutes are padded to two digits, e.g. 5 → "05", 30 → "30".
        if (fromtimeMin < 10) {
            mMinutFrom.setText("0" + fromtimeMin);
        } else {
            mMinutFrom.setText("" + fromtimeMin);
        }
        mAMType.setText(fromtimeAmPm);

        if (totimeHour == 0) {
            mHourTo.setText("00");
        } else {
            mHourTo.setText("" + totimeHour);

        }
        if (totimeMin < 10) {
            mMinutTo.setText("0" + totimeMin);
        } else {
            mMinutTo.setText("" + totimeMin);
        }

        mPMType.setText(totimeAmPm);
    }

    /**
     * Stored times are re-read on every click, so the picker always opens on the last saved value
     * rather than on whatever the labels show.
     */
    @Override
    public void onClick(View v) {


        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
        fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);

        totimeHour = sharedPreferences.getInt("timerToHour", 0);
        totimeMin = sharedPreferences.getInt("timerToMin", 0);

        toTypeDialog = sharedPreferences.getString("timerToAmPm", "");
        fromTypeDialog = sharedPreferences.getString("timerFromAmPm", "");

        Calendar startTimering = Calendar.getInstance();
        startTimering.set(Calendar.HOUR_OF_DAY, fromtimeHour);
        startTimering.set(Calendar.MINUTE, fromtimeMin);

        Calendar endTimering = Calendar.getInstance();
        endTimering.set(Calendar.HOUR_OF_DAY, totimeHour);
        endTimering.set(Calendar.MINUTE, totimeMin);

        switch (v.getId()) {

            // Opens the picker dialog on the stored from-time; the title text passed here is what
            // the save branch later checks to know which end is being edited.
            case R.id.start_time:

                timePickerDialogue(getString(R.string.startTime), fromtimeHour, fromtimeMin, fromTypeDialog);
                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.unlock_from_time_clicked));
                break;
            case R.id.end_time:

                // The to-time can only be picked once a from-time exists (stored hour not 0).
                fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);

                if (fromtimeHour != 0) {
                    timePickerDialogue(getString(R.string.endTime), totimeHour, totimeMin, toTypeDialog);

                } else {
                    Toast.makeText(AutoUnLockActivity.this, "From time should be valid time", Toast.LENGTH_SHORT).show();
                }

                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.unlock_to_time_clicked));


                break;
            case R.id.image_cancel:

                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.image_cancel_clicked));
                closeView();
                break;

            case R.id.btn_cancel:

                closeView();
                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.cancel_clicked));
                break;
            case R.id.btn_save: {
                FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.save_clicked));
                // mTimePicker and mTextView belong to the dialog built most recently by
                // timePickerDialogue or PickerDialogue, so the save button only makes sense while
                // one of them is open.
                this.hour = mTimePicker.getCurrentHour();
                min = mTimePicker.getCurrentMinute();

                // The branch is chosen by comparing the dialog title with the constants for the
                // two ends; a title matching neither saves nothing.
                if (mTextView.getText().toString().equalsIgnoreCase(Constants.SETTEXTFROMTIMEPICKER)) {
                    int hour = this.hour;
                    // Midnight/noon is stored as 12
                    int savedHour = 12;
                    String timeSet = "";
                    // Converts the picker's 24-hour value. Example: 14:05 → "PM", hour 2, label
                    // "2", minute label "05", stored 2/5/"PM"; 00:30 → "AM", hour 0, label "12",
                    // stored 12/30/"AM".
                    if (hour > 11) {
                        // Hours after 11 are PM on the 12-hour clock
                        timeSet = "PM";
                        hour -= 12;
                    } else {
                        // Hours up to 11 are AM
                        timeSet = "AM";
                    }
                    mAMType.setText(timeSet);
                    // Hour 0 after the conversion stands for 12 o'clock, so savedHour keeps its
                    // initial 12; this keeps every stored hour in 1..12, never 0.
                    if (hour == 0) {
                        mHourFrom.setText("12");
                    } else {
                        mHourFrom.setText("" + hour);
                        savedHour = hour;
                    }
                    if (min < 10)
                        mMinutFrom.setText("0" + min);
                    else
                        mMinutFrom.setText("" + min);

                    // apply() updates the in-memory preferences at once, so the validation below
                    // already reads these new values.
                    editor.putInt("timerFromHour", savedHour);
                    editor.putInt("timerFromMin", min);
                    editor.putString("timerFromAmPm", timeSet);
                    editor.apply();

                    // Validates the whole range after a from-time change; the stored to-time type
                    // is passed as the first argument.
                    toType = sharedPreferences.getString("timerToAmPm", "");
                    selectedTimeValidation(toType, timeSet);


                } else if (mTextView.getText().toString().equalsIgnoreCase(Constants.SETTEXTTOTIMEPICKER)) {

                    int hour = this.hour;
                    // Midnight/noon is stored as 12
                    int savedHour = 12;
                    String timeSet = "";

                    // Same conversion as the from-time branch, with the AM/PM test and the
                    // subtraction split into two steps. Example: 12:00 → "PM", hour 0, label "12",
                    // stored 12.
                    if (hour > 11) {
                        // Hours after 11 are PM on the 12-hour clock
                        timeSet = "PM";

                    } else {
                        // Hours up to 11 are AM
                        timeSet = "AM";
                    }
                    if (hour > 11) {
                        hour -= 12;
                    }

                    if (min < 10)
                        mMinutTo.setText("0" + min);

                    else
                        mMinutTo.setText("" + min);

                    mPMType.setText(timeSet);

                    // Example: 23:45 → hour 11, label "11", stored 11/45/"PM".
                    if (hour == 0) {
                        mHourTo.setText("12");
                    } else {
                        mHourTo.setText("" + hour);
                        savedHour = hour;
                    }

                    // Written before the validation call, which may reset these keys again if the
                    // range is rejected.
                    editor.putInt("timerToHour", savedHour);
                    editor.putInt("timerToMin", min);
                    editor.putString("timerToAmPm", timeSet);
                    editor.apply();

                    fromType = sharedPreferences.getString("timerFromAmPm", "");
                    selectedTimeValidation(fromType, timeSet);

                }

                break;
            }

            // The checkbox has already toggled itself when the click arrives, so isChecked() is
            // the new state: checked adds the day, unchecked tries to remove it.
            case R.id.checkbox_monday:
                if (checkbox_monday.isChecked()) {
                    selectedDay_Bg(checkbox_monday, "MONDAY");
                } else {
                    unSelectedDay_Bg(checkbox_monday, "MONDAY");
                }
                break;

            case R.id.checkbox_tuesday:
                if (checkbox_tuesday.isChecked()) {
                    selectedDay_Bg(checkbox_tuesday, "TUESDAY");
                } else {
                    unSelectedDay_Bg(checkbox_tuesday, "TUESDAY");
                }
                break;

            case R.id.checkbox_wednesday:
                if (checkbox_wednesday.isChecked()) {
                    selectedDay_Bg(checkbox_wednesday, "WEDNESDAY");
                } else {
                    unSelectedDay_Bg(checkbox_wednesday, "WEDNESDAY");
                }
                break;

            case R.id.checkbox_thursday:
                if (checkbox_thursday.isChecked()) {
                    selectedDay_Bg(checkbox_thursday, "THURSDAY");
                } else {
                    unSelectedDay_Bg(checkbox_thursday, "THURSDAY");
                }
                break;

            case R.id.checkbox_friday:
                if (checkbox_friday.isChecked()) {
                    selectedDay_Bg(checkbox_friday, "FRIDAY");
                } else {
                    unSelectedDay_Bg(checkbox_friday, "FRIDAY");
                }
                break;

            case R.id.checkbox_saturday:
                if (checkbox_saturday.isChecked()) {
                    selectedDay_Bg(checkbox_saturday, "SATURDAY");
                } else {
                    unSelectedDay_Bg(checkbox_saturday, "SATURDAY");
                }
                break;

            case R.id.checkbox_sunday:
                if (checkbox_sunday.isChecked()) {
                    selectedDay_Bg(checkbox_sunday, "SUNDAY");
                } else {
                    unSelectedDay_Bg(checkbox_sunday, "SUNDAY");
                }
                break;

            // The app-picker screen only opens when the locked-app set exists and is non-empty; a
            // missing key gives null here and leads to the toast.
            case R.id.lyt_unlock_apps:

                lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                if (lockedSet != null && lockedSet.size() > 0) {
                    Intent intent = new Intent(AutoUnLockActivity.this, AppsList.class);
                    startActivity(intent);
                    FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.lockedappslist_layout_clicked));
                } else {
                    Toast.makeText(getApplicationContext(), "Please choose lock apps", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;

        }

    }

    /**
     * Adds the day to the stored set, stores the new set size under "daysCount", and paints the
     * checkbox as selected. The parameter is the tapped checkbox, whatever day it shows.
     */
    private void selectedDay_Bg(CheckBox checkbox_sunday, String day) {

        FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), day + getString(R.string.day_selected));

        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        daysList = new HashSet<>(sharedPreferences.getStringSet("lockDays", null));
        daysList.add(day);
        editor.putStringSet("lockDays", daysList);
        editor.putInt("daysCount", daysList.size());
        editor.apply();

        checkbox_sunday.setTextColor(getResources().getColor(R.color.white));
        checkbox_sunday.setBackground(getResources().getDrawable(R.drawable.darkmode_circle_selected_days));

    }

    /**
     * Removes the day unless it is the last one left. Example: stored {"MONDAY"} and Monday
     * unticked → size is 1, nothing is stored, a toast is shown and the box is ticked again.
     */
    private void unSelectedDay_Bg(CheckBox checkbox_sunday, String day) {

        FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), day + getString(R.string.day_unselected));

        Set<String> storedDays = sharedPreferences.getStringSet("lockDays", null);
        daysList = storedDays != null ? new HashSet<>(storedDays) : null;

        // The size check runs before removal, so at least one day always stays stored.
        if (daysList != null && daysList.size() > 1) {
            daysList.remove(day);
            editor.putStringSet("lockDays", daysList);
            editor.putInt("daysCount", daysList.size());
            editor.apply();

            checkbox_sunday.setTextColor(getResources().getColor(R.color.white));
            checkbox_sunday.setBackground(getResources().getDrawable(R.drawable.darkmode_circle_unselected_days));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.enabledOneday), Toast.LENGTH_SHORT).show();
            checkbox_sunday.setChecked(true);
        }
    }

    /**
     * Sets the checkbox's checked state and style directly, without touching preferences; used
     * when drawing the stored days in onCreate.
     */
    private void selectedBG(CheckBox checkbox_mon) {
        checkbox_mon.setChecked(true);

        checkbox_mon.setTextColor(getResources().getColor(R.color.white));
        checkbox_mon.setBackground(getResources().getDrawable(R.drawable.darkmode_circle_selected_days));

    }

    private void unSelectedBG(CheckBox checkbox_mon) {
        checkbox_mon.setChecked(false);
        checkbox_mon.setTextColor(getResources().getColor(R.color.white));
        checkbox_mon.setBackground(getResources().getDrawable(R.drawable.darkmode_circle_unselected_days));

    }

    /**
     * Opens a modal dialog for one end of the range, using the stored 12-hour value and the AM/PM
     * string. The dialog is kept in the dialog field so closeView can dismiss it, and its buttons
     * route back to onClick.
     */
    public void timePickerDialogue(String text,int Hours,int minutes,String typeInpicker) {

        Log.e("FromTime", "~~~" + Hours);
        Log.e("FromMin", "~~~" + minutes);
        Log.e("Type", "~~~" + typeInpicker);

        dialog = new Dialog(AutoUnLockActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_based_unlock_clock);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        mTimePicker = dialog.findViewById(R.id.time_picker);
        mCancelButton = dialog.findViewById(R.id.btn_cancel);
        mSaveButton = dialog.findViewById(R.id.btn_save);
        mImageCancel = dialog.findViewById(R.id.image_cancel);
        mTextView = dialog.findViewById(R.id.text_type);
        mTextView.setText(text);

        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mImageCancel.setOnClickListener(this);


        // TimePicker takes a 24-hour value. Example: PM with 12 → 12; PM with 2 → 14.
        if (typeInpicker.equalsIgnoreCase("PM")) {

            if(Hours ==12){

                mTimePicker.setCurrentHour(Hours);

            }else {
                mTimePicker.setCurrentHour(Hours + 12);

            }
            mTimePicker.setCurrentMinute(minutes);

        } else {

            // AM with 12 → 0 (midnight); any other AM hour, including the unset 0, is passed
            // through unchanged.
            if(Hours ==12){
                mTimePicker.setCurrentHour(Hours - 12);
            }else{

                mTimePicker.setCurrentHour(Hours);
            }

            mTimePicker.setCurrentMinute(minutes);

        }

        dialog.show();
    }

    /**
     * Re-reads the stored range and checks it. If the end is earlier than the start on the clock,
     * tomorrow must be one of the stored days, or both times are reset. If hour and minute match,
     * the drawn labels are compared with AM/PM, and an identical from and to time resets both. The
     * picker dialog is closed on every path that ends normally.
     */
    private void selectedTimeValidation(String toType, String fromType) {

        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
        fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);

        totimeHour = sharedPreferences.getInt("timerToHour", 0);
        totimeMin = sharedPreferences.getInt("timerToMin", 0);

        // The 12-hour values are put in HOUR_OF_DAY, so the AM/PM marker is ignored here: 9:30 AM
        // and 9:30 PM give the same time of day.
        Calendar startTimering = Calendar.getInstance();
        startTimering.set(Calendar.HOUR_OF_DAY, fromtimeHour);
        startTimering.set(Calendar.MINUTE, fromtimeMin);

        // Cloned from the start so both calendars share the same date, seconds and milliseconds,
        // and differ only in hour and minute.
        Calendar endTimering = (Calendar) startTimering.clone();
        endTimering.set(Calendar.HOUR_OF_DAY, totimeHour);
        endTimering.set(Calendar.MINUTE, totimeMin);


        // Locale.US gives English day names such as "Friday"; upper-cased, they match the names
        // stored in "lockDays".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.US);
        Calendar calendar = Calendar.getInstance();
        today = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow = simpleDateFormat.format(calendar.getTime());

        lockDays = sharedPreferences.getStringSet("lockDays", null);

        try {
            Date currentTime = new Date();
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm aa", Locale.US);
            simpleDateFormat2.format(currentTime);

            // selected view
            fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);
            fromtimeMin = sharedPreferences.getInt("timerFromMin", 0);
            fromtimeStatus = sharedPreferences.getString("timerFromAmPm", "");

            totimeHour = sharedPreferences.getInt("timerToHour", 0);
            totimeMin = sharedPreferences.getInt("timerToMin", 0);
            totimeStatus = sharedPreferences.getString("timerToAmPm", "");


            // Minutes are not padded here, e.g. 9, 5, "PM" → "9:5 PM". If a side is unset, e.g.
            // "0:0 ", parsing throws and the exception is caught below, so the overnight check is
            // skipped.
            String startTimePicker1 = fromtimeHour + ":" + fromtimeMin + " " + fromtimeStatus;
            String endTimePicker1 = totimeHour + ":" + totimeMin + " " + totimeStatus;

            Date date1 = simpleDateFormat2.parse(endTimePicker1);

            Date date2 = simpleDateFormat2.parse(startTimePicker1);

            // End before start means the range runs into the next day
            if (date1.before(date2)) {

                // Example: from 10:00 PM to 6:00 AM read on a Friday → end parses before start, so
                // "SATURDAY" must be stored, otherwise a toast asks for Saturday and both times
                // are cleared.
                if (!lockDays.contains(tomorrow.toUpperCase())) {
                    Toast.makeText(this, "Please enable " + tomorrow + " as well", Toast.LENGTH_SHORT).show();
                    editor.putInt("timerToHour", 0);
                    editor.putInt("timerToMin", 0);
                    editor.putString("timerToAmPm", "");
                    editor.putInt("timerFromHour", 0);
                    editor.putInt("timerFromMin", 0);
                    editor.putString("timerFromAmPm", "");
                    editor.apply();
                    setTimeingsToTimepicker();

                }

                Log.e("before", "");
                // Moves the parsed end date forward one day so it falls after the start.
                Calendar RDate1 = Calendar.getInstance();
                RDate1.setTime(date1);
                RDate1.add(Calendar.DAY_OF_YEAR, 1);
                date1.setTime(RDate1.getTimeInMillis());
            }

        } catch (Exception e) {
            System.out.println("Error-->" + e.toString());
        }

        // Compares only hour and minute, ignoring AM/PM; if they differ, the range counts as valid
        // and the dialog is simply closed.
        if (startTimering.getTimeInMillis() != endTimering.getTimeInMillis()) {

            closeView();

        } else {
            // Same hour and minute: the drawn labels, which carry AM/PM, decide whether the two
            // ends are truly the same time.
            startHour = mHourFrom.getText().toString();
            startMinute = mMinutFrom.getText().toString();
            startStatus = mAMType.getText().toString();

            endHour = mHourTo.getText().toString();
            endMinute = mMinutTo.getText().toString();
            endStatus = mPMType.getText().toString();

            startTimePicker = startHour + ":" + startMinute + " " + startStatus;
            endTimePicker = endHour + ":" + endMinute + " " + endStatus;

            sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

            try {
                Date startDate = sdf.parse(startTimePicker);
                Date endDate = sdf.parse(endTimePicker);

                // Example: "9:30 AM" and "9:30 AM" → equal, so a toast is shown and both ends are
                // cleared; "9:30 AM" and "9:30 PM" → the dialog just closes.
                if (startDate.equals(endDate)) {

                    Toast.makeText(AutoUnLockActivity.this, "From and To time should not be same", Toast.LENGTH_SHORT).show();
                    editor.putInt("timerToHour", 0);
                    editor.putInt("timerToMin", 0);
                    editor.putString("timerToAmPm", "");
                    editor.putInt("timerFromHour", 0);
                    editor.putInt("timerFromMin", 0);
                    editor.putString("timerFromAmPm", "");
                    editor.apply();
                    setTimeingsToTimepicker();
                    closeView();

                } else {
                    closeView();

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the same picker layout as a full-screen translucent overlay window instead of a
     * dialog. The save and cancel buttons route to onClick, and the view is kept in myView so
     * onBackPressed can remove it.
     */
    void PickerDialogue(String text,int Hours,int minutes,String typeInpicker) {

        Log.e("FromTime", "~~~" + Hours);
        Log.e("FromMin", "~~~" + minutes);
        Log.e("Type", "~~~" + typeInpicker);

        mLinear = new LinearLayout(getApplicationContext());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (wm1 != null) {
            params = null;
            wm1 = null;
        }
        if (myView != null) {
            myView = null;

        }
        wm1 = null;
        myView = null;

        // From Android O on, TYPE_APPLICATION_OVERLAY is the overlay type for app windows; older
        // versions use TYPE_PHONE. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        }

        // Forces portrait while the overlay is shown.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wm1 = ((WindowManager) getSystemService(WINDOW_SERVICE));
        myView = null;

        try {
            // Inflating with a root attaches the layout to mLinear and returns mLinear, so myView
            // is that wrapper layout and is the view added to the window.
            myView = inflater.inflate(R.layout.time_based_unlock_clock, mLinear);

            mCancelButton = (Button) myView.findViewById(R.id.btn_cancel);
            mSaveButton = (Button) myView.findViewById(R.id.btn_save);


            mTimePicker = (TimePicker) myView.findViewById(R.id.time_picker);


            if (typeInpicker.equalsIgnoreCase("PM")) {
                if (Hours == 12) {
                    mTimePicker.setCurrentHour(Hours);
                } else {
                    mTimePicker.setCurrentHour(Hours + 12);
                }

                mTimePicker.setCurrentMinute(minutes);

            } else {
                if (Hours == 12) {
                    mTimePicker.setCurrentHour(Hours - 12);
                } else {
                    mTimePicker.setCurrentHour(Hours);
                }

                mTimePicker.setCurrentMinute(minutes);

            }

            mImageCancel = (ImageView) myView.findViewById(R.id.image_cancel);
            mTextView = (TextView) myView.findViewById(R.id.text_type);
            mTextView.setText(text);

            mCancelButton.setOnClickListener(this);
            mSaveButton.setOnClickListener(this);
            mImageCancel.setOnClickListener(this);

        } catch (InflateException e) {
            e.printStackTrace();
        }


        // Adds the overlay only when inflation succeeded and the view is not already on screen, so
        // a second call does not add it twice.
        if (wm1 != null && myView != null && !myView.isShown()) {
            wm1.addView(myView, params);
        }
    }
    /**
     * Dismisses only the picker dialog held in the dialog field; an overlay added by
     * PickerDialogue stays until onBackPressed removes it.
     */
    public void closeView() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


    }

    /**
     * Back is handled in three ways: confirm an unfinished range, remove the picker overlay if it
     * is shown, or close the screen normally.
     */
    @Override
    public void onBackPressed() {

        totimeHour = sharedPreferences.getInt("timerToHour", 0);
        fromtimeHour = sharedPreferences.getInt("timerFromHour", 0);

        // Same rule as the toolbar back button: a from-time without a to-time asks before leaving.
        if (totimeHour == 0 && fromtimeHour != 0 ) {

            showDialogUnlocktime(AutoUnLockActivity.this);

        } else {

            // When the overlay is showing, Back only removes it and the activity stays open.
            if (wm1 != null && myView != null && myView.isShown()) {
                wm1.removeView(myView);
            } else {
                super.onBackPressed();

            }
        }

    }


    /**
     * Runs after returning from the app-picker screen, so the count shown reflects the latest
     * selection.
     */
    @Override
    protected void onResume() {

        // If this key is missing, the set is null and both labels keep whatever they showed
        // before; an empty set restores the default texts.
        lockedUnlockedTimeAppsSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);

        if (lockedUnlockedTimeAppsSet != null) {
            if (lockedUnlockedTimeAppsSet.size() > 0) {

                defaultUnlockAppsTxt.setText("");
                tv_allapps.setText(lockedUnlockedTimeAppsSet.size() + " apps selected");

            } else {
                defaultUnlockAppsTxt.setText(getResources().getString(R.string.default_text));
                tv_allapps.setText(getResources().getString(R.string.all_apps));
            }
        }

        super.onResume();

        FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.time_based_unlock_lock_entered));

    }

    /**
     * Sends an exit event each time the screen leaves the foreground, matching the entry event
     * sent in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        FirebaseAnalyticsInstance.sendEvent(AutoUnLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.time_based_unlock_lock_exit));
    }


}
