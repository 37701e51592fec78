/*
 * Shows package names as rows with a label, an icon and a check mark on locked ones, and lets a
 * tap move a package between the locked and unlocked string sets stored in SharedPreferences. The
 * constructor and refreshList fill itemsList from those sets, or from the stored installed, system
 * or searched names, and onBindViewHolder resolves each name through PackageManager. A tap either
 * opens SetPinActivity when no lock type is stored yet, or flips the row, writes both sets back
 * and reports the new state to the UnlockedListener before every row is redrawn. The tapped
 * package and its state at tap time stay in fields, so fromSetMail can apply the outcome once PIN
 * setup returns.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.ui.SetPinActivity;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This TotalAdapter class is to show all(lock&unlocked) apps
 */

public class TotalAdapter extends RecyclerView.Adapter<TotalAdapter.ViewHolder> {

    /**
     * Preferences file named by Constants.PREFERENCE. It holds the lock sets, the lock type, the
     * user flag and the installed and system app sets that this adapter reads.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created in the constructor and reused for every write. Each group of puts is
     * followed by apply(), which commits asynchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Backing rows in display order. Each entry holds a package name and whether it is shown as
     * locked. It is cleared and rebuilt in place by the refresh methods, so its reference never
     * changes.
     */
    private List<SelectedItems> itemsList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Resolves package names to labels and icons at bind time and to labels for sorting system
     * apps.
     */
    private PackageManager packageManager;
    /**
     * Both sets are read from preferences when the list is built; a click replaces them with fresh
     * copies, moves one package name from one set to the other and writes both back under the
     * same keys.
     */
    private Set<String> lockedSet, unLockedSet;
    /**
     * The package name and visible label of the last tapped row, recorded in onClick. fromSetMail
     * uses packageName to find the row and clears both after applying the result.
     */
    private String packageName, textView;
    private ImageView img;
    /**
     * animState is the tapped row's locked state at tap time; refreshList maps it to the count
     * sent to the listener. isItemSelected decides which state fromSetMail writes to the matching
     * row.
     */
    private boolean animState, isItemSelected;
    /**
     * May be null; every call into it is guarded.
     */
    private UnlockedListener listenerCount;
    private FingerprintManager fingerprintManager;
    /**
     * Empty means no lock type has been stored, and taps then go to SetPinActivity instead of
     * toggling. A value equal to R.string.fingerprint adds the fingerprint checks, and any other
     * value toggles directly.
     */
    private String lockType = "";
    private final Context context;
    /**
     * When true, the subscription check is skipped and any package can be locked.
     */
    private Boolean isExistingUser;
    /**
     * Loaded only by refreshList for the installed (3) and system (4) filters.
     */
    private Set<String> systemAppsSet, installedAppsSet;
    private AnalyticsApplication application;

    /**
     * Starts with the "all apps" view: locked packages first, then unlocked ones, each group in
     * the iteration order of its stored set. Both sets must already be stored, because the loops
     * read them without a null check.
     */
    public TotalAdapter(Context context, UnlockedListener listenerCount) {

        this.context = context;
        this.packageManager = context.getPackageManager();
        this.mInflater = LayoutInflater.from(context);
        this.listenerCount = listenerCount;
        // MODE_PRIVATE keeps the file to this app's own uid.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        isExistingUser = sharedPreferences.getBoolean("isExistingUser", false);
        lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

        for (String name: lockedSet){
            SelectedItems selectedItems = new SelectedItems();
            selectedItems.setAppName(name);
            selectedItems.setItemSelcted(true);
            itemsList.add(selectedItems);
        }

        for (String name: unLockedSet){
            SelectedItems selectedItems = new SelectedItems();
            selectedItems.setAppName(name);
            selectedItems.setItemSelcted(false);
            itemsList.add(selectedItems);
        }

        // Read once here and again in fromSetMail, because the lock type may be set while PIN
        // setup is open.
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView can add the view itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.recycler_all_lockedapps, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled, so each bind first clears text, icon, check mark and click
        // listener. A row that is skipped below, or whose package lookup throws, then shows blank
        // and ignores taps instead of keeping a previous row's content.
        final String appName = itemsList.get(position).getAppName();
        holder.myTextView.setText("");
        holder.imageView.setImageDrawable(null);
        holder.checkBoxImageView.setVisibility(View.GONE);
        holder.layout.setOnClickListener(null);
        try {

            // The adapter's own package names, compared case-insensitively, are never filled in or
            // made clickable.
            if (!appName.equalsIgnoreCase("com.evmero.applock2020") && !appName.equalsIgnoreCase("com.evmero.applock2020.debug")) {

                // This throws NameNotFoundException for a package that is no longer installed; that
                // row then stays as cleared above.
                String label = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA)));
                Drawable drawable = packageManager.getApplicationIcon(appName);
                holder.myTextView.setText(label);

