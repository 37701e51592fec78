/*
 * Lists the package names passed to the constructor, each starting selected, meaning locked. A tap
 * on a row moves that package between the Constants.APPLOCKSET and Constants.APPUNLOCKSET
 * preference sets. On unlock it also drops the package from "APPLOCKUNLOCKSET", then tells the
 * UnlockedListener 0 after locking or 1 after unlocking. The adapter remembers the last tapped
 * package and its state before the tap in fields that refreshList and fromSetMail read later.
 * appset decides the row count and each row's package, while itemsList, built to the same length,
 * keeps the selection flags.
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
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.UnlockedListener;
import com.evmero.applock2020.model.SelectedItems;
import com.evmero.applock2020.ui.MyApp;
import com.evmero.applock2020.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockedAdapter extends RecyclerView.Adapter<LockedAdapter.ViewHolder> {


    private PackageManager packageManager;
    private LayoutInflater mInflater;
    private final Context context;
    /**
     * Replaced with fresh copies from preferences on each tap.
     */
    private Set<String> lockedSet = new HashSet<>();
    private Set<String> unLockedSet = new HashSet<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private List<String> lockedApps;
    private UnlockedListener listenerCount;
    /**
     * Reset to false by refreshList and read by fromSetMail.
     */
    private boolean isItemSelected;
    public LockedAdapter(Context context, List<String> unLockedApps, UnlockedListener listener) {
        this.context = context;
        this.listenerCount = listener;
        this.packageManager = context.getPackageManager();
        this.mInflater = LayoutInflater.from(context);
        // A copy, so later changes to the caller's list do not change the rows; refreshList, by
        // contrast, keeps the list it is given.
        this.appset = new ArrayList<>(unLockedApps);
        this.sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();

        SelectedItems selectedItems;
        // Every package starts selected; position i in itemsList matches position i in appset.
        for (int i = 0; i < unLockedApps.size(); i++) {
            selectedItems = new SelectedItems();
            selectedItems.setAppName(unLockedApps.get(i));
            selectedItems.setItemSelcted(true);
            itemsList.add(selectedItems);
        }

    }
    /**
     * Field initializers run before the constructor body whatever their place in the class, so
     * itemsList already exists when the loop above fills it.
     */
    private List<SelectedItems> itemsList = new ArrayList<>();
    private List<String> appset;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_all_lockedapps, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The package comes from appset, while the selection flag comes from itemsList at the same
        // position.
        lockedApps = new ArrayList<>(appset);
        final String packageName = lockedApps.get(position);
        // Cleared first, so a recycled row keeps no old label, icon or listener when this package
        // is skipped or cannot be found.
        holder.myTextView.setText("");
        holder.imageView.setImageDrawable(null);
        holder.layout.setOnClickListener(null);
        try {
            // The app's own packages are skipped, as are packages no longer installed, so their
            // rows stay cleared and get no label, icon or click handler.
            if (!packageName.equalsIgnoreCase("com.evmero.applock2020") && !packageName.equalsIgnoreCase("com.evmero.applock2020.debug")) {
                String label = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)));
                Drawable icon = packageManager.getApplicationIcon(packageName);
                holder.myTextView.setText(label);
                if (MyApp.getInstance().isNightModeEnabled()) {
                    holder.myTextView.setTextColor(context.getResources().getColor(R.color.darkmode_lite_white));
                    holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_black_bg));
                } else {
                    holder.myTextView.setTextColor(context.getResources().getColor(R.color.light_black));
                    holder.layout.setBackground(context.getResources().getDrawable(R.drawable.darkmode_home_rectangle_shape_apps_white_bg));
                }
                holder.imageView.setImageDrawable(icon);
                itemsList.get(position).isItemSelcted();
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (itemsList != null) {
                                // Remembers the tapped app and the row's state before the toggle,
                                // for refreshList and fromSetMail.
                                LockedAdapter.this.packageName = itemsList.get(position).getAppName();
                                img = holder.imageView;
                                // Example: tapping a selected row stores true here, then unselects
                                // it and unlocks the app, so both this call and a later
                                // refreshList report 1.
                                animState = itemsList.get(position).isItemSelcted();
                                textView = holder.myTextView.getText().toString();
                                // Fresh copies of the stored sets, which other screens change too,
                                // or empty sets when nothing was stored.
                                lockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPLOCKSET, new HashSet<String>()));
                                unLockedSet = new HashSet<>(sharedPreferences.getStringSet(Constants.APPUNLOCKSET, new HashSet<String>()));
                                // An unselected row becomes locked: the package is added to the
                                // locked set and removed from the unlocked set.
                                if (!itemsList.get(position).isItemSelcted()) {
                                    itemsList.get(position).setItemSelcted(true);
                                    lockedSet.add(itemsList.get(position).getAppName());
                                    unLockedSet.remove(itemsList.get(position).getAppName());
                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                    editor.apply();
                                } else {
                                    itemsList.get(position).setItemSelcted(false);
                                    unLockedSet.add(itemsList.get(position).getAppName());
                                    lockedSet.remove(itemsList.get(position).getAppName());
                                    // When unlocking, the package is also removed from the
                                    // "APPLOCKUNLOCKSET" set, if that set exists and holds it.
                                    Set<String> applockunlockset = sharedPreferences.getStringSet("APPLOCKUNLOCKSET", null);
                                    if (applockunlockset != null && applockunlockset.contains(itemsList.get(position).getAppName())) {
                                        applockunlockset.remove(itemsList.get(position).getAppName());
                                        editor.putStringSet("APPLOCKUNLOCKSET", applockunlockset);
                                        editor.apply();
                                    }
                                    // Both sets go into one apply, so they are saved together.
                                    editor.putStringSet(Constants.APPLOCKSET, lockedSet);
                                    editor.putStringSet(Constants.APPUNLOCKSET, unLockedSet);
                                    editor.apply();
                                }
                                // 0 reports that the row is now locked and 1 that it is now
                                // unlocked, along with the row's icon view and label.
                                if (listenerCount != null) {
                                    if (itemsList.get(position).isItemSelcted()) {
                                        listenerCount.unlockedCount(holder.imageView, 0, holder.myTextView.getText().toString());
                                    } else {
                                        listenerCount.unlockedCount(holder.imageView, 1, holder.myTextView.getText().toString());

                                    }
                                }

                                // All rows are rebound to show the new flags.
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {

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
        // Counts appset, the list that onBindViewHolder reads the package from.
        return appset == null ? 0 : appset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView myTextView;
        private ImageView imageView;
        private ImageView checkBoxImageView;
        private RelativeLayout layout;

        private ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.app_title);
            imageView = itemView.findViewById(R.id.app_image);
            checkBoxImageView = (ImageView) itemView.findViewById(R.id.check_box);
            layout = itemView.findViewById(R.id.recycler_listitem);

        }
    }


    /*
    * resetting lock and unlock recycler view using this method
    * */
    public void refreshList(List<String> list) {
        try {
            // Every flag is reset to selected, which drops all toggles made since the last
            // refresh.
            appset = list;
            itemsList.clear();
            for (int i = 0; i < appset.size(); i++) {
                SelectedItems selectedItems = new SelectedItems();
                selectedItems.setAppName(appset.get(i));
                selectedItems.setItemSelcted(true);
                itemsList.add(selectedItems);
            }
            isItemSelected = false;
            if(listenerCount!=null){
                // Reports the last tap again from animState: false (the row was unselected, so it
                // was locked) gives 0, and true gives 1. Before any tap, animState is false, so 0
                // is sent.
                if(animState==false){
                    listenerCount.unlockedCount(null,0,null);
                }else{
                    listenerCount.unlockedCount(null,1,null);

                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on each tap and read by refreshList and fromSetMail; fromSetMail clears packageName, img
     * and textView after use.
     */
    private String packageName;
    private boolean animState;
    private ImageView img;
    private String textView;

    /*
      * resets the selection of the last tapped app when the pin status is set
      * and the call does not come from settings
      * */
    public void fromSetMail() {
        try {
            if (!AppData.getInstance().isFromSettings() && packageName != null && AppData.getInstance().isPinStatus()) {

                // Package names are compared without regard to case, and every matching row is
                // updated.
                for (int i = 0; i < itemsList.size(); i++) {
                    if (packageName.equalsIgnoreCase(itemsList.get(i).getAppName())) {
                        // isItemSelected starts false and refreshList sets it false again, so with
                        // the shown code the matching row is set back to selected.
                        if (isItemSelected) {
                            itemsList.get(i).setItemSelcted(false);
                        } else {
                            itemsList.get(i).setItemSelcted(true);
                        }
                    }
                }
                notifyDataSetChanged();
                // Cleared so that a second call does nothing until another row is tapped.
                packageName = null;
                img = null;
                textView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
