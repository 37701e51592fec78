/*
 * Shows the apps stored under Constants.APPLOCKSET as rows the user can tap to add to or remove
 * from the set stored under the "APPLOCKUNLOCKSET" preference key. The constructor reads both
 * string sets once and builds itemsList, where each SelectedItems entry pairs a package name with
 * a selected flag that mirrors membership in the unlock set. onBindViewHolder resolves each
 * package's label and icon through PackageManager, colours the row for night or day mode, and
 * draws a lock or unlock badge from the flag. A tap flips the flag, edits the in-memory unlock
 * set, writes it back with apply() and redraws every row.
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
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.ViewHolder> {
    private final Context context;
    private PackageManager packageManager;
    private String textView;
    private ImageView img;
    private LayoutInflater mInflater;
    /**
     * Row model in display order, built once in the constructor; afterwards only the flags change,
     * so rows are never added or removed.
     */
    private List<SelectedItems> itemsList = new ArrayList<SelectedItems>();
    /**
     * lockedAppsSet is only read, while lockedUnlockedTimeAppsSet is edited on taps and saved
     * back; the latter stays null until the first tap when nothing was stored under its key.
     */
    private Set<String> lockedAppsSet, lockedUnlockedTimeAppsSet;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public AppsListAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        mInflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A null result means no stored locked set, which leaves itemsList empty and getItemCount
        // at 0.
        lockedAppsSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
        lockedUnlockedTimeAppsSet = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
        if (lockedUnlockedTimeAppsSet != null) {
            // Work on a copy; the set returned by SharedPreferences must not be modified
            lockedUnlockedTimeAppsSet = new HashSet<String>(lockedUnlockedTimeAppsSet);
        }
        if (lockedAppsSet != null) {
            // With an unlock set present the locked set is walked twice: the first pass adds its
            // members as selected, the second adds the rest as unselected. For locked {A, B, C}
            // and unlock {B}, the list becomes B, then A and C in the locked set's iteration
            // order.
            if (lockedUnlockedTimeAppsSet != null) {
                // Apps marked as time-unlocked are listed first, followed by the remaining locked apps
                for (String lockedApp : lockedAppsSet) {
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(lockedApp);
                    if (lockedUnlockedTimeAppsSet != null && lockedUnlockedTimeAppsSet.contains(lockedApp)) {
                        selectedItems.setItemSelcted(true);
                        itemsList.add(selectedItems);
                    }
                }
                for (String lockedApp : lockedAppsSet) {
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(lockedApp);
                    if (lockedUnlockedTimeAppsSet != null && !lockedUnlockedTimeAppsSet.contains(lockedApp)) {
                        selectedItems.setItemSelcted(false);
                        itemsList.add(selectedItems);
                    }
                }
            } else {
                // No unlock set is stored, so every locked app is added in set order without
                // setting its flag, leaving whatever default SelectedItems gives it.
                for (String lockedApp : lockedAppsSet) {
                    SelectedItems selectedItems = new SelectedItems();
                    selectedItems.setAppName(lockedApp);
                    itemsList.add(selectedItems);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.timebased_unlock_apps_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes itemsList directly; the list never changes size after construction, so
        // the index stays in range.
        String currentApp = itemsList.get(position).getAppName();
        PackageManager pm = packageManager;
        String app_name;
        try {
            // These lookups throw NameNotFoundException for a package that is no longer installed.
            // The catch then shows the package name and clears the icon and click listener for this
            // row.
            app_name = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(currentApp, PackageManager.GET_META_DATA)));
            Drawable appIcon = packageManager.getApplicationIcon(currentApp);
            holder.myTextView.setText(app_name);
            // The night-mode flag is read on every bind, so rows follow a mode change the next
            // time they are redrawn.
            if (MyApp.getInstance().isNightModeEnabled()) {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_black_bg));
            } else {
                holder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_rectangle_shape_apps_white_bg));
            }
            holder.imageView.setImageDrawable(appIcon);
            // The badge is only touched when an unlock set exists: a non-empty set shows an unlock
            // badge on selected rows and a lock badge on the rest, an empty set hides it, and a
            // null set leaves the view's badge as it already was.
            if (lockedUnlockedTimeAppsSet != null) {
                if (lockedUnlockedTimeAppsSet.size() > 0) {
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
            // The listener captures this bind's position; notifyDataSetChanged rebinds every row,
            // so each listener is replaced with a fresh one for its current index.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created on the first tap when no set was stored, and saved by that same tap.
                    if (lockedUnlockedTimeAppsSet == null) {
                        lockedUnlockedTimeAppsSet = new HashSet<String>();
                    }
                    if (itemsList != null) {
                        // The flag and the set move together: an unselected row is added to the
                        // set and becomes selected, a selected row is removed and becomes
                        // unselected. The whole set is rewritten under the same key on each tap.
                        if (itemsList.get(position).isItemSelcted() == false) {
                            itemsList.get(position).setItemSelcted(true);
                            lockedUnlockedTimeAppsSet.add(itemsList.get(position).getAppName());
                            editor.putStringSet("APPLOCKUNLOCKSET", lockedUnlockedTimeAppsSet);
                            editor.apply();
                        } else {
                            itemsList.get(position).setItemSelcted(false);
                            lockedUnlockedTimeAppsSet.remove(itemsList.get(position).getAppName());
                            editor.putStringSet("APPLOCKUNLOCKSET", lockedUnlockedTimeAppsSet);
                            editor.apply();
                        }
                        // A full refresh is needed because the set changing between empty and
                        // non-empty switches every row's badge between hidden and shown.
                        notifyDataSetChanged();
                    }
                }
            });
        } catch (final PackageManager.NameNotFoundException e) {
            // Fallback for a package that cannot be resolved: its raw name is shown and taps do
            // nothing, while the badge and background are not set in this branch.
            holder.myTextView.setText(currentApp);
            holder.imageView.setImageDrawable(null);
            holder.layout.setOnClickListener(null);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Holds the title, icon, badge and clickable layout found by id in
     * timebased_unlock_apps_recyclerview, so binds reuse them instead of searching again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView myTextView;
        private ImageView imageView;
        private ImageView checkBoxImageView;
        private RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.app_title);
            imageView = itemView.findViewById(R.id.app_image);
            checkBoxImageView = itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.recycler_listitem);
        }
    }
}
