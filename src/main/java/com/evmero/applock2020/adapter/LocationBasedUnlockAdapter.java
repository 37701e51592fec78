/*
 * Lists the saved Wi-Fi networks for location-based unlock. Each row has an on/off switch, an
 * expandable section summarising the apps chosen for that network, a card that opens
 * LocationBasedUnlockLockAppsActivity, and a delete button. Switch changes and deletions are
 * written straight to IntruderSelfieDatabase, keyed by Wi-Fi name or by id, and then
 * RefreshListener is called so the host can reload the list. Turning a switch on and opening the
 * app screen both need a non-empty string set stored under Constants.APPLOCKSET in shared
 * preferences. Expanded state lives in each model; the holder's arrow flips it and rebinds that
 * row.
 */
package com.evmero.applock2020.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.ui.LocationBasedUnlockLockAppsActivity;
import com.evmero.applock2020.utility.Constants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationBasedUnlockAdapter extends RecyclerView.Adapter<LocationBasedUnlockAdapter.ViewHolder> {
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    /**
     * Held by reference and changed in place when an entry is deleted.
     */
    private List<LocationBasedUnlockModel> locationBasedUnlockModelList;
    private Dialog dialog;
    /**
     * Read again from preferences on each switch change or card tap, so it reflects the current
     * lock list.
     */
    private Set<String> lockedSet;
    /**
     * Only "1" (in any case) means the switch is on; any other value means off.
     */
    private String switchBtn;
    private Context context;
    /**
     * Overwritten on every bind, so it holds only the most recently bound row's stored app string.
     */
    private String locationBasedUnlockApps;
    private HashSet<String> locationBasedUnlockAppsHashSet;
    private String appsCount;
    private final RefreshListener refreshListener;

    public LocationBasedUnlockAdapter(Context context, List<LocationBasedUnlockModel> locationBasedUnlockModelList, RefreshListener refreshListener) {

        this.locationBasedUnlockModelList = locationBasedUnlockModelList;
        this.context = context;
        // Preferences are opened once per adapter; each handler reads the lock set anew when it
        // fires.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // One database helper serves all rows for switch updates, app lookups and deletions.
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(context);

        this.refreshListener = refreshListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_locationbased_unlock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        LocationBasedUnlockModel locationBasedUnlockModel = locationBasedUnlockModelList.get(position);
        holder.wifiName.setText(locationBasedUnlockModel.getWifiName());

        switchBtn = locationBasedUnlockModelList.get(position).isCheck();
        Log.e("wifiName", "~~~~" + locationBasedUnlockModel.getWifiName());
        Log.e("SwitchState", "~~~" + switchBtn);

        // Clearing the listener before setChecked stops a recycled holder's previous listener from
        // firing and writing the old row's state under the wrong Wi-Fi name.
        holder.switch_bn.setOnCheckedChangeListener(null);
        if (switchBtn.equalsIgnoreCase("1")) {
            holder.switch_bn.setChecked(true);
        } else {
            holder.switch_bn.setChecked(false);
        }

        /* Changing the Switch button State*/
        holder.switch_bn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

                    // Turning the switch on is stored as true only when at least one app is
                    // locked.
                    if (lockedSet != null && lockedSet.size() > 0) {
                        locationBasedUnlockDatabase.updateCheckboxState(locationBasedUnlockModelList.get(position).getWifiName(), isChecked);
                        refreshListener.refreshCategoryAppsListener();


                    } else {

                        // Otherwise false is stored and the host refresh redraws the switch as
                        // unchecked, with a toast explaining why.
                        locationBasedUnlockDatabase.updateCheckboxState(locationBasedUnlockModelList.get(position).getWifiName(), false);
                        refreshListener.refreshCategoryAppsListener();
                        Toast.makeText(context, "Please select at least one app into lock state", Toast.LENGTH_SHORT).show();

                    }


                } else {
                    // Turning the switch off is always stored, with no precondition.
                    locationBasedUnlockDatabase.updateCheckboxState(locationBasedUnlockModelList.get(position).getWifiName(), isChecked);
                    refreshListener.refreshCategoryAppsListener();

                }
            }
        });

        /* Button Listener for Lock Apps*/
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lockedSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);

                // Same precondition as turning the switch on: with no locked apps, only a toast is
                // shown.
                if (lockedSet != null && lockedSet.size() > 0) {

                    Intent mIntent = new Intent(context, LocationBasedUnlockLockAppsActivity.class);
                    // The Wi-Fi name is the only key passed, so the opened screen identifies the
                    // network by it.
                    mIntent.putExtra("WifiName", locationBasedUnlockModelList.get(position).getWifiName());
                    context.startActivity(mIntent);

                } else {

                    Toast.makeText(context, "Please select at least one app into lock state", Toast.LENGTH_SHORT).show();

                }

            }
        });

        /* Deleting the added wi-fi name*/
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name comes from the model captured at bind time and is shown in the
                // confirmation dialog.
                deleteWifiProvider(position, locationBasedUnlockModel.getWifiName());


            }
        });


        /*Appslocked in location based unlock display while collapsing and Expanding the item*/

        locationBasedUnlockApps = locationBasedUnlockDatabase.getAppsColum(locationBasedUnlockModelList.get(position).getWifiName());

        // A null column means no apps were chosen for this network, so the default "all apps"
        // texts are shown.
        if (locationBasedUnlockApps != null) {

            locationBasedUnlockAppsHashSet = new HashSet<>();

            // The stored string is split on commas and stripped of brackets and spaces, e.g. "[a,
            // b, a]" gives {"a", "b"} and "2 apps selected"; the set counts repeated names once.
            for (String s : locationBasedUnlockApps.split(",")) {
                String replacedApps = s.replace("[", "").replace("]", "").replace(" ", "");

                locationBasedUnlockAppsHashSet.add(replacedApps);

            }

            holder.tv_allapps.setText(locationBasedUnlockAppsHashSet.size() + " apps selected");
            holder.defaultUnlockAppsTxt.setText("");

        } else {

            holder.tv_allapps.setText(context.getString(R.string.all_apps));
            holder.defaultUnlockAppsTxt.setText(context.getString(R.string.default_text));

        }

        /*
         *  Handling the Expandable Layout View of LocationBasedUnlock Recyclerview
         * */
        boolean isExpandable = locationBasedUnlockModel.isExpanded();
        // The arrow and the section's visibility both come from the model's flag, so a recycled
        // row always shows its own item's state.
        holder.expandableLayout.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        holder.expandable_arrow.setImageDrawable(isExpandable ? context.getResources().getDrawable(R.drawable.locationbased_ic_up_arrow_darkmode)
                : context.getResources().getDrawable(R.drawable.locationbased_ic_down_arrow_darkmode));

    }

    @Override
    public int getItemCount() {
        return locationBasedUnlockModelList == null ? 0 : locationBasedUnlockModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView wifiName, tv_allapps, defaultUnlockAppsTxt;
        private ImageView delete, expandable_arrow;
        private SwitchCompat switch_bn;
        private RelativeLayout lyt_unlock_apps, cardview, expandableLayout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardview = itemView.findViewById(R.id.cardview);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            wifiName = itemView.findViewById(R.id.wifiName);
            expandable_arrow = itemView.findViewById(R.id.expandable_arrow);
            tv_allapps = itemView.findViewById(R.id.tv_allapps);
            defaultUnlockAppsTxt = itemView.findViewById(R.id.defaultUnlockAppsTxt);
            switch_bn = itemView.findViewById(R.id.switch_bn);
            delete = itemView.findViewById(R.id.delete);

            /* This for to expand the view if its collapsed and vise versa  */

            expandable_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the correct model is toggled even
                    // after rows above it have been removed.
                    LocationBasedUnlockModel locationBasedUnlockModel = locationBasedUnlockModelList.get(getAdapterPosition());
                    locationBasedUnlockModel.setExpanded(!locationBasedUnlockModel.isExpanded());

                    // Rebinding only this row reruns onBindViewHolder, which applies the new
                    // expanded flag.
                    notifyItemChanged(getAdapterPosition());
                }
            });

        }
    }

    /*Method for the  Function of Deleting the wifi name with dialog */
    protected void deleteWifiProvider(final int position, String wifiName) {

        // Shows a confirmation dialog naming the network. OK deletes the database row by id,
        // removes the item from the list, updates the view, calls the refresh listener and closes
        // the dialog; Cancel only closes it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_wifi_provider);
        dialog.setCanceledOnTouchOutside(true);

        TextView WiFiName = dialog.findViewById(R.id.deleteWifi);
        TextView permit = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);

        WiFiName.setText(wifiName);

        dialog.show();

        permit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Deleted successfully", Toast.LENGTH_SHORT).show();
                // The database row is deleted by id, while the switch updates use the Wi-Fi name.
                locationBasedUnlockDatabase.deleteLocationBasedUnlockData(locationBasedUnlockModelList.get(position).getId());
                locationBasedUnlockModelList.remove(position);
                notifyItemRemoved(position);
                // Rows after the removed one rebind, so their handlers capture their new, lower
                // positions.
                notifyItemRangeChanged(position, locationBasedUnlockModelList.size());
                notifyDataSetChanged();

                // Lets the host reload, for example so the list matches the database after the
                // deletion.
                refreshListener.refreshCategoryAppsListener();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });


    }
}
