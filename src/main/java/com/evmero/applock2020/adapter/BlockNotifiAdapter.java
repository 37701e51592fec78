/*
 * Lists apps from two stored string sets, enabled and disabled, under
 * Constants.NOTIFICATION_ENABLED_SET and Constants.NOTIFICATION_DISABLED_SET, each row carrying a
 * switch. The constructor copies both sets and builds itemsList with enabled apps first, marked
 * selected, followed by disabled apps. A switch tap moves the package from one set to the other
 * and saves both, but only while Utility.isNotificationServiceEnabled returns true; otherwise the
 * switch is set off and the NotificationBlock listener receives the package through
 * permissionCheck. permissionGranted later moves a given package into the enabled set and redraws
 * the list.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.listener.NotificationBlock;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockNotifiAdapter extends RecyclerView.Adapter<BlockNotifiAdapter.ViewHolder> {

    private final Context context;
    private List<SelectedItems> itemsList = new ArrayList<SelectedItems>();
    private PackageManager packageManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Final working copies that are never null; every tap and every permissionGranted call writes
     * both back whole, so the stored pair changes together.
     */
    private final Set<String> notificationEnabledSet, notificationDisabledSet;
    private NotificationBlock listener;
    private AnalyticsApplication application;

    public BlockNotifiAdapter(Context context, NotificationBlock listener) {
        this.context = context;
        packageManager = context.getPackageManager();
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Work on copies; the sets returned by SharedPreferences must not be modified
        Set<String> storedEnabledSet = sharedPreferences.getStringSet(Constants.NOTIFICATION_ENABLED_SET, null);
        // A missing key yields an empty set, so both fields are always usable without null checks.
        notificationEnabledSet = storedEnabledSet == null ? new HashSet<String>() : new HashSet<String>(storedEnabledSet);
        Set<String> storedDisabledSet = sharedPreferences.getStringSet(Constants.NOTIFICATION_DISABLED_SET, null);
        notificationDisabledSet = storedDisabledSet == null ? new HashSet<String>() : new HashSet<String>(storedDisabledSet);
        this.listener = listener;
        // Enabled apps come first as checked rows, then disabled apps as unchecked; a package
        // stored in both sets would appear twice.
        if (notificationEnabledSet != null) {
            for (String lockedApp : notificationEnabledSet) {
                SelectedItems selectedItems = new SelectedItems();
                selectedItems.setAppName(lockedApp);
                selectedItems.setItemSelcted(true);
                itemsList.add(selectedItems);
            }
        }
        if (notificationDisabledSet != null) {
            for (String lockedApp : notificationDisabledSet) {
                SelectedItems selectedItems = new SelectedItems();
                selectedItems.setAppName(lockedApp);
                selectedItems.setItemSelcted(false);
                itemsList.add(selectedItems);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_notification_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String app_name;
        final String currentApp = itemsList.get(position).getAppName();
        PackageManager pm = packageManager;
        try {
            app_name = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(currentApp, PackageManager.GET_META_DATA)));
            Drawable appIcon = packageManager.getApplicationIcon(currentApp);
            holder.myTextView.setText(app_name);
            holder.imageView.setImageDrawable(appIcon);
            // The switch is set from the model on every bind because a recycled holder still shows
            // the previous row's state.
            if (itemsList.get(position).isItemSelcted() == true) {
                holder.mSwitch.setChecked(true);
            } else {
                holder.mSwitch.setChecked(false);
            }
            // Consume drag gestures so the switch only toggles on a tap
            holder.mSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getActionMasked() == MotionEvent.ACTION_MOVE;
                }
            });
            holder.mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap is logged before any state changes, including taps that end in the
                    // permission request.
                    FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.managing_block_notification_screen),
                            context.getString(R.string.managing_block_notification_switch_clicked));
                    // CompoundButton toggles itself before calling the click listener, so
                    // isChecked already holds the new state: unchecked moves the app from enabled
                    // to disabled, checked does the reverse, and the setChecked calls restate that
                    // state.
                    if (Utility.isNotificationServiceEnabled(context)) {
                        if (!holder.mSwitch.isChecked()) {
                            holder.mSwitch.setChecked(false);
                            notificationEnabledSet.remove(itemsList.get(position).getAppName());
                            notificationDisabledSet.add(itemsList.get(position).getAppName());
                            // Both sets go into one editor and one apply() call, so the app leaves
                            // one set and joins the other in the same write.
                            editor.putStringSet(Constants.NOTIFICATION_ENABLED_SET, notificationEnabledSet);
                            editor.putStringSet(Constants.NOTIFICATION_DISABLED_SET, notificationDisabledSet);
                            editor.apply();
                            itemsList.get(position).setItemSelcted(false);
                        } else {
                            holder.mSwitch.setChecked(true);
                            notificationDisabledSet.remove(itemsList.get(position).getAppName());
                            notificationEnabledSet.add(itemsList.get(position).getAppName());
                            editor.putStringSet(Constants.NOTIFICATION_ENABLED_SET, notificationEnabledSet);
                            editor.putStringSet(Constants.NOTIFICATION_DISABLED_SET, notificationDisabledSet);
                            editor.apply();
                            itemsList.get(position).setItemSelcted(true);
                        }
                    } else {
                        // Without the permission the toggle is undone and the model flag is left
                        // unchanged; with no listener nothing is reverted and the switch keeps its
                        // toggled look.
                        if (listener != null) {
                            holder.mSwitch.setChecked(false);
                            listener.permissionCheck(currentApp);
                        }
                    }
                }
            });
        } catch (final PackageManager.NameNotFoundException e) {
            // Unresolvable package: shows the raw name and the stored state, and removes the click
            // listener so taps on this row save nothing.
            e.printStackTrace();
            holder.myTextView.setText(currentApp);
            holder.imageView.setImageDrawable(null);
            holder.mSwitch.setOnClickListener(null);
            holder.mSwitch.setChecked(itemsList.get(position).isItemSelcted());
        }
    }

    @Override
    public int getItemCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Holds the label, icon and switch found by id in block_notification_recyclerview_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView myTextView;
        private ImageView imageView;
        private SwitchCompat mSwitch;

        private ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.appname_bn);
            imageView = itemView.findViewById(R.id.app_icon_bn);
            mSwitch = itemView.findViewById(R.id.switch_bn);
        }
    }

    /**
     * Moves the given package into the enabled set and saves both sets even if no row shows it.
     * The first row whose name matches ignoring case is marked selected, and the full refresh
     * redraws its switch as on.
     */
    public void permissionGranted(String currentapp) {
        notificationDisabledSet.remove(currentapp);
        notificationEnabledSet.add(currentapp);
        editor.putStringSet(Constants.NOTIFICATION_ENABLED_SET, notificationEnabledSet);
        editor.putStringSet(Constants.NOTIFICATION_DISABLED_SET, notificationDisabledSet);
        editor.apply();
        for (SelectedItems item : itemsList) {
            if (currentapp.equalsIgnoreCase(item.getAppName())) {
                item.setItemSelcted(true);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
