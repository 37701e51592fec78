/*
 * Binds each stored time-window lock rule to a card row in a RecyclerView and turns the row's
 * controls into database writes. A row shows a 12-hour start and end time, an on/off switch, a
 * count of selected apps and seven weekday checkboxes. Time edits go through a clock dialog that
 * turns the picker's 24-hour value into an hour, a zero-padded minute and AM/PM text. Before a
 * time or an on-state is saved, the times are read back from the row's text views, parsed with one
 * pattern and checked in a fixed order, and only a forward range reaches updateRestrictTimerTable,
 * after which the RefreshListener lets the owning screen reload. Weekday toggles rewrite the
 * stored day list directly, and scratch fields for times, sets and dialog views are shared by all
 * handlers and overwritten on each event.
 */
package com.evmero.applock2020.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.TimeBasedLockAppsActivity;
import com.evmero.applock2020.utility.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the rule list it was given and reads rows from it by position; the delete handler and the
 * expand toggle in ViewHoler change that list or its items in place.
 */
public class TimeBasedLockAdapter extends RecyclerView.Adapter<TimeBasedLockAdapter.ViewHoler> {

    /**
     * Kept by reference, not copied, so removing a row in the delete handler also removes it from
     * the list the caller passed in.
     */
    private List<TimeBasedLockModel> timeBasedLockModels;
    /**
     * Used for preferences, resources, toasts, dialogs and starting the app selection screen; a
     * Dialog built from it needs a context that can show windows, such as an activity.
     */
    private Context context;
    /**
     * Only timePickerDialogue sets this field; the row clock dialogs declare local variables with
     * the same name.
     */
    private Dialog dialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private TimePicker mTimePicker;
    /**
     * Views of the most recently built clock dialog; each new dialog overwrites them.
     */
    private Button mCancelButton, mSaveButton;
    /**
     * Raw picker values from the last Save press, with hour in the 0 to 23 range that TimePicker
     * reports.
     */
    private int hour, min;
    /**
     * Scratch strings shared by every handler: each handler refills them from the row's text views
     * right before use, so their values matter only within one event. switchBtn holds the model's
     * isCheck text, where "1" means on.
     */
    private String switchBtn, startHour, startMinute, startStatus, endHour, endMinute, endStatus, startTimePicker, endTimePicker, timeBasedUnlockApps;
    /**
     * Rebuilt on each bind to count the apps stored for one row.
     */
    private HashSet<String> timeBasedUnlockAppsHashSet;
    /**
     * One database helper for the adapter's lifetime; the timer rows, their app lists and their
     * weekday lists are all read and written through it by row id.
     */
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    /**
     * lockedSet is the string set stored under Constants.APPLOCKSET; when it is absent or empty, a
     * rule can be neither turned on nor opened. timeBasedDaysHashSet is rebuilt on each read of a
     * row's days.
     */
    private Set<String> timeBasedDaysHashSet, lockedSet, daysList;
    /**
     * Boxed on-state passed to updateRestrictTimerTable after a time edit; it is taken from the
     * model, not from the switch view.
     */
    private Boolean switchState;
    private final RefreshListener refreshListener;
    private TextView mTextView;
    private ImageView mImageCancel;
    /**
     * Recreated in each handler with the "hh:mm aa" pattern just before parsing.
     */
    private SimpleDateFormat sdf;

    /**
     * Opens the preferences file named by Constants.PREFERENCE in private mode and creates the
     * database helper once, so every bind reuses both. The refresh listener is called after each
     * timer-table write and after a delete.
     */
    public TimeBasedLockAdapter(Context context, List<TimeBasedLockModel> timeBasedLockModels, RefreshListener refreshListener) {
        this.timeBasedLockModels = timeBasedLockModels;
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(context);
        this.refreshListener = refreshListener;
    }


