/*
 * Shows a list of installed packages, each row with the app's label, its icon and a check mark
 * that marks the package as locked, and keeps two string sets in SharedPreferences (the locked set
 * and the unlocked set) in step with taps. Row state lives in itemsList, which the constructor and
 * refreshList rebuild with every item unselected. A tap, or the OK button of the dialog from
 * showBackgroundLocation, follows one of two paths. If no lock type is stored yet, it opens
 * SetPinActivity for the package. Otherwise it toggles the package between the two sets, reports
 * to the UnlockedListener and redraws. The fields packageName, img, animState and textView record
 * the last tapped row. fromSetMail later reads packageName to mark that row selected, and
 * refreshList reads animState to pick the value it reports.
 */
package com.evmero.applock2020.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.ui.SetPinActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnLockedAdapter extends RecyclerView.Adapter<UnLockedAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Both sets are reloaded from preferences as new HashSet copies on every tap, edited in
     * memory, then written back through editor.
     */
    private Set<String> lockedSet;
    private Set<String> unLockedSet;
    /**
     * Read once in the constructor, so a change to this preference is not seen until a new adapter
     * is built.
     */
    private Boolean isExistingUser;
    private Context context;
    private UnlockedListener listenerCount;
    private FingerprintManager fingerprintManager;
    /**
     * Name of a separate preferences file; the locked and unlocked sets are stored in the file
     * named by Constants.PREFERENCE instead.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    private List<String> appset;
    private PackageManager packageManager;
    private SharedPreferences sharedPreferences;
    /**
     * A single Editor shared by every write in this adapter; each apply() commits all edits
     * pending on it and writes to disk asynchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * An empty value means no lock type is stored. It is read in the constructor and read again
     * only in fromSetMail, so a lock type saved elsewhere takes effect here only after fromSetMail
     * runs.
     */
    private String lockType = "";
    /**
     * Package of the last tapped row. fromSetMail reads it and sets it back to null once it has
     * used it.
     */
    private String packageName;
    /**
     * Selection state of the last tapped row, taken before the tap changes anything; refreshList
     * reports 0 when it is false and 1 when it is true.
     */
    private boolean animState;
    private ImageView img;
    private String textView;
    /**
     * Only ever assigned false, in refreshList, and read by fromSetMail.
     */
    private boolean isItemSelected;
    /**
     * One entry per package, in the same order as the list given in; adapter positions index this
     * list, not appset.
     */
    private java.util.List<SelectedItems> itemsList = new ArrayList<>();

    /**
     * Every item starts unselected, so no check marks show at first whatever the stored locked set
     * holds. The locked and unlocked sets are not read until a tap.
     */
    public UnLockedAdapter(Context context, List<String> appset, UnlockedListener listener) {
        this.packageManager = context.getPackageManager();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to it do not reach appset.
        this.appset = new ArrayList<>(appset);
        this.listenerCount = listener;
        this.sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        this.isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);

        for (int i = 0; i < appset.size(); i++) {

            SelectedItems items = new SelectedItems();
            items.setAppName(appset.get(i));
            items.setItemSelcted(false);
            itemsList.add(items);

        }

        // Read after the items are built; the empty default stands for no lock type.
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.recycler_all_lockedapps, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        String packName = itemsList.get(position).getAppName();

        ApplicationInfo applicationInfo = null;
        try {
            // This app's own package is not bound
            if (!(packName.equalsIgnoreCase("com.evmero.applock2020") || packName.equalsIgnoreCase("com.evmero.applock2020.debug"))) {

                // Throws NameNotFoundException when the package is no longer installed. The catch
                // below clears the row.
                applicationInfo = packageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);

                // This label is shown in the row and is also the text passed to the listener after
                // a tap.
                String appLable = String.valueOf(packageManager.getApplicationLabel(applicationInfo));


                // Looking up the icon by package name can also throw NameNotFoundException, which
                // clears the row below.
                Drawable icon = packageManager.getApplicationIcon(packName);

                viewHolder.myTextView.setText(appLable);

                viewHolder.imageView.setImageDrawable(icon);

                // Both branches set the text colour and the background because row views are
                // recycled and could still carry the other theme's styling.
                if (MyApp.getInstance().isNightModeEnabled()) {
                    viewHolder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                    viewHolder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_black_bg));
                } else {
                    viewHolder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                    viewHolder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_white_bg));
                }

                // The check mark follows the item's selected flag. GONE rather than INVISIBLE
                // removes its space from the layout.
                if (itemsList.get(position).isItemSelcted()) {
                    viewHolder.checkBoxImageView.setVisibility(View.VISIBLE);
                } else viewHolder.checkBoxImageView.setVisibility(View.GONE);


                // The handler captures this bind's position. Every path that changes itemsList
                // calls notifyDataSetChanged, so rows are rebound with current positions.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                        try {
                            if (itemsList != null) {


                                // Records the tapped row before branching; fromSetMail later
                                // matches packageName against itemsList.
                                packageName = itemsList.get(position).getAppName();
                                img = viewHolder.imageView;
                                animState = itemsList.get(position).isItemSelcted();
                                textView = viewHolder.myTextView.getText().toString();
                                // Fresh copies of the stored sets, which other screens change too.
                                lockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPLOCKSET, new HashSet<String>()));
                                unLockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, new HashSet<String>()));
                                // With no lock type stored, the tap only hands the package to
                                // SetPinActivity and changes neither the sets nor itemsList.
                                // Whether the row becomes selected is settled later in
                                // fromSetMail.
                                if (lockType.isEmpty()) {
                                    if (isExistingUser) {
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses a SetPinActivity already
                                        // in the task by closing the activities above it.
                                        Intent intent = new Intent(context, SetPinActivity.class);
                                        intent.putExtra(Constants.PACKAGENAME, packageName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    } else {
                                        // For users who are not existing users, a stored
                                        // subscription allows every package. Without one, only the
                                        // package installer is refused, with a toast.
                                        if (Utility.getSubscribeValueFromPref(context)) {
                                            Intent intent = new Intent(context, SetPinActivity.class);
                                            intent.putExtra(Constants.PACKAGENAME, packageName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(intent);
                                        } else {
                                            // The comparison ignores case, and this is the only
                                            // package the subscription check blocks.
                                            if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Intent intent = new Intent(context, SetPinActivity.class);
                                                intent.putExtra(Constants.PACKAGENAME, packageName);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                } else if (lockType.equalsIgnoreCase(context.getString(R.string.fingerprint))) {
                                    // Below API 23 a stored fingerprint lock type makes the tap do
                                    // nothing: no toast, no set change and no listener call.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                                        // With no fingerprint enrolled, only a toast is shown and
                                        // nothing is changed.
                                        if (fingerprintManager.hasEnrolledFingerprints()) {
                                            // A selected row means the package is locked, so this
                                            // tap unlocks it.
                                            if (itemsList.get(position).isItemSelcted()) {
                                                itemsList.get(position).setItemSelcted(false);
                                                // Unlocking moves the package out of the locked set
                                                // and into the unlocked set, and also drops it from
                                                // "APPLOCKUNLOCKSET" when that set exists.
                                                unLockedSet.add(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                lockedSet.remove(itemsList.get(position).getAppName());
                                                // The apply() inside this block also commits the
                                                // unlocked-set write queued above; the apply() after
                                                // it commits the locked set.
                                                Set<String> applockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
                                                if (applockSet != null) {
                                                    if (applockSet.contains(itemsList.get(position).getAppName())) {
                                                        applockSet.remove(itemsList.get(position).getAppName());
                                                        editor.putStringSet("APPLOCKUNLOCKSET", applockSet);
                                                        editor.apply();
                                                    }
                                                }
                                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                editor.apply();

                                            } else {
                                                // The lock path is gated like the SetPinActivity
                                                // path: existing users and subscribers can lock any
                                                // package, and others can lock any package except
                                                // the installer.
                                                if (isExistingUser) {
                                                    itemsList.get(position).setItemSelcted(true);
                                                    lockedSet.add(itemsList.get(position).getAppName());
                                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                    unLockedSet.remove(itemsList.get(position).getAppName());
                                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                    editor.apply();

                                                } else {
                                                    if (Utility.getSubscribeValueFromPref(context)) {
                                                        itemsList.get(position).setItemSelcted(true);
                                                        lockedSet.add(itemsList.get(position).getAppName());
                                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                        unLockedSet.remove(itemsList.get(position).getAppName());
                                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                        editor.apply();
                                                    } else {
                                                        if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                            Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            itemsList.get(position).setItemSelcted(true);
                                                            lockedSet.add(itemsList.get(position).getAppName());
                                                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                            unLockedSet.remove(itemsList.get(position).getAppName());
                                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                            editor.apply();
                                                        }
                                                    }
                                                }


                                            }

                                            // Reports 0 when the row ends up selected and 1 when
                                            // it does not. For example, an existing user tapping
                                            // an unselected row ends with it selected and sends 0
                                            // with the icon and the label. A refused installer tap
                                            // leaves the row unselected and sends 1.
                                            if (listenerCount != null) {
                                                if (itemsList.get(position).isItemSelcted()) {
                                                    listenerCount.unlockedCount(viewHolder.imageView, 0, viewHolder.myTextView.getText().toString());
                                                } else {
                                                    listenerCount.unlockedCount(viewHolder.imageView, 1, viewHolder.myTextView.getText().toString());
                                                }
                                            }


                                            // Rebinds every row so the check marks show the new
                                            // selection.
                                            notifyDataSetChanged();


                                        } else {
                                            Toast.makeText(context, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();

                                        }
                                    }
                                } else {
                                    // Any stored lock type other than the fingerprint one toggles
                                    // right away, with no API-level or enrolment check. The toggle
                                    // rules match the fingerprint branch.
                                    if (itemsList.get(position).isItemSelcted()) {
                                        itemsList.get(position).setItemSelcted(false);
                                        unLockedSet.add(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                        lockedSet.remove(itemsList.get(position).getAppName());
                                        Set<String> applockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
                                        if (applockSet != null) {
                                            if (applockSet.contains(itemsList.get(position).getAppName())) {
                                                applockSet.remove(itemsList.get(position).getAppName());
                                                editor.putStringSet("APPLOCKUNLOCKSET", applockSet);
                                                editor.apply();
                                            }
                                        }
                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                        editor.apply();

                                    } else {
                                        if (isExistingUser) {
                                            itemsList.get(position).setItemSelcted(true);
                                            lockedSet.add(itemsList.get(position).getAppName());
                                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                            unLockedSet.remove(itemsList.get(position).getAppName());
                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                            editor.apply();

                                        } else {
                                            if (Utility.getSubscribeValueFromPref(context)) {
                                                itemsList.get(position).setItemSelcted(true);
                                                lockedSet.add(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                unLockedSet.remove(itemsList.get(position).getAppName());

                                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                editor.apply();
                                            } else {
                                                if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                    Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    itemsList.get(position).setItemSelcted(true);
                                                    lockedSet.add(itemsList.get(position).getAppName());
                                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                    unLockedSet.remove(itemsList.get(position).getAppName());
                                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                    editor.apply();
                                                }
                                            }
                                        }


                                    }

                                    // Same reporting rule as the fingerprint branch: 0 if the row
                                    // is now selected, 1 if not.
                                    if (listenerCount != null) {
                                        if (itemsList.get(position).isItemSelcted()) {
                                            listenerCount.unlockedCount(viewHolder.imageView, 0, viewHolder.myTextView.getText().toString());
                                        } else {
                                            listenerCount.unlockedCount(viewHolder.imageView, 1, viewHolder.myTextView.getText().toString());
                                        }
                                    }


                                    notifyDataSetChanged();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        } catch (PackageManager.NameNotFoundException e) {
            // Clears the row because a recycled holder could still show the previous app's label,
            // icon and check mark.
            e.printStackTrace();
            viewHolder.myTextView.setText("");
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.checkBoxImageView.setVisibility(View.GONE);
            // Removes the old click handler so a cleared row cannot act for a package bound
            // earlier.
            viewHolder.layout.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 when itemsList is null; it is set at declaration and only cleared and refilled
        // after that.
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Looks up the row's four views once per inflated row so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView myTextView;
        private ImageView imageView;
        private ImageView checkBoxImageView;

        /**
         * Each id must exist in recycler_all_lockedapps with the cast type. A missing id gives
         * null and fails on first use during binding.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.app_title);
            imageView = (ImageView) itemView.findViewById(R.id.app_image);
            checkBoxImageView = (ImageView) itemView.findViewById(R.id.check_box);
            layout = (RelativeLayout) itemView.findViewById(R.id.recycler_listitem);
        }
    }


    /**
     * Replaces the rows, clears every selection, tells the listener, then redraws. The listener
     * gets null for the view and the label, with 0 if the last tapped row was unselected when
     * tapped and 1 otherwise. Before any tap animState is false, so 0 is sent. A null list throws
     * on size() and is caught and printed after the old items have been cleared.
     */
    public void refreshList(List<String> appset) {
        try {

            // Keeps the caller's list itself, unlike the constructor, which copies it.
            this.appset = appset;
            itemsList.clear();

            for (int i = 0; i < appset.size(); i++) {

                SelectedItems items = new SelectedItems();
                items.setAppName(appset.get(i));
                items.setItemSelcted(false);
                itemsList.add(items);


            }

            isItemSelected = false;

            if (listenerCount != null) {
                if (animState == false) {
                    listenerCount.unlockedCount(null, 0, null);

                } else {
                    listenerCount.unlockedCount(null, 1, null);

                }
            }

            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First reloads lockType, so later taps use a lock type saved in the meantime. It then marks
     * the last tapped package in memory only, without touching the stored sets. This happens only
     * when AppData says the call is not from settings and the pin status is set. Clearing
     * packageName afterwards makes a second call do nothing. If the pin status is not set,
     * packageName is kept for a later call.
     */
    public void fromSetMail() {
        try {
            lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");

            if (!AppData.getInstance().isFromSettings()) {

                if (packageName != null) {
                    if (AppData.getInstance().isPinStatus()) {
                        for (int i = 0; i < itemsList.size(); i++) {
                            String packgName = packageName;
                            String pagName = itemsList.get(i).getAppName();
                            // The match ignores case, and every row with that package name is
                            // changed.
                            if (packgName.equalsIgnoreCase(pagName)) {
                                // isItemSelected is only ever assigned false, so a matching row is
                                // always marked selected here.
                                if (isItemSelected) {
                                    itemsList.get(i).setItemSelcted(false);
                                } else {
                                    itemsList.get(i).setItemSelcted(true);
                                }
                            }
                        }


                        notifyDataSetChanged();
                        packageName = null;
                        img = null;
                        textView = null;


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog and, on OK, runs the same lock-type branching as a row tap for the given
     * holder and position, then dismisses it. The width is 90 percent of the screen: for a 1080
     * pixel display, 1080 × 0.9 gives 972. Unlike the row handler, this OK handler has no
     * try/catch, so errors reach the caller's thread.
     */
    public void showBackgroundLocation(ViewHolder viewHolder, int position) {
        Dialog dialogPin = new Dialog(context);
        dialogPin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialogPin.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPin.setContentView(R.layout.default_settings_lock_popup);
        // Touches outside do not close the dialog; only OK, or Back through the cancel listener
        // below, does.
        dialogPin.setCanceledOnTouchOutside(false);
        final int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogPin.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // bgok must exist in default_settings_lock_popup, or ok is null and setting its listener
        // throws.
        TextView ok = dialogPin.findViewById(R.id.bgok);
        dialogPin.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (itemsList != null) {


                    // Records the row just as a row tap does, so fromSetMail and refreshList
                    // behave the same after either path.
                    packageName = itemsList.get(position).getAppName();
                    img = viewHolder.imageView;
                    animState = itemsList.get(position).isItemSelcted();
                    textView = viewHolder.myTextView.getText().toString();
                    lockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPLOCKSET, new HashSet<String>()));
                    unLockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, new HashSet<String>()));
                    // Empty lock type: SetPinActivity is opened, or the installer is refused for
                    // users who are neither existing users nor subscribers.
                    if (lockType.isEmpty()) {
                        if (isExistingUser) {
                            Intent intent = new Intent(context, SetPinActivity.class);
                            intent.putExtra(Constants.PACKAGENAME, packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            if (Utility.getSubscribeValueFromPref(context)) {
                                Intent intent = new Intent(context, SetPinActivity.class);
                                intent.putExtra(Constants.PACKAGENAME, packageName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                    Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                } else {

                                    Intent intent = new Intent(context, SetPinActivity.class);
                                    intent.putExtra(Constants.PACKAGENAME, packageName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    } else if (lockType.equalsIgnoreCase(context.getString(R.string.fingerprint))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                if (itemsList.get(position).isItemSelcted()) {
                                    itemsList.get(position).setItemSelcted(false);
                                    unLockedSet.add(itemsList.get(position).getAppName());
                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                    lockedSet.remove(itemsList.get(position).getAppName());
                                    // As in the row handler, the apply() here also commits the
                                    // queued unlocked-set write, and the later apply() commits the
                                    // locked set.
                                    Set<String> applockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
                                    if (applockSet != null) {
                                        if (applockSet.contains(itemsList.get(position).getAppName())) {
                                            applockSet.remove(itemsList.get(position).getAppName());
                                            editor.putStringSet("APPLOCKUNLOCKSET", applockSet);
                                            editor.apply();
                                        }
                                    }
                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                    editor.apply();
                                } else {
                                    if (isExistingUser) {
                                        itemsList.get(position).setItemSelcted(true);
                                        lockedSet.add(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                        unLockedSet.remove(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                        editor.apply();
                                    } else {
                                        if (Utility.getSubscribeValueFromPref(context)) {
                                            itemsList.get(position).setItemSelcted(true);
                                            lockedSet.add(itemsList.get(position).getAppName());
                                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                            unLockedSet.remove(itemsList.get(position).getAppName());
                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                            editor.apply();
                                        } else {
                                            if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                            } else {
                                                itemsList.get(position).setItemSelcted(true);
                                                lockedSet.add(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                unLockedSet.remove(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                editor.apply();
                                            }
                                        }
                                    }

                                }
                                // Sends 0 when the row is now selected and 1 otherwise, with the
                                // row's icon and label.
                                if (listenerCount != null) {
                                    if (itemsList.get(position).isItemSelcted()) {
                                        listenerCount.unlockedCount(viewHolder.imageView, 0, viewHolder.myTextView.getText().toString());
                                    } else {
                                        listenerCount.unlockedCount(viewHolder.imageView, 1, viewHolder.myTextView.getText().toString());
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Any other stored lock type toggles at once, with the same subscription
                        // gate on locking.
                        if (itemsList.get(position).isItemSelcted()) {
                            itemsList.get(position).setItemSelcted(false);
                            unLockedSet.add(itemsList.get(position).getAppName());
                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                            lockedSet.remove(itemsList.get(position).getAppName());

                            Set<String> applockSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
                            if (applockSet != null) {
                                if (applockSet.contains(itemsList.get(position).getAppName())) {
                                    applockSet.remove(itemsList.get(position).getAppName());
                                    editor.putStringSet("APPLOCKUNLOCKSET", applockSet);
                                    editor.apply();
                                }
                            }
                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                            editor.apply();


                        } else {
                            if (isExistingUser) {
                                itemsList.get(position).setItemSelcted(true);
                                lockedSet.add(itemsList.get(position).getAppName());
                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                unLockedSet.remove(itemsList.get(position).getAppName());
                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                editor.apply();

                            } else {
                                if (Utility.getSubscribeValueFromPref(context)) {
                                    itemsList.get(position).setItemSelcted(true);
                                    lockedSet.add(itemsList.get(position).getAppName());
                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                    unLockedSet.remove(itemsList.get(position).getAppName());
                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                    editor.apply();
                                } else {
                                    if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                        Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                    } else {
                                        itemsList.get(position).setItemSelcted(true);
                                        lockedSet.add(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                        unLockedSet.remove(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                        editor.apply();
                                    }
                                }
                            }


                        }

                        if (listenerCount != null) {
                            if (itemsList.get(position).isItemSelcted()) {
                                listenerCount.unlockedCount(viewHolder.imageView, 0, viewHolder.myTextView.getText().toString());
                            } else {
                                listenerCount.unlockedCount(viewHolder.imageView, 1, viewHolder.myTextView.getText().toString());
                            }
                        }
                        notifyDataSetChanged();
                    }

                }
                // Dismissal happens after every branch, including the activity launch and the
                // toast paths, but not if an exception is thrown first.
                dialogPin.dismiss();
            }
        });

        // Back press cancels the dialog, and this listener then closes it; no set or row is
        // changed on that path.
        dialogPin.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

            }
        });
    }
}
