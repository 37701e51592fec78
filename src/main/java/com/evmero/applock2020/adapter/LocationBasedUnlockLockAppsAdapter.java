/*
 * Shows the locked apps as rows for one Wi-Fi name, and marks which of them are in the
 * "LocationBasedUnlockSet" preference set. The constructor reads the locked set
 * (Constants.APPLOCKSET) and the unlock set, and builds itemsList with a selected flag per
 * package. Each row shows a label, an icon and an unlock or lock badge. A tap flips the row's flag
 * and adds or removes the package in the in-memory unlock set. It then writes that set back to
 * preferences and stores its string form against wifiName through updateAppsColum. itemsList, the
 * unlock set and the shared editor are the state that binding and clicks share.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationBasedUnlockLockAppsAdapter extends RecyclerView.Adapter<LocationBasedUnlockLockAppsAdapter.ViewHolder> {

    private PackageManager packageManager;
    private LayoutInflater mInflater;
    private final Context context;
    /**
     * Holds a private copy of the stored unlock set, or null when none was stored; the click
     * handler edits it and writes it back.
     */
    private Set<String> locationBasedlockedUnlockedAppsSet;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Set<String> lockedAppsSet;
    /**
     * Used only to store the unlock set's string form in the row keyed by wifiName.
     */
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    private List<SelectedItems> itemsList = new ArrayList<>();
    private List<LocationBasedUnlockModel> list = new ArrayList<>();
    private String wifiName;

    public LocationBasedUnlockLockAppsAdapter(Context context, String wifiName) {
        this.context = context;
        this.wifiName = wifiName;
        this.packageManager = context.getPackageManager();
        this.mInflater = LayoutInflater.from(context);
        this.sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(context);

        // The set returned by getStringSet must not be modified, so it is copied before the click
        // handler adds or removes packages.
        Set<String> storedUnlockSet = sharedPreferences.getStringSet("LocationBasedUnlockSet", null);
        locationBasedlockedUnlockedAppsSet = storedUnlockSet == null ? null : new HashSet<>(storedUnlockSet);
        // Only read, never modified, so no copy is taken.
        lockedAppsSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        SelectedItems selectedItems;
        // With no stored locked set, itemsList stays empty and the list shows no rows.
        if (lockedAppsSet != null) {
            // Two passes put the apps already unlocked here first. For example, locked {A, B, C}
            // with unlock set {B} gives B (selected), then A and C (unselected) in the set's
            // iteration order.
            if (locationBasedlockedUnlockedAppsSet != null) {
                for (String packageName : lockedAppsSet) {
                    selectedItems = new SelectedItems();
                    selectedItems.setAppName(packageName);
                    if (locationBasedlockedUnlockedAppsSet != null && locationBasedlockedUnlockedAppsSet.contains(packageName)) {
                        selectedItems.setItemSelcted(true);
                        itemsList.add(selectedItems);
                    }
                }
                for (String packageName1 : lockedAppsSet) {
                    selectedItems = new SelectedItems();
                    selectedItems.setAppName(packageName1);
                    if (locationBasedlockedUnlockedAppsSet != null && !locationBasedlockedUnlockedAppsSet.contains(packageName1)) {
                        selectedItems.setItemSelcted(false);
                        itemsList.add(selectedItems);
                    }
                }
            } else {
                // With no unlock set yet, every locked app is listed with its flag left at the
                // SelectedItems default.
                for (String packageName : lockedAppsSet) {
                    selectedItems = new SelectedItems();
                    selectedItems.setAppName(packageName);
                    itemsList.add(selectedItems);
                }
            }

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored mInflater.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timebased_unlock_apps_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final String packageName = itemsList.get(position).getAppName();
        // If the package cannot be resolved, the row is cleared instead and gets no click
        // listener.
        try {
            String label = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)));
            Drawable icon = packageManager.getApplicationIcon(packageName);
            holder.myTextView.setText(label);
            // Night mode picks both the label colour and the row background, so each bind sets
            // them again for recycled rows.
            if (MyApp.getInstance().isNightModeEnabled()) {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_black_bg));
            } else {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_white_bg));
            }

            holder.imageView.setImageDrawable(icon);

            // When no unlock set exists yet, the badge's visibility and image are left untouched.
            if (locationBasedlockedUnlockedAppsSet != null) {
                // An empty set hides the badge on every row. Otherwise selected rows get the
                // unlock icon and unselected rows get the lock icon, coloured by night mode.
                if (locationBasedlockedUnlockedAppsSet.size() > 0) {
                    if (itemsList.get(position).isItemSelcted()) {
                        holder.checkBoxImageView.setVisibility(View.VISIBLE);
                        if (MyApp.getInstance().isNightModeEnabled()) {
                            holder.checkBoxImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.darkmode_unlock_app_icon_green_bg));
                        } else {
                            holder.checkBoxImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.darkmode_unlock_app_icon_blue_bg));
                        }
                    } else {
                        holder.checkBoxImageView.setVisibility(View.VISIBLE);
                        if (MyApp.getInstance().isNightModeEnabled()) {
                            holder.checkBoxImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.darkmode_lock_app_icon_pink_bg));
                        } else {
                            holder.checkBoxImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.darkmode_lock_app_icon_red_bg));
                        }

                    }
                } else {
                    holder.checkBoxImageView.setVisibility(View.GONE);
                    holder.checkBoxImageView.setImageDrawable(null);
                }
            }
            // The listener captures this bind's position and indexes itemsList with it on each
            // tap.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Created on the first tap when no set was stored, so a later bind sees a
                    // non-null set.
                    if (locationBasedlockedUnlockedAppsSet == null) {
                        locationBasedlockedUnlockedAppsSet = new HashSet<>();
                    }
                    if (itemsList != null) {
                        if (!itemsList.get(position).isItemSelcted()) {
                            itemsList.get(position).setItemSelcted(true);
                            locationBasedlockedUnlockedAppsSet.add(itemsList.get(position).getAppName());
                            // Writes the same instance that is kept in memory; apply saves it
                            // asynchronously.
                            editor.putStringSet("LocationBasedUnlockSet", locationBasedlockedUnlockedAppsSet);
                            editor.apply();

                            // Stores the set's toString form, for example "[com.a, com.b]", in the
                            // row for this Wi-Fi name.
                            locationBasedUnlockDatabase.updateAppsColum(wifiName, locationBasedlockedUnlockedAppsSet.toString());

                        } else {
                            itemsList.get(position).setItemSelcted(false);
                            locationBasedlockedUnlockedAppsSet.remove(itemsList.get(position).getAppName());
                            editor.putStringSet("LocationBasedUnlockSet", locationBasedlockedUnlockedAppsSet);
                            editor.apply();
                            // When the last app is removed, null is stored instead of "[]".
                            if (locationBasedlockedUnlockedAppsSet.size() == 0) {
                                locationBasedUnlockDatabase.updateAppsColum(wifiName, null);
                            } else {
                                locationBasedUnlockDatabase.updateAppsColum(wifiName, locationBasedlockedUnlockedAppsSet.toString());

                            }
                        }
                        // Every row is rebound, because badge visibility depends on whether the
                        // set is empty, not only on the tapped row.
                        notifyDataSetChanged();
                    }
                }
            });


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.myTextView.setText(packageName);
            holder.imageView.setImageDrawable(null);
            holder.checkBoxImageView.setVisibility(View.GONE);
            holder.layout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Caches the row's title, icon, badge and clickable container views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView myTextView;
        private ImageView imageView;
        private RelativeLayout layout;
        private ImageView checkBoxImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.app_title);
            imageView = (ImageView) itemView.findViewById(R.id.app_image);
            checkBoxImageView = (ImageView) itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.recycler_listitem);

        }
    }
}