    /**
     * Inflates the row layout without attaching it, since RecyclerView adds the view to its parent
     * itself.
     */
    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_timebased_unlock_sample, parent, false);
        return new ViewHoler(view);
    }

    /**
     * Fills one row from its model and wires all its controls; every listener is set again on each
     * bind, so a recycled holder does not keep handlers aimed at the row it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, @SuppressLint("RecyclerView") final int position) {

        TimeBasedLockModel timeBasedLockModel = timeBasedLockModels.get(position);
        holder.mHourFrom.setText(timeBasedLockModel.getFromHour());
        // A stored minute of "0" is shown as "00" so the row reads like a clock; any other text is
        // shown unchanged.
        if (timeBasedLockModel.getFromMinute().equalsIgnoreCase("0")) {
            holder.mMinutFrom.setText("00");
        } else {
            holder.mMinutFrom.setText(timeBasedLockModel.getFromMinute());
        }
        holder.mAMType.setText(timeBasedLockModel.getFromAmPm());
        holder.mHourTo.setText(timeBasedLockModel.getToHour());
        if (timeBasedLockModel.getToMinute().equalsIgnoreCase("0")) {
            holder.mMinutTo.setText("00");
        } else {
            holder.mMinutTo.setText(timeBasedLockModel.getToMinute());
        }
        holder.mPMType.setText(timeBasedLockModel.getToAmPm());
        Log.e("Days", "~~~~~ " + timeBasedLockModel.getWeekDays());

        //Get Switch button state from db

        switchBtn = timeBasedLockModels.get(position).getIsCheck();

        // The listener is removed before setChecked so restoring a recycled row's switch state
        // does not fire the old listener and write that state to the database.
        holder.switch_bn.setOnCheckedChangeListener(null);
        if (switchBtn.equalsIgnoreCase("1")) {
            holder.switch_bn.setChecked(true);
        } else {
            holder.switch_bn.setChecked(false);
        }

        //Check switch button state
        holder.switch_bn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSwitch) {
                // Turning on needs at least one locked app; without one the row is stored as off
                // and the user is asked to lock an app first.
                if (isSwitch) {
                    lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                    if (lockedSet != null && lockedSet.size() > 0) {
                        // The times come from the row's text, not the model, so an edit made in
                        // the clock dialog but not yet reloaded is what gets checked.
                        startHour = holder.mHourFrom.getText().toString();
                        startMinute = holder.mMinutFrom.getText().toString();
                        startStatus = holder.mAMType.getText().toString();
                        endHour = holder.mHourTo.getText().toString();
                        endMinute = holder.mMinutTo.getText().toString();
                        endStatus = holder.mPMType.getText().toString();

                        // Builds strings such as "9:30 AM" and "5:00 PM" for parsing.
                        startTimePicker = startHour + ":" + startMinute + " " + startStatus;
                        endTimePicker = endHour + ":" + endMinute + " " + endStatus;
                        // With "hh:mm aa" both times parse onto the same epoch day, so a range
                        // crossing midnight always has its end before its start. For example,
                        // "10:00 PM" to "06:00 AM" is refused by the endTime.before check. The
                        // AM/PM markers are parsed in English, matching the "AM"/"PM" text
                        // written here.
                        sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                        // On a ParseException the stack trace is printed and nothing is written.
                        try {
                            Date startTime = sdf.parse(startTimePicker);
                            Date endTime = sdf.parse(endTimePicker);
                            // Checks run in this order and the first match wins: a "00" start
                            // hour, a "00" end hour, equal times, then an end before the start.
                            // With "9:30 AM" to "5:00 PM" none match and the rule is stored as on;
                            // with "10:00 AM" to "10:00 AM" the equal-times check fires.
                            if (startHour.equalsIgnoreCase("00")) {
                                Toast.makeText(context, context.getResources().getString(R.string.fromTimeError), Toast.LENGTH_LONG).show();
                                // Unchecking from inside this listener does not run it again,
                                // so the row's stored state is left as it was.
                                holder.switch_bn.setChecked(false);

                            } else if (endHour.equalsIgnoreCase("00")) {
                                Toast.makeText(context, context.getResources().getString(R.string.endTimeError), Toast.LENGTH_LONG).show();
                                holder.switch_bn.setChecked(false);

                            } else if (startTime.equals(endTime)) {
                                Toast.makeText(context, context.getResources().getString(R.string.sameTimeError), Toast.LENGTH_LONG).show();
                                holder.switch_bn.setChecked(false);

                            } else if (endTime.before(startTime)) {
                                Toast.makeText(context, context.getResources().getString(R.string.validationTimeError), Toast.LENGTH_LONG).show();
                                holder.switch_bn.setChecked(false);

                            } else {
                                /**
                                 * update time and state in db*/
                                locationBasedUnlockDatabase.updateRestrictTimerTable(timeBasedLockModels.get(position).getId(),
                                        isSwitch, startHour, startMinute, startStatus, endHour, endMinute, endStatus);

                                // Lets the owning screen reload after the row is saved as on.
                                refreshListener.refreshCategoryAppsListener();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        /**
                         * update time and state in db*/
                        startHour = holder.mHourFrom.getText().toString();
                        startMinute = holder.mMinutFrom.getText().toString();
                        startStatus = holder.mAMType.getText().toString();
                        endHour = holder.mHourTo.getText().toString();
                        endMinute = holder.mMinutTo.getText().toString();
                        endStatus = holder.mPMType.getText().toString();
                        // The state passed is false even though the switch was just turned on, so
                        // the stored rule stays off while no app is locked.
                        locationBasedUnlockDatabase.updateRestrictTimerTable(timeBasedLockModels.get(position).getId(),
                                false, startHour, startMinute, startStatus, endHour, endMinute, endStatus);
                        refreshListener.refreshCategoryAppsListener();
                        Toast.makeText(context, "Please select at least one app into lock state", Toast.LENGTH_SHORT).show();


                    }
                } else {
                    /**
                     * update time and state in db*/
                    startHour = holder.mHourFrom.getText().toString();
                    startMinute = holder.mMinutFrom.getText().toString();
                    startStatus = holder.mAMType.getText().toString();
                    endHour = holder.mHourTo.getText().toString();
                    endMinute = holder.mMinutTo.getText().toString();
                    endStatus = holder.mPMType.getText().toString();
                    // Turning off needs no validation: the current times are stored with the off
                    // state exactly as shown.
                    locationBasedUnlockDatabase.updateRestrictTimerTable(timeBasedLockModels.get(position).getId(),
                            isSwitch, startHour, startMinute, startStatus, endHour, endMinute, endStatus);
                    refreshListener.refreshCategoryAppsListener();
                }
            }
        });

        // Open the app selection screen for this timer once its times are valid//
        holder.expandableLayout.setOnClickListener(view -> {
            // Tapping the expanded area runs the same locked-app check and time validation as
            // turning the switch on, and only a valid range opens the app selection screen.
            lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
            if (lockedSet != null && lockedSet.size() > 0) {
                startHour = holder.mHourFrom.getText().toString();
                startMinute = holder.mMinutFrom.getText().toString();
                startStatus = holder.mAMType.getText().toString();
                endHour = holder.mHourTo.getText().toString();
                endMinute = holder.mMinutTo.getText().toString();
                endStatus = holder.mPMType.getText().toString();

                startTimePicker = startHour + ":" + startMinute + " " + startStatus;
                endTimePicker = endHour + ":" + endMinute + " " + endStatus;
                sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

                try {
                    Date startTime = sdf.parse(startTimePicker);
                    Date endTime = sdf.parse(endTimePicker);
                    if (startHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.fromTimeError), Toast.LENGTH_LONG).show();
                        // This setChecked runs outside the switch listener, so if the switch was
                        // on, that listener fires with false and stores the row as off with the
                        // times now shown.
                        holder.switch_bn.setChecked(false);

                    } else if (endHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.endTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (startTime.equals(endTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.sameTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (endTime.before(startTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.validationTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else {
                        // The row id is passed to the app selection screen under the "mid" extra.
                        Intent intent = new Intent(context, TimeBasedLockAppsActivity.class);
                        intent.putExtra("mid", timeBasedLockModels.get(position).getId());
                        context.startActivity(intent);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Please select at least one app into lock state", Toast.LENGTH_SHORT).show();

            }

        });


        // Delete current row in timer based unlock feature//
        holder.delete.setOnClickListener(v -> {
            // Deletes the rule's stored row, drops it from the list and reports the removal and
            // the shifted rows after it. notifyDataSetChanged then rebinds every row, so each
            // row's listeners capture its new position.
            Toast.makeText(context, "Deleted successfully", Toast.LENGTH_SHORT).show();
            locationBasedUnlockDatabase.deleteTimeBasedLockData(timeBasedLockModels.get(position).getId());
            timeBasedLockModels.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, timeBasedLockModels.size());
            notifyDataSetChanged();
            refreshListener.refreshCategoryAppsListener();
        });

        // set the all apps text if restrict list is empty//
        timeBasedUnlockApps = locationBasedUnlockDatabase.getTimeBasedAppsColum(timeBasedLockModels.get(position).getId());
        // The app list is read as bracketed, comma-separated text: "[com.a, com.b]" splits into
        // "[com.a" and " com.b]", which strip to {com.a, com.b} and the label "2 apps selected". A
        // null value shows the all-apps text and the default hint instead.
        if (timeBasedUnlockApps != null) {
            timeBasedUnlockAppsHashSet = new HashSet<>();
            String[] strings_1 = timeBasedUnlockApps.split(",");
            for (String i : strings_1) {
                i = i.replace("[", "");
                i = i.replace("]", "");
                i = i.replace(" ", "");
                timeBasedUnlockAppsHashSet.add(i);
            }
            holder.tv_allapps.setText(timeBasedUnlockAppsHashSet.size() + " apps selected");
            holder.defaultUnlockAppsTxt.setText("");
        } else {
            holder.tv_allapps.setText(context.getString(R.string.all_apps));
            holder.defaultUnlockAppsTxt.setText(context.getString(R.string.default_text));
        }


        // update the start and end time in using clock//

//         Initialize time picker dialog

        holder.start_time.setOnClickListener(v -> {
//                 Initialize dialog
            Dialog dialog = new Dialog(context);

//                 Hide title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

//                 Set view
            dialog.setContentView(R.layout.time_based_unlock_clock);
            // Back presses and outside touches are ignored, so only Save, Cancel or the close
            // image dismiss this dialog. It is a local that hides the field of the same name, so
            // closeView does not reach it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // These views are stored in adapter fields that every clock dialog overwrites; the
            // Save handler reads mTimePicker when it is pressed.
            mTimePicker = dialog.findViewById(R.id.time_picker);
            mCancelButton = dialog.findViewById(R.id.btn_cancel);
            mSaveButton = dialog.findViewById(R.id.btn_save);
            mImageCancel = dialog.findViewById(R.id.image_cancel);
            mTextView = dialog.findViewById(R.id.text_type);
            mTextView.setText(context.getString(R.string.startTime));


//                 Apply button event click Listener
            mSaveButton.setOnClickListener(view -> {
//                         initialize hour
                hour = mTimePicker.getCurrentHour();
//                         initializing minute
                min = mTimePicker.getCurrentMinute();
//                         initializing am pm
                String am_pm;

                // Converts the picker's 24-hour value: hours 12 to 23 are PM with 12 subtracted,
                // hours 0 to 11 are AM. For example 0 gives AM with hr 0, shown as "12"; 13 gives
                // PM with hr 1; 12 gives PM with hr 0, also shown as "12".
                if (hour > 11) {
//                             if time is greater 11
                    am_pm = "PM";
                } else {
//                             if time is 11 or less
                    am_pm = "AM";
                }

//                         initialize hour format
                int hr = hour > 11 ? hour - 12 : hour;

                // The row's text is updated before validation, so a rejected time stays on screen
                // until the row is bound again.
                holder.mAMType.setText(am_pm);
                if (hr == 0) {
                    holder.mHourFrom.setText("12");
                } else {
                    holder.mHourFrom.setText("" + hr);
                }
                // Minutes below ten get a leading zero, so 5 is shown as "05" and the minute keeps
                // two digits.
                if (min < 10) {
                    holder.mMinutFrom.setText("0" + min);
                } else {
                    holder.mMinutFrom.setText("" + min);
                }
                /**
                 * update time and state in db*/
                startHour = holder.mHourFrom.getText().toString();
                startMinute = holder.mMinutFrom.getText().toString();
                startStatus = holder.mAMType.getText().toString();
                endHour = holder.mHourTo.getText().toString();
                endMinute = holder.mMinutTo.getText().toString();
                endStatus = holder.mPMType.getText().toString();

                startTimePicker = startHour + ":" + startMinute + " " + startStatus;
                endTimePicker = endHour + ":" + endMinute + " " + endStatus;
                sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

                try {
                    Date startTime = sdf.parse(startTimePicker);
                    Date endTime = sdf.parse(endTimePicker);
                    // Same ordered checks as the switch handler; on failure the switch is turned
                    // off from outside its listener, which then stores the row as off if it was
                    // on.
                    if (startHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.fromTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (endHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.endTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (startTime.equals(endTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.sameTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (endTime.before(startTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.validationTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else {

                        // The saved on-state comes from the model as last bound, not from the
                        // switch view, so a time edit keeps the rule on or off as stored.
                        switchBtn = timeBasedLockModels.get(position).getIsCheck();

                        if (switchBtn.equalsIgnoreCase("1")) {
                            switchState = true;
                        } else {
                            switchState = false;
                        }
                        locationBasedUnlockDatabase.updateRestrictTimerTable(timeBasedLockModels.get(position).getId(),
                                switchState, startHour, startMinute, startStatus, endHour, endMinute, endStatus);

                        refreshListener.refreshCategoryAppsListener();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


//                         dismiss dialog
                if (dialog != null && dialog.isShowing()) {
                    // The dialog closes after Save whether or not the new time passed validation.
                    dialog.dismiss();
                }
            });
            mCancelButton.setOnClickListener(cancelButtonView -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            mImageCancel.setOnClickListener(cancelImageView -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });

            // The picker starts from the bound model's start time converted to 24 hours: 12 PM
            // stays 12, other PM hours add 12 (3 PM gives 15), 12 AM gives 0 and other AM hours
            // are kept. The stored hour and minute must be numeric text for parseInt.
            if (timeBasedLockModel.getFromAmPm().equalsIgnoreCase("PM")) {
                if (Integer.parseInt(timeBasedLockModel.getFromHour()) == 12) {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getFromHour()));
                } else {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getFromHour()) + 12);
                }

                mTimePicker.setCurrentMinute(Integer.parseInt(timeBasedLockModel.getFromMinute()));
            } else {
                if (Integer.parseInt(timeBasedLockModel.getFromHour()) == 12) {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getFromHour()) - 12);
                } else {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getFromHour()));
                }
                mTimePicker.setCurrentMinute(Integer.parseInt(timeBasedLockModel.getFromMinute()));
            }
            dialog.show();
        });

        // Mirrors the start-time dialog but edits the end fields mHourTo, mMinutTo and mPMType,
        // titles the dialog with the end-time string and preloads the model's end time.
        holder.end_time.setOnClickListener(v -> {
//                 Initialize dialog
            Dialog dialog = new Dialog(context);

//                 Hide title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //                 Set view
            dialog.setContentView(R.layout.time_based_unlock_clock);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            mTimePicker = dialog.findViewById(R.id.time_picker);
            mCancelButton = dialog.findViewById(R.id.btn_cancel);
            mSaveButton = dialog.findViewById(R.id.btn_save);
            mImageCancel = dialog.findViewById(R.id.image_cancel);
            mTextView = dialog.findViewById(R.id.text_type);
            mTextView.setText(context.getString(R.string.endTime));

            //                 Apply button event click Listener
            mSaveButton.setOnClickListener(view -> {
//                         initialize hour
                hour = mTimePicker.getCurrentHour();
//                         initializing minute
                min = mTimePicker.getCurrentMinute();
//                         initializing am pm
                String am_pm;

                // Same 24-to-12-hour conversion as the start dialog.
                if (hour > 11) {
//                             if time is greater 11
                    am_pm = "PM";
                } else {
//                             if time is 11 or less
                    am_pm = "AM";
                }

//                         initialize hour format
                int hr = hour > 11 ? hour - 12 : hour;

                // Only the end fields change here; the start fields are read back as they are, so
                // moving the end before the start, such as 9:00 AM to 8:00 AM, triggers the order
                // error.
                holder.mPMType.setText(am_pm);
                if (hr == 0) {
                    holder.mHourTo.setText("12");
                } else {
                    holder.mHourTo.setText("" + hr);
                }
                if (min < 10) {
                    holder.mMinutTo.setText("0" + min);
                } else {
                    holder.mMinutTo.setText("" + min);
                }
                /**
                 * update time and state in db*/
                startHour = holder.mHourFrom.getText().toString();
                startMinute = holder.mMinutFrom.getText().toString();
                startStatus = holder.mAMType.getText().toString();
                endHour = holder.mHourTo.getText().toString();
                endMinute = holder.mMinutTo.getText().toString();
                endStatus = holder.mPMType.getText().toString();
                startTimePicker = startHour + ":" + startMinute + " " + startStatus;
                endTimePicker = endHour + ":" + endMinute + " " + endStatus;
                sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                try {
                    Date startTime = sdf.parse(startTimePicker);
                    Date endTime = sdf.parse(endTimePicker);
                    if (startHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.fromTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (endHour.equalsIgnoreCase("00")) {
                        Toast.makeText(context, context.getResources().getString(R.string.endTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (startTime.equals(endTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.sameTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else if (endTime.before(startTime)) {
                        Toast.makeText(context, context.getResources().getString(R.string.validationTimeError), Toast.LENGTH_LONG).show();
                        holder.switch_bn.setChecked(false);

                    } else {
                        // As in the start dialog, the stored on-state is reused unchanged.
                        switchBtn = timeBasedLockModels.get(position).getIsCheck();
                        if (switchBtn.equalsIgnoreCase("1")) {
                            switchState = true;
                        } else {
                            switchState = false;
                        }
                        locationBasedUnlockDatabase.updateRestrictTimerTable(timeBasedLockModels.get(position).getId(),
                                switchState, startHour, startMinute, startStatus, endHour, endMinute, endStatus);
                        refreshListener.refreshCategoryAppsListener();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
//                         dismiss dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            mCancelButton.setOnClickListener(cancelButtonView -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            mImageCancel.setOnClickListener(cancelImageView -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            // Same 12-to-24-hour conversion as the start dialog, applied to the end time.
            if (timeBasedLockModel.getToAmPm().equalsIgnoreCase("PM")) {
                if (Integer.parseInt(timeBasedLockModel.getToHour()) == 12) {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getToHour()));
                } else {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getToHour()) + 12);
                }
                mTimePicker.setCurrentMinute(Integer.parseInt(timeBasedLockModel.getToMinute()));
            } else {
                if (Integer.parseInt(timeBasedLockModel.getToHour()) == 12) {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getToHour()) - 12);
                } else {
                    mTimePicker.setCurrentHour(Integer.parseInt(timeBasedLockModel.getToHour()));
                }
                mTimePicker.setCurrentMinute(Integer.parseInt(timeBasedLockModel.getToMinute()));
            }
            dialog.show();
        });

        // Weekday names are stored in the same bracketed list form and matched by exact upper-case
        // names, and each of the seven boxes is checked or cleared to match. The listeners below
        // are click listeners, so these setChecked calls write nothing.
        String timeBasedWeekDays = locationBasedUnlockDatabase.getTimeBasedWeekDays(timeBasedLockModels.get(position).getId());
        if (timeBasedWeekDays != null) {
            timeBasedDaysHashSet = new HashSet<>();
            String[] strings_2 = timeBasedWeekDays.split(",");
            for (String j : strings_2) {
                j = j.replace("[", "");
                j = j.replace("]", "");
                j = j.replace(" ", "");
                timeBasedDaysHashSet.add(j);
            }

            Log.e("TimeBasedDays", "~~~~~ " + timeBasedDaysHashSet);
            if (timeBasedDaysHashSet.contains("MONDAY")) {
                selectedBG(holder.checkbox_monday);
            } else {
                unSelectedBG(holder.checkbox_monday);
            }
            if (timeBasedDaysHashSet.contains("TUESDAY")) {
                selectedBG(holder.checkbox_tuesday);
            } else {
                unSelectedBG(holder.checkbox_tuesday);
            }
            if (timeBasedDaysHashSet.contains("WEDNESDAY")) {
                selectedBG(holder.checkbox_wednesday);
            } else {
                unSelectedBG(holder.checkbox_wednesday);
            }
            if (timeBasedDaysHashSet.contains("THURSDAY")) {
                selectedBG(holder.checkbox_thursday);
            } else {
                unSelectedBG(holder.checkbox_thursday);
            }
            if (timeBasedDaysHashSet.contains("FRIDAY")) {
                selectedBG(holder.checkbox_friday);
            } else {
                unSelectedBG(holder.checkbox_friday);
            }
            if (timeBasedDaysHashSet.contains("SATURDAY")) {
                selectedBG(holder.checkbox_saturday);
            } else {
                unSelectedBG(holder.checkbox_saturday);
            }
            if (timeBasedDaysHashSet.contains("SUNDAY")) {
                selectedBG(holder.checkbox_sunday);
            } else {
                unSelectedBG(holder.checkbox_sunday);
            }
        }

        // A click has already flipped the box, so isChecked gives the new state: checked adds the
        // day to the stored list, unchecked asks to remove it.
        holder.checkbox_monday.setOnClickListener(v -> {
            if (holder.checkbox_monday.isChecked()) {

                selectedDay_Bg(holder.checkbox_monday, "MONDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_monday, "MONDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_tuesday.setOnClickListener(v -> {
            if (holder.checkbox_tuesday.isChecked()) {

                selectedDay_Bg(holder.checkbox_tuesday, "TUESDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_tuesday, "TUESDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_wednesday.setOnClickListener(v -> {
            if (holder.checkbox_wednesday.isChecked()) {
                selectedDay_Bg(holder.checkbox_wednesday, "WEDNESDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_wednesday, "WEDNESDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_thursday.setOnClickListener(v -> {
            if (holder.checkbox_thursday.isChecked()) {
                selectedDay_Bg(holder.checkbox_thursday, "THURSDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_thursday, "THURSDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_friday.setOnClickListener(v -> {
            if (holder.checkbox_friday.isChecked()) {
                selectedDay_Bg(holder.checkbox_friday, "FRIDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_friday, "FRIDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_saturday.setOnClickListener(v -> {
            if (holder.checkbox_saturday.isChecked()) {
                selectedDay_Bg(holder.checkbox_saturday, "SATURDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_saturday, "SATURDAY", timeBasedLockModels.get(position).getId());
            }
        });
        holder.checkbox_sunday.setOnClickListener(v -> {
            if (holder.checkbox_sunday.isChecked()) {
                selectedDay_Bg(holder.checkbox_sunday, "SUNDAY", timeBasedLockModels.get(position).getId());
            } else {
                unSelectedDay_Bg(holder.checkbox_sunday, "SUNDAY", timeBasedLockModels.get(position).getId());
            }
        });

        // The expanded flag lives on the model, so it survives recycling; both the app area and
        // the day row follow it.
        final boolean isExpanded = timeBasedLockModel.isExpanded();
        holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.ll_days.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the box checked with the selected style and touches no storage; it is called only while
     * binding.
     */
    private void selectedBG(CheckBox checkBox) {
        checkBox.setChecked(true);
        checkBox.setTextColor(context.getResources().getColor(R.color.white));
        checkBox.setBackground(context.getResources().getDrawable(R.drawable.darkmode_circle_selected_days));
    }

    /**
     * Clears the box with the unselected style and touches no storage; it is called only while
     * binding.
     */
    private void unSelectedBG(CheckBox checkBox) {
        checkBox.setChecked(false);
        checkBox.setTextColor(context.getResources().getColor(R.color.white));
        checkBox.setBackground(context.getResources().getDrawable(R.drawable.darkmode_circle_unselected_days));
    }


    /**
     * Reads the row's stored days, adds the given day and writes the set back with String.valueOf,
     * which yields the "[A, B]" form that the parsing here and in bind strips again. Adding a day
     * already present changes nothing, since it is a set. When the row has no stored day text
     * nothing is written, though the box still takes the selected style.
     */
    private void selectedDay_Bg(CheckBox checkBox, String day, int mId) {
        String timeBasedWeekDays1 = locationBasedUnlockDatabase.getTimeBasedWeekDays(mId);
        if (timeBasedWeekDays1 != null) {
            timeBasedDaysHashSet = new HashSet<>();
            String[] strings_2 = timeBasedWeekDays1.split(",");
            for (String j : strings_2) {
                j = j.replace("[", "");
                j = j.replace("]", "");
                j = j.replace(" ", "");
                timeBasedDaysHashSet.add(j);
            }
            timeBasedDaysHashSet.add(day);
            locationBasedUnlockDatabase.updateTimeBasedLockWeekDays(String.valueOf(timeBasedDaysHashSet), mId);
        }
        checkBox.setTextColor(context.getResources().getColor(R.color.white));
        checkBox.setBackground(context.getResources().getDrawable(R.drawable.darkmode_circle_selected_days));
    }

    /**
     * Reads the stored days, removes the given day and writes the rest back, but keeps a rule from
     * ending up with no days: if the removal empties the set, nothing is written, a message is
     * shown and the box is checked again. For example, with only "MONDAY" stored, unchecking
     * Monday keeps it. Null or empty stored text leaves storage and style as they were.
     */
    private void unSelectedDay_Bg(CheckBox checkBox, String day, int mId) {
// Fetch the existing week days from the database
        String existingWeekDays = locationBasedUnlockDatabase.getTimeBasedWeekDays(mId);

// Check if the existingWeekDays is not null or empty
        if (existingWeekDays != null && !existingWeekDays.isEmpty()) {
            // Initialize a new HashSet to store the week days
            timeBasedDaysHashSet = new HashSet<>();

            // Split the existingWeekDays string into an array of days
            String[] daysArray = existingWeekDays.split(",");

            // Iterate over the daysArray and add each day to the timeBasedDaysHashSet after removing any unnecessary characters
            for (String dayItem : daysArray) {
                // Remove any brackets or whitespace characters from the day string
                dayItem = dayItem.replace("[", "");
                dayItem = dayItem.replace("]", "");
                dayItem = dayItem.replace(" ", "");

                // Add the cleaned up day string to the timeBasedDaysHashSet
                timeBasedDaysHashSet.add(dayItem);
            }

            // Remove the specified day from the timeBasedDaysHashSet
            timeBasedDaysHashSet.remove(day);

            // Check if the timeBasedDaysHashSet is not empty or null before updating the database
            if (timeBasedDaysHashSet != null && !timeBasedDaysHashSet.isEmpty()) {
                locationBasedUnlockDatabase.updateTimeBasedLockWeekDays(String.valueOf(timeBasedDaysHashSet), mId);

                // Update the UI element to show it's unchecked
                checkBox.setTextColor(context.getResources().getColor(R.color.white));
                checkBox.setBackground(context.getResources().getDrawable(R.drawable.darkmode_circle_unselected_days));

            } else {
                // Show a message to enable at least one day
                Toast.makeText(context, context.getString(R.string.enabledOneday), Toast.LENGTH_SHORT).show();
                // Checking the box from code does not fire its click listener, so this does not
                // call back into this method.
                checkBox.setChecked(true);
            }
        }

    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return timeBasedLockModels == null ? 0 : timeBasedLockModels.size();
    }


    /**
     * An inner class rather than a static one, so the arrow handler can reach the adapter's list
     * and notifyItemChanged.
     */
    class ViewHoler extends RecyclerView.ViewHolder {

        private TextView defaultUnlockAppsTxt, tv_allapps, mHourFrom, mHourTo, mMinutFrom,
                mMinutTo, mAMType, mPMType;
        private SwitchCompat switch_bn;
        private ImageView delete;
        private RelativeLayout start_time, end_time, expandableLayout, rl_timer_title;
        private CardView cardView;
        private ImageView expandable_arrow;
        private LinearLayout ll_days;
        private CheckBox checkbox_monday, checkbox_tuesday, checkbox_wednesday, checkbox_thursday,
                checkbox_friday, checkbox_saturday, checkbox_sunday;

        /**
         * Looks up each row view once; onBindViewHolder then only sets values and listeners.
         */
        public ViewHoler(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            defaultUnlockAppsTxt = itemView.findViewById(R.id.defaultUnlockAppsTxt);
            tv_allapps = itemView.findViewById(R.id.tv_allapps);
            mHourFrom = itemView.findViewById(R.id.txt_h);
            mMinutFrom = itemView.findViewById(R.id.txt_m);
            mAMType = itemView.findViewById(R.id.txt_am);
            mHourTo = itemView.findViewById(R.id.txt_h2);
            mMinutTo = itemView.findViewById(R.id.txt_m2);
            mPMType = itemView.findViewById(R.id.txt_pm);
            switch_bn = itemView.findViewById(R.id.switch_bn);
            delete = itemView.findViewById(R.id.delete);
            start_time = itemView.findViewById(R.id.start_time);
            end_time = itemView.findViewById(R.id.end_time);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            expandable_arrow = itemView.findViewById(R.id.expandable_arrow);
            ll_days = itemView.findViewById(R.id.ll_days);

//            checkBox
            checkbox_monday = itemView.findViewById(R.id.checkbox_monday);
            checkbox_tuesday = itemView.findViewById(R.id.checkbox_tuesday);
            checkbox_wednesday = itemView.findViewById(R.id.checkbox_wednesday);
            checkbox_thursday = itemView.findViewById(R.id.checkbox_thursday);
            checkbox_friday = itemView.findViewById(R.id.checkbox_friday);
            checkbox_saturday = itemView.findViewById(R.id.checkbox_saturday);
            checkbox_sunday = itemView.findViewById(R.id.checkbox_sunday);

            // Toggle the expanded state of this row//
            expandable_arrow.setOnClickListener(view -> {
                // getAdapterPosition gives the row's position at click time, so the toggle follows
                // the row after others move; notifyItemChanged rebinds it to show or hide the
                // expanded parts.
                TimeBasedLockModel timebasedlockModel = timeBasedLockModels.get(getAdapterPosition());
                timebasedlockModel.setExpanded(!timebasedlockModel.isExpanded());
                notifyItemChanged(getAdapterPosition());
            });
        }
    }

    /**
     * Dismisses only the dialog held in the field, which timePickerDialogue sets; the clock
     * dialogs opened from a row are locals and are not affected.
     */
    public void closeView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a clock dialog titled with type and preloads it with a 12-hour time, for example (3,
     * 45, "PM") shows 15:45 and (12, 0, "AM") shows 0:45 with min 45 or 0:00 with min 0. The
     * dialog is kept in the field so closeView can dismiss it, and no Save or Cancel handlers are
     * attached here.
     */
    public void timePickerDialogue(String type, int fromHour, int min, String amPM) {
        Log.e("FromTime", "~~~" + fromHour);
        Log.e("FromMin", "~~~" + min);
        Log.e("Type", "~~~" + amPM);
//                 Initialize dialog
        dialog = new Dialog(context);

//                 Hide title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

//                 Set view
        dialog.setContentView(R.layout.time_based_unlock_clock);
        // Back presses and outside touches are ignored, so closeView is the way shown here to
        // close this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        mTimePicker = dialog.findViewById(R.id.time_picker);
        mCancelButton = dialog.findViewById(R.id.btn_cancel);
        mSaveButton = dialog.findViewById(R.id.btn_save);
        mImageCancel = dialog.findViewById(R.id.image_cancel);
        mTextView = dialog.findViewById(R.id.text_type);
        mTextView.setText(type);

        // Same 12-to-24-hour rule as the row dialogs: 12 PM stays 12, other PM hours add 12, 12 AM
        // becomes 0 and other AM hours are kept.
        if (amPM.equalsIgnoreCase("PM")) {
            if (fromHour == 12) {
                mTimePicker.setCurrentHour(fromHour);
            } else {
                mTimePicker.setCurrentHour(fromHour + 12);
            }

            mTimePicker.setCurrentMinute(min);
        } else {
            if (fromHour == 12) {
                mTimePicker.setCurrentHour(fromHour - 12);
            } else {
                mTimePicker.setCurrentHour(fromHour);
            }
            mTimePicker.setCurrentMinute(min);
        }

        //                 Show dialog
        dialog.show();
    }
}