                // The theme only changes the row's text color and background drawable. Everything
                // else is bound the same way in both modes.
                if (MyApp.getInstance().isNightModeEnabled()) {
                    holder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                    holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_black_bg));
                } else {
                    holder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                    holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_white_bg));
                }

                holder.imageView.setImageDrawable(drawable);
                // The check mark marks the row as locked, and is explicitly hidden otherwise
                // because the holder may be recycled.
                if (itemsList.get(position).isItemSelcted()) {
                    holder.checkBoxImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBoxImageView.setVisibility(View.GONE);
                }
                // The listener captures this bind's position. That stays correct only because
                // every change to itemsList is followed by notifyDataSetChanged, which rebinds all
                // rows with fresh positions.
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(itemsList!=null){
                            // These fields record the tap so fromSetMail can match the row after
                            // SetPinActivity finishes.
                            packageName = itemsList.get(position).getAppName();
                            img = holder.imageView;
                            animState = itemsList.get(position).isItemSelcted();
                            textView = holder.myTextView.getText().toString();
                            // Fresh copies of the stored sets, which other screens change too.
                            lockedSet = copyOf(sharedPreferences.getStringSet(Constants.APPLOCKSET, null));
                            unLockedSet = copyOf(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null));
                            // With no lock type yet, a tap never toggles anything. It opens
                            // SetPinActivity with the package name. Only non-existing users
                            // without a subscription are stopped, and only for
                            // com.google.android.packageinstaller, which gets a subscribe toast.
                            if (lockType.isEmpty()) {
                                if (isExistingUser) {
                                    Intent intent = new Intent(context, SetPinActivity.class);
                                    intent.putExtra(Constants.PACKAGENAME, packageName);
                                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SetPinActivity in
                                    // the task and clears activities above it, instead of stacking
                                    // another copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);

                                } else {
                                    if (!Utility.getSubscribeValueFromPref(context)){
                                        if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                            Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(context, SetPinActivity.class);
                                            intent.putExtra(Constants.PACKAGENAME, packageName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        Intent intent = new Intent(context, SetPinActivity.class);
                                        intent.putExtra(Constants.PACKAGENAME, packageName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                }

                            } else if (lockType.equalsIgnoreCase(context.getString(R.string.fingerprint))) {
                                // FingerprintManager exists only from API 23, so on older devices
                                // a tap in fingerprint mode does nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                                    // Without an enrolled fingerprint the row is not changed and
                                    // only a toast is shown, so a lock can't be added that the
                                    // user has no fingerprint to open.
                                    if (fingerprintManager.hasEnrolledFingerprints()) {
                                        // Locking follows the same gate as PIN setup. Existing
                                        // users and subscribers can lock anything, and others can
                                        // lock anything except
                                        // com.google.android.packageinstaller.
                                        if (!itemsList.get(position).isItemSelcted()) {

                                            if (isExistingUser) {

                                                // The model is updated first, then both sets, then
                                                // both are written in one apply(). The row and the
                                                // stored sets therefore agree when
                                                // notifyDataSetChanged redraws.
                                                itemsList.get(position).setItemSelcted(true);
                                                lockedSet.add(itemsList.get(position).getAppName());
                                                unLockedSet.remove(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                editor.apply();
                                            } else {

                                                if (!Utility.getSubscribeValueFromPref(context)) {

                                                    if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                        Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();

                                                    } else {
                                                        itemsList.get(position).setItemSelcted(true);
                                                        lockedSet.add(itemsList.get(position).getAppName());
                                                        unLockedSet.remove(itemsList.get(position).getAppName());
                                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                        editor.apply();


                                                    }

                                                } else {

                                                    itemsList.get(position).setItemSelcted(true);
                                                    lockedSet.add(itemsList.get(position).getAppName());
                                                    unLockedSet.remove(itemsList.get(position).getAppName());
                                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                    editor.apply();

                                                }
                                            }
                                        } else {

                                            // Unlocking is never gated. It moves the name back to
                                            // the unlocked set and also drops it from the separate
                                            // APPLOCKUNLOCKSET if that set holds it.
                                            itemsList.get(position).setItemSelcted(false);
                                            unLockedSet.add(itemsList.get(position).getAppName());
                                            lockedSet.remove(itemsList.get(position).getAppName());

                                            // A copy is edited because the instance returned by
                                            // getStringSet must not be modified. A stored set is
                                            // written back only when it contained the name.
                                            Set<String> selectedAppSet = copyOf(sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null));
                                            if (selectedAppSet != null) {
                                                if (selectedAppSet.contains(itemsList.get(position).getAppName())) {
                                                    selectedAppSet.remove(itemsList.get(position).getAppName());
                                                    editor.putStringSet("APPLOCKUNLOCKSET", selectedAppSet);
                                                    editor.apply();
                                                }
                                            }

                                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                            editor.apply();

                                        }
                                        // 0 is sent when the row is now locked and 1 when it is
                                        // unlocked, with the row's icon view and label. A blocked
                                        // packageinstaller tap leaves the row unlocked, so it
                                        // reports 1 and stores nothing.
                                        if (listenerCount != null) {
                                            if (itemsList.get(position).isItemSelcted()) {
                                                listenerCount.unlockedCount(holder.imageView, 0, holder.myTextView.getText().toString());
                                            } else {
                                                listenerCount.unlockedCount(holder.imageView, 1, holder.myTextView.getText().toString());
                                            }

                                        }
                                        // The whole list is rebound so check marks and captured
                                        // positions refresh.
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();

                                    }
                                }
                            } else {

                                // Any other stored lock type toggles with the same locking gate as
                                // the fingerprint branch, but with no device checks.
                                if (!itemsList.get(position).isItemSelcted()) {
                                    if (isExistingUser) {

                                        itemsList.get(position).setItemSelcted(true);
                                        lockedSet.add(itemsList.get(position).getAppName());
                                        unLockedSet.remove(itemsList.get(position).getAppName());
                                        editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                        editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                        editor.apply();
                                    } else {
                                        if (!Utility.getSubscribeValueFromPref(context)){
                                            if (itemsList.get(position).getAppName().equalsIgnoreCase("com.google.android.packageinstaller")) {
                                                Toast.makeText(context, context.getString(R.string.pleaseSubscribe), Toast.LENGTH_SHORT).show();

                                            } else {
                                                itemsList.get(position).setItemSelcted(true);
                                                lockedSet.add(itemsList.get(position).getAppName());
                                                unLockedSet.remove(itemsList.get(position).getAppName());
                                                editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                                editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                                editor.apply();


                                            }
                                        }else{
                                            itemsList.get(position).setItemSelcted(true);
                                            lockedSet.add(itemsList.get(position).getAppName());
                                            unLockedSet.remove(itemsList.get(position).getAppName());
                                            editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                            editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                            editor.apply();

                                        }
                                    }
                                } else {

                                    itemsList.get(position).setItemSelcted(false);
                                    unLockedSet.add(itemsList.get(position).getAppName());
                                    lockedSet.remove(itemsList.get(position).getAppName());

                                    Set<String> selectedAppSet = copyOf(sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null));
                                    if (selectedAppSet != null) {
                                        if (selectedAppSet.contains(itemsList.get(position).getAppName())) {
                                            selectedAppSet.remove(itemsList.get(position).getAppName());
                                            editor.putStringSet("APPLOCKUNLOCKSET", selectedAppSet);
                                            editor.apply();
                                        }
                                    }

                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                    editor.apply();

                                }
                                if (listenerCount != null) {
                                    if (itemsList.get(position).isItemSelcted()) {
                                        listenerCount.unlockedCount(holder.imageView, 0, holder.myTextView.getText().toString());
                                    } else {
                                        listenerCount.unlockedCount(holder.imageView, 1, holder.myTextView.getText().toString());
                                    }

                                }
                                notifyDataSetChanged();
                            }
                        }

                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // Returns 0 for a null list. In the code shown the list is never null, since it is final
        // in practice and only cleared.
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Returns a HashSet copy so callers can edit it without touching the preferences' instance.
     * Null stays null, so the null checks after it still work.
     */
    private static Set<String> copyOf(Set<String> set) {
        return set == null ? null : new HashSet<>(set);
    }

    /**
     * Caches the title, icon, check mark and clickable container of one recycler_all_lockedapps
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView myTextView;
        private ImageView imageView;
        private ImageView checkBoxImageView;
        private RelativeLayout layout;


        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.app_title);
            imageView = (ImageView) itemView.findViewById(R.id.app_image);
            checkBoxImageView = (ImageView) itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.recycler_listitem);
        }
    }

    /**
     * Rebuilds itemsList for the chosen filter, then notifies the listener and redraws. count is 0
     * for all, 1 for locked, 2 for unlocked, 3 for installed and 4 for system apps. Any other
     * value leaves the list empty.
     */
    public void refreshList(int count) {

        try {

            itemsList.clear();
            // Fresh reads replace the copies a tap may have left in these fields. Later taps and
            // refreshSearchList use whatever was read here.
            lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

            unLockedSet = sharedPreferences.getStringSet(Constants.APPUNLOCKSET, null);

            switch (count) {

                case 0://all apps

                    for (String name: lockedSet){
                        SelectedItems selectedItems = new SelectedItems();
                        selectedItems.setAppName(name);
                        selectedItems.setItemSelcted(true);
                        itemsList.add(selectedItems);
                    }

                    for (String name: unLockedSet){
                        SelectedItems selectedItems = new SelectedItems();
                        selectedItems.setAppName(name);
                        selectedItems.setItemSelcted(false);
                        itemsList.add(selectedItems);
                    }

                    break;

                case 1: //lockedapps
                    // An empty locked set gives an empty list and fires TotalAppsCount instead.
                    // Case 2 does the same for the unlocked set.
                    if (lockedSet != null && lockedSet.size() == 0) {
                        if (listenerCount != null) {
                            listenerCount.TotalAppsCount();
                        }

                    } else {

                        for (String name: lockedSet){
                            SelectedItems selectedItems = new SelectedItems();
                            selectedItems.setAppName(name);
                            selectedItems.setItemSelcted(true);
                            itemsList.add(selectedItems);
                        }

                    }

                    break;

                case 2: //unlockedapps

                    if (unLockedSet != null && unLockedSet.size() == 0) {
                        if (listenerCount != null) {
                            listenerCount.TotalAppsCount();
                        }

                    } else {
                        for (String name: unLockedSet){
                            SelectedItems selectedItems = new SelectedItems();
                            selectedItems.setAppName(name);
                            selectedItems.setItemSelcted(false);
                            itemsList.add(selectedItems);
                        }
                    }
                    break;

                case 3: //installed apps

                    // Two passes over the installed names put locked apps first. For example,
                    // installed {a, b, c} with only b locked gives b (locked) and then a and c in
                    // the set's iteration order.
                    installedAppsSet = sharedPreferences.getStringSet(Constants.INSTALLEDAPPS, null);
                    if(installedAppsSet!=null){

                        for (String name: installedAppsSet){
                            SelectedItems selectedItems = new SelectedItems();
                            selectedItems.setAppName(name);
                            if (lockedSet.contains(name)) {
                                selectedItems.setItemSelcted(true);
                                itemsList.add(selectedItems);
                            }

                        }

                        for (String name: installedAppsSet){
                            SelectedItems selectedItems = new SelectedItems();
                            selectedItems.setAppName(name);
                            if (!lockedSet.contains(name)){
                                selectedItems.setItemSelcted(false);
                                itemsList.add(selectedItems);
                            }
                        }
                    }
                    break;

                case 4: //system apps

                    systemAppsSet = sharedPreferences.getStringSet(Constants.SYSTEMAPPS, null);
                    if (systemAppsSet != null) {

                        for (String name : systemAppsSet) {

                            // Only the locked system apps get a resolved label, which is the empty
                            // string if the package is gone, and only they are sorted with
                            // Utility.appNameAscComparator. The unlocked ones are appended
                            // afterwards in set order without a label.
                            String label = "";
                            SelectedItems selectedItems = new SelectedItems();
                            try {
                                label = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA)));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            selectedItems.setName(label);
                            selectedItems.setAppName(name);
                            if (lockedSet.contains(name)){
                                selectedItems.setItemSelcted(true);
                                itemsList.add(selectedItems);
                            }

                            // sorting system apps
                            Collections.sort(itemsList, Utility.appNameAscComparator);

                        }
                        for (String name: systemAppsSet){
                            SelectedItems selectedItems = new SelectedItems();
                            selectedItems.setAppName(name);
                            if (!lockedSet.contains(name)){
                                selectedItems.setItemSelcted(false);
                                itemsList.add(selectedItems);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }


            // Reports the state of the last tapped row, with no view or label. 0 when it was
            // unlocked at tap time, 1 when locked. Before any tap, animState is false, so 0 is
            // sent.
            if (listenerCount != null) {
                if (!animState) {
                   listenerCount.unlockedCount(null,0,null);
                } else {
                    listenerCount.unlockedCount(null,1,null);
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Applies the result of a PIN setup started by a tap. It acts only when not coming from
     * settings, when AppData reports pin status, and when a tapped package is still recorded. Only
     * the in-memory rows are changed; nothing is written to preferences.
     */
    public void fromSetMail() {
        try {
            lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
            if (!AppData.getInstance().isFromSettings()) {// isFromSettings method is to find whether you are coming from settings or not
                if (packageName != null && AppData.getInstance().isPinStatus()) {
                    for (int i = 0; i < itemsList.size(); i++) {
                        // Every row whose name matches case-insensitively is set to the opposite
                        // of isItemSelected: false when it is true, true otherwise.
                        if (packageName.equalsIgnoreCase(itemsList.get(i).getAppName())) {
                            if (isItemSelected) {
                                itemsList.get(i).setItemSelcted(false);
                            } else {
                                itemsList.get(i).setItemSelcted(true);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    // Clearing the recorded tap makes later calls no-ops until another row is
                    // tapped.
                    packageName = null;
                    img = null;
                    textView = null;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the rows with the given names, locked ones first, using lockedSet as last loaded
     * rather than rereading preferences. A null query leaves the list empty but still redraws.
     */
    public void refreshSearchList(Set<String> searchQuery){

        try {
            itemsList.clear();
            if(searchQuery!=null){
                for (String name: searchQuery){
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(name);
                    if (lockedSet.contains(name)) {
                        selectedItems.setItemSelcted(true);
                        itemsList.add(selectedItems);
                    }

                }

                for (String name: searchQuery){
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(name);
                    if (!lockedSet.contains(name)){
                        selectedItems.setItemSelcted(false);
                        itemsList.add(selectedItems);
                    }
                }
            }

            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
