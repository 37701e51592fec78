/*
 * Shows the apps from the saved locked-apps preference set and lets the user toggle each one in or
 * out of a time-based set. The constructor builds the row list once. Apps already in the
 * time-based set come first and are marked selected, and the rest follow unselected. Binding looks
 * up each package's label and icon through PackageManager and picks colors and badge icons by
 * night mode. A click flips the row's flag, updates the shared set, saves it to preferences under
 * "TimeBasedUnlockSet" and to the database row given by id, then redraws every row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimeBasedLockAppsAdapter extends RecyclerView.Adapter<TimeBasedLockAppsAdapter.ViewHolder> {

    private final Context context;
    private LayoutInflater mInflater;
    /**
     * timeBasedLockedAppsSet is the mutable working copy that the click handlers change. It stays
     * null when nothing was saved and no row has been clicked yet.
     */
    private Set<String> timeBasedLockedAppsSet, lockedAppsSet;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private PackageManager packageManager;
    private String wifiName;
    /**
     * Row order is fixed at construction, and adapter positions index straight into this list.
     */
    private List<SelectedItems> itemsList = new ArrayList<>();
    /**
     * Key of the database row that every click rewrites through updateTimeBasedAppsColumn.
     */
    private int id;
    private IntruderSelfieDatabase locationBasedUnlockDatabase;

    public TimeBasedLockAppsAdapter(Context context, int id) {
        this.context = context;
        this.id = id;
        packageManager = context.getPackageManager();
        mInflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(context);
        // The null default tells "never saved" apart from a saved empty set, and the two cases
        // build the list differently below.
        Set<String> savedTimeBasedSet = sharedPreferences.getStringSet("TimeBasedUnlockSet", null);
        // The set returned by SharedPreferences must not be modified, so keep a copy
        timeBasedLockedAppsSet = savedTimeBasedSet == null ? null : new HashSet<>(savedTimeBasedSet);
        lockedAppsSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

        // With no saved locked-apps set the list stays empty, so getItemCount returns 0.
        if (lockedAppsSet != null) {
            if (timeBasedLockedAppsSet != null) {
                // Two passes over the same set put the selected apps first. For example, locked
                // {a, b, c} with time-based {b} gives b (selected), then a and c unselected in the
                // set's iteration order.
                for (String appString : lockedAppsSet) {
                    SelectedItems selectedItem = new SelectedItems();
                    selectedItem.setAppName(appString);
                    if (timeBasedLockedAppsSet != null) {
                        if (timeBasedLockedAppsSet.contains(appString)) {
                            selectedItem.setItemSelcted(true);
                            itemsList.add(selectedItem);
                        }
                    }
                }

                for (String appString : lockedAppsSet) {
                    SelectedItems selectedItem = new SelectedItems();
                    selectedItem.setAppName(appString);
                    if (timeBasedLockedAppsSet != null) {
                        if (!timeBasedLockedAppsSet.contains(appString)) {
                            selectedItem.setItemSelcted(false);
                            itemsList.add(selectedItem);
                        }
                    }
                }
            } else {
                // With no time-based set saved, items are added without setting their selection
                // flag.
                for (String selectedappsString : lockedAppsSet) {
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(selectedappsString);
                    itemsList.add(selectedItems);
                }
            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView myTextView;
        private ImageView imageView, checkBoxImageView;
        private RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.app_title);
            imageView = itemView.findViewById(R.id.app_image);
            checkBoxImageView = itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.recycler_listitem);
        }
    }

    @Override
    public TimeBasedLockAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timebased_unlock_apps_recyclerview, parent, false);
        return new TimeBasedLockAppsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimeBasedLockAppsAdapter.ViewHolder holder, final int position) {
        String applicationName;
        // The stored app name is a package name, and it is used as the key for the PackageManager
        // lookups.
        String selectedPackageName = itemsList.get(position).getAppName();
        try {
            // If the package is no longer installed, this throws NameNotFoundException and control
            // jumps to the catch block before any view is styled.
            applicationName = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(selectedPackageName, PackageManager.GET_META_DATA)));
            Drawable icon = packageManager.getApplicationIcon(selectedPackageName);
            holder.myTextView.setText(applicationName);

            if (MyApp.getInstance().isNightModeEnabled()) {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_black_bg));
            } else {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_white_bg));
            }
            holder.imageView.setImageDrawable(icon);


            // A badge is shown only when the time-based set is non-empty. When the set is null,
            // none of the badge properties are set here.
            if (timeBasedLockedAppsSet != null) {
                if (timeBasedLockedAppsSet.size() > 0) {
                    // Selected rows get an unlock icon and unselected rows a lock icon, and each
                    // icon's color depends on night mode.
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

            // The listener captures this bind's position. Because every click calls
            // notifyDataSetChanged, all rows are rebound and get listeners with current positions.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The set is created on the first click when none was saved. Later binds then
                    // see a non-null set and start showing badges.
                    if (timeBasedLockedAppsSet == null) {
                        timeBasedLockedAppsSet = new HashSet<String>();
                    }

                    if (itemsList != null) {
                        if (!itemsList.get(position).isItemSelcted()) {
                            itemsList.get(position).setItemSelcted(true);
                            // The package name is added first, and then the whole set is saved to
                            // preferences. Its toString form, such as "[com.a, com.b]", is written
                            // to the database row.
                            timeBasedLockedAppsSet.add(itemsList.get(position).getAppName());
                            editor.putStringSet("TimeBasedUnlockSet", timeBasedLockedAppsSet);
                            editor.apply();
                            locationBasedUnlockDatabase.updateTimeBasedAppsColumn(id, timeBasedLockedAppsSet.toString());
                        } else {
                            itemsList.get(position).setItemSelcted(false);
                            timeBasedLockedAppsSet.remove(itemsList.get(position).getAppName());
                            editor.putStringSet("TimeBasedUnlockSet", timeBasedLockedAppsSet);
                            editor.apply();
                            // Removing the last app stores null in the column instead of the "[]"
                            // string.
                            if (timeBasedLockedAppsSet.size() == 0) {
                                locationBasedUnlockDatabase.updateTimeBasedAppsColumn(id, null);
                            } else {
                                locationBasedUnlockDatabase.updateTimeBasedAppsColumn(id, timeBasedLockedAppsSet.toString());
                            }
                        }
                        // Every row is redrawn so the badges match the new flags. The clicked row
                        // keeps its place because the list is not re-sorted.
                        notifyDataSetChanged();
                    }
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            // For a missing package the raw package name is shown, the icon is cleared, and the
            // click listener is removed so the row cannot be toggled.
            holder.myTextView.setText(selectedPackageName);
            holder.imageView.setImageDrawable(null);
            holder.layout.setOnClickListener(null);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Null-guarded, so a null list reports zero rows.
        return itemsList == null ? 0 : itemsList.size();
    }
}
