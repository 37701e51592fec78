/*
 * Manages the Wi-Fi networks saved for location-based unlocking: it lists the saved rows from the
 * database and lets the user add a network picked from a live scan. Tapping the floating button
 * starts a chain of location permission requests, and their results in onRequestPermissionsResult
 * lead to the scan dialog. Inside the dialog, the scan button checks Wi-Fi, location services and
 * permissions again before scanning. Results arrive through a broadcast receiver that fills the
 * shared arrayList behind the dialog's list. Picking an entry saves it unless it is already
 * stored, then refreshes the list and the empty-state label, which is the same refresh the adapter
 * can trigger through the listener.
 */
package com.evmero.applock2020.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.LocationBasedUnlockAdapter;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocationBasedUnlockActivity extends AppCompatActivity implements RefreshListener {

    private ArrayAdapter adapter;
    private FloatingActionButton fab;

    private Set<String> lockedAppsSet;

    private ListView listView;
    private RecyclerView recyclerView;
    private TextView empty_list;

    /**
     * Used for the combined fine-plus-background request on Android 10 and for re-requests from
     * the scan button. Its result can chain into a separate background-only request.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 101;

    private LinearLayout url_security_settings;

    private RefreshListener refreshListener;
    private WifiManager wifiManager;
    private List<ScanResult> results;
    private Button buttonScan;

    private ImageView back_button;
    /**
     * The dialog's ArrayAdapter holds this list by reference, so scanWifi clears it and the
     * receiver appends to it, and the adapter has to be notified after each change.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arrayListSample = new ArrayList<>();

    private List<LocationBasedUnlockModel> locationBasedUnlockModelArrayList = new ArrayList<>();
    private ArrayList<LocationBasedUnlockModel> list = new ArrayList<>();

    /**
     * This helper, created in onCreate, stores the saved Wi-Fi rows even though its type is named
     * for selfies, and every refresh queries it.
     */
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    private List<LocationBasedUnlockModel> locationBasedUnlockModels;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Request codes tell the permission paths apart in onRequestPermissionsResult: 100 is fine
     * location alone below Android 10, 102 is fine location alone on Android 11 and later, and 104
     * is background location asked for by itself.
     */
    public static final int REQUEST_BELOW_P_PERMISSIONS = 100;
    public final static int REQUEST_ABOVE_Q_PERMISSIONS = 102;
    public static final int REQUEST_CODE_BACKGROUND_LOCATION = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_based_unlock);
        // Handed to every adapter built in initRecyclerView so the adapter can call
        // refreshCategoryAppsListener.
        refreshListener = this;

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE,MODE_PRIVATE);
        editor = sharedPreferences.edit();

        locationBasedUnlockDatabase = new IntruderSelfieDatabase(LocationBasedUnlockActivity.this);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        empty_list = findViewById(R.id.empty_list);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recycler_view);
        // Taken from the application context, so the manager isn't bound to this activity
        // instance; the receiver and the scan button both use it.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android 11 (API 30) and later do not allow background location in the same request as
                // foreground location, so they ask for fine location alone and ask for background
                // location once that result arrives. Android 10 asks for both
                // together, and releases below Q ask only for fine location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_ABOVE_Q_PERMISSIONS);
                    } else {
                        ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},REQUEST_CODE_PERMISSIONS);
                    }
                } else {
                    ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_BELOW_P_PERMISSIONS);
                }
            }
        });
    }


    /**
     * Fills locationBasedUnlockModels with copies of each saved row (Wi-Fi name, check flag,
     * apps). The rows are first appended to list, so list keeps whatever earlier calls added.
     */
    private void initData() {
        locationBasedUnlockModels = new ArrayList<>();
        locationBasedUnlockDatabase = new IntruderSelfieDatabase(LocationBasedUnlockActivity.this);

        list.addAll(locationBasedUnlockDatabase.getAllLocationBasedUnlockTableDetails());
        for (LocationBasedUnlockModel model :
                list) {
            locationBasedUnlockModels.add(new LocationBasedUnlockModel(model.getWifiName(), model.isCheck(), model.getApps()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs an analytics screen-entry event on every resume, so returning from settings or a
        // permission dialog counts again.
        FirebaseAnalyticsInstance.sendEvent(this,getString(R.string.locationbased_screen),getString(R.string.locationbased_screen_enter));

        // The adapter is rebuilt before the label is updated, and each step runs its own database
        // query.
        initRecyclerView();
        validation();


        // getCurrentSsid returns null when Wi-Fi isn't connected, so the log shows "--->null" in
        // that case.
        Log.e("Wifi","--->" + getCurrentSsid(LocationBasedUnlockActivity.this));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver unregisters itself when results arrive and is only registered by a
            // scan, so it is usually not registered here, and unregisterReceiver throws
            // IllegalArgumentException in that case.
            unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered.
        }
        super.onDestroy();
    }

    /**
     * Counts the saved rows with a fresh query; zero shows the empty label. Only the label
     * changes, and the recycler stays visible.
     */
    public void validation() {
        int size = locationBasedUnlockDatabase.getAllLocationBasedUnlockTableDetails().size();
        if (size > 0) {
            empty_list.setVisibility(View.GONE);
        } else {
            empty_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over a fresh query on every call, so rows added or removed since the
     * last call show up.
     */
    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(LocationBasedUnlockActivity.this));
        recyclerView.setHasFixedSize(true);
        LocationBasedUnlockAdapter locationBasedUnlockAdapter = new LocationBasedUnlockAdapter(this, locationBasedUnlockDatabase.getAllLocationBasedUnlockTableDetails(), refreshListener);
        recyclerView.setAdapter(locationBasedUnlockAdapter);
        locationBasedUnlockAdapter.notifyDataSetChanged();
    }

    private final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 1;

    /**
     * Shows the scan dialog at full screen width by copying the window's attributes after show()
     * and changing only the width. Its list is bound to arrayList, so results from earlier scans
     * show again when it reopens.
     */
    private void wifiAlert() {
        Dialog dialog = new Dialog(LocationBasedUnlockActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wifi_alert);
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        buttonScan = dialog.findViewById(R.id.scanBtn);
        // The checks run in order (Wi-Fi on, location services on, fine permission, then
        // background permission on Android 10 and later). The first check that fails acts and ends
        // this tap, so the user taps again once it is resolved.
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsInstance.sendEvent(LocationBasedUnlockActivity.this,getString(R.string.locationbased_screen),getString(R.string.scan_wifi_button_clicked));
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (!wifiManager.isWifiEnabled()) {
                    Toast.makeText(LocationBasedUnlockActivity.this, getString(R.string.turnonWifi), Toast.LENGTH_LONG).show();
                    // Turns Wi-Fi on but doesn't scan in this tap.
                    wifiManager.setWifiEnabled(true);
                } else {
                    if (!isLocationEnabled(LocationBasedUnlockActivity.this)) {
                        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings, and no scan starts in this tap.
                        startActivity(callGPSSettingIntent);
                        Toast.makeText(LocationBasedUnlockActivity.this, getString(R.string.turnonLocation), Toast.LENGTH_SHORT).show();
                    } else {
                        if (ActivityCompat.checkSelfPermission(LocationBasedUnlockActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (ActivityCompat.checkSelfPermission(LocationBasedUnlockActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    scanWifi();
                                } else {
                                    // The result goes to the REQUEST_CODE_PERMISSIONS case, which
                                    // opens a new dialog once both permissions are granted.
                                    ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                            REQUEST_CODE_PERMISSIONS);
                                }
                            } else {
                                scanWifi();
                            }
                        } else {
                            ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                    REQUEST_CODE_PERMISSIONS);
                        }
                    }
                }
            }
        });

        listView = dialog.findViewById(R.id.wifiList);
        // The adapter wraps arrayList itself, so entries the receiver adds appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter(LocationBasedUnlockActivity.this, R.layout.listview_text, arrayList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


                // Reads the SSID from the tapped row, which relies on the root of listview_text
                // being a TextView; otherwise the cast throws ClassCastException.
                String dataItem = ((TextView) view).getText().toString();
                // A name already saved only produces a toast and leaves the dialog open for
                // another pick.
                boolean isItemPresent = locationBasedUnlockDatabase.isItemPressent(dataItem);
                if (isItemPresent) {
                    Toast.makeText(LocationBasedUnlockActivity.this, getString(R.string.wifiExist), Toast.LENGTH_SHORT).show();
                } else {

                    FirebaseAnalyticsInstance.sendEvent(LocationBasedUnlockActivity.this,getString(R.string.locationbased_screen),getString(R.string.added_wifi));
                    lockedAppsSet = sharedPreferences.getStringSet(Constants.APPLOCKSET, null);
                    // New networks are stored with the check flag false. The list and label are
                    // refreshed before the dialog closes.
                    locationBasedUnlockDatabase.insertLocationBasedUnlockData(dataItem, false);
                    initRecyclerView();
                    validation();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

    }

    private boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        // Android 9 and later ask LocationManager directly. Older releases read the secure
        // LOCATION_MODE setting, which defaults to off when it is missing, so any mode other than
        // off, such as battery saving, counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * Clears the old results and registers the receiver before startScan, so the results broadcast
     * can't arrive unheard. startScan's boolean is not checked; if no broadcast comes, the
     * receiver stays registered until onDestroy removes it.
     */
    private void scanWifi() {
        arrayList.clear();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        Toast.makeText(this, getString(R.string.scanWifi), Toast.LENGTH_SHORT).show();
    }

    /**
     * The receiver unregisters itself on the first results, so each scan needs a new registration.
     * Each ScanResult adds one entry, so an SSID seen from several access points appears more than
     * once, and hidden networks, which have empty names, are skipped.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored in the field results, and the loop below reads it.
            results = wifiManager.getScanResults();
            // Unregistered before the loop, so scans started later by other apps don't add to this
            // list.
            unregisterReceiver(this);
            ArrayList<String> resultHold = new ArrayList<>();
            for (ScanResult scanResult : results) {
                if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                    continue;
                }
                arrayList.add(scanResult.SSID);
                // The adapter is notified after each added entry, not once at the end.
                adapter.notifyDataSetChanged();

            }

        }
    };

    /**
     * Same steps as scanWifi, but without the toast.
     */
    private void initScanWifi() {
        arrayList.clear();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Each case checks only grantResults[0], which is the fine-location entry when two
        // permissions were asked for. An empty array, as after a cancelled request, counts as
        // denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_BELOW_P_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    wifiAlert();
                } else {
                    Toast.makeText(LocationBasedUnlockActivity.this,getString(R.string.permissionDenined),Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_CODE_PERMISSIONS:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On Android 10 and later the combined request can grant fine location but not
                    // background; background is then asked for alone under
                    // REQUEST_CODE_BACKGROUND_LOCATION.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        if (ActivityCompat.checkSelfPermission(LocationBasedUnlockActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this,new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},REQUEST_CODE_BACKGROUND_LOCATION);
                        }else {
                            wifiAlert();
                        }
                    } else {
                        wifiAlert();
                    }

                } else {
                    Toast.makeText(LocationBasedUnlockActivity.this,getString(R.string.permissionDenined),Toast.LENGTH_SHORT).show();
                }

                break;

            // Result of the fine-location-only request made on API 30 and later; background location now
            // follows in its own request.
            case REQUEST_ABOVE_Q_PERMISSIONS:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ActivityCompat.requestPermissions(LocationBasedUnlockActivity.this,new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},REQUEST_CODE_BACKGROUND_LOCATION);
                    } else {
                        wifiAlert();
                    }

                } else {
                    Toast.makeText(LocationBasedUnlockActivity.this,getString(R.string.permissionDenined),Toast.LENGTH_SHORT).show();
                }

                break;

            // The last step of the Android 10+ chains: a background grant opens the scan dialog.
            case REQUEST_CODE_BACKGROUND_LOCATION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    wifiAlert();
                } else {
                    Toast.makeText(this,"Background location permission denied.",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Returns the connected network's name from WifiInfo, or null when Wi-Fi isn't connected or
     * the name is empty. WifiInfo.getSSID wraps names that decode as UTF-8 in double quotes,
     * unlike ScanResult.SSID. Everything after that assignment only writes debug logs and doesn't
     * change the returned value.
     */
    public String getCurrentSsid(Context context) {
        String ssid = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !connectionInfo.getSSID().equals("")) {
                ssid = connectionInfo.getSSID();
            }

            String samplSSID = "";
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String msg = "\n\nWiFi Status: " + wifiInfo.toString();
            wifiInfo.getBSSID();
            wifiInfo.getMacAddress();

            // keeps only the last scanned SSID
            for (ScanResult result : wifiManager.getScanResults()) {
                samplSSID = result.SSID;
            }
            Log.d("-->", "from SO: \n" + samplSSID);

            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration conf : configuredNetworks) {
                msg += "\n\n" + conf.toString();
            }
            Log.d("-->", "from marakana: \n" + msg);
        }
        return ssid;
    }

    /**
     * Invoked from the adapter, and it repeats the onResume refresh (adapter, then empty label)
     * without the analytics event.
     */
    @Override
    public void refreshCategoryAppsListener() {
        initRecyclerView();
        validation();
    }
}
