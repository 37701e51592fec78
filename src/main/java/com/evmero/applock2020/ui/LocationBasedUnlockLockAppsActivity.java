/*
 * Shows the apps tied to one saved Wi-Fi network, named by the "WifiName" extra, in a three-column
 * grid. onCreate reads that network's apps column from the database, parses it into a set and
 * writes the set to shared preferences under "LocationBasedUnlockSet". When the column is null it
 * passes null instead, which removes the key. onResume builds a new adapter for the network each
 * time the screen returns.
 */
package com.evmero.applock2020.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.LocationBasedUnlockLockAppsAdapter;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocationBasedUnlockLockAppsActivity extends BaseActivity {

    private ImageView back_button;
    private RecyclerView recyclerView;
    private LocationBasedUnlockLockAppsAdapter adapter;
    private List<LocationBasedUnlockModel> list = new ArrayList<>();
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    private String wifiName;
    private TextView tv_locationlock;
    private HashSet<String> locationBasedUnlockAppsHashSet = new HashSet<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_based_unlock_lock_apps);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_appslist);

        // Without the extra this is null, and then both the header and the database lookup use
        // null.
        wifiName = getIntent().getStringExtra("WifiName");

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE,MODE_PRIVATE);
        editor = sharedPreferences.edit();


        tv_locationlock = findViewById(R.id.tv_locationlock);
        // The network name is bolded via HTML tags that Html.fromHtml turns into styled text.
        String content = getString(R.string.locationbased_content) +" <b>" + wifiName + "</b> ";
        tv_locationlock.setText(Html.fromHtml(content));

        locationBasedUnlockDatabase = new IntruderSelfieDatabase(this);
        String apps = locationBasedUnlockDatabase.getAppsColum(wifiName);
        if(apps != null){
            // Strips brackets and every space from each comma-separated piece, so "[com.a, com.b]"
            // splits into "[com.a" and " com.b]", which become com.a and com.b. Names that contain
            // spaces lose them.
            String[] appList = apps.split(",");
            for (String s : appList) {
                locationBasedUnlockAppsHashSet.add(s.replace("[", "").replace("]", "").replace(" ", ""));
                // The stored set is written again after each element, so the last write holds
                // every entry.
                editor.putStringSet("LocationBasedUnlockSet", locationBasedUnlockAppsHashSet);
                editor.apply();

            }
            Log.e("LocationApps","onCreate: " + locationBasedUnlockAppsHashSet.size());
        } else {
            editor.putStringSet("LocationBasedUnlockSet", null);
            editor.apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The layout manager and adapter are recreated on every resume, so changes made on other
        // screens show when the user returns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new LocationBasedUnlockLockAppsAdapter(getApplicationContext(), wifiName);
        recyclerView.setAdapter(adapter);

        FirebaseAnalyticsInstance.sendEvent(this,getString(R.string.locationbased_apps_screen),getString(R.string.locationbased_apps_screen_enter));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
