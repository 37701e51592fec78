/*
 * Shows the time window of one time-based lock entry and a three-column grid of apps for it. The
 * entry id comes from the intent extra "mid". initUI reads that row's from/to fields into a bold
 * header and copies its stored apps column into the shared preference "TimeBasedUnlockSet".
 * onResume then builds the grid adapter from the same id, so the preference is already written
 * when the adapter is created.
 */
package com.evmero.applock2020.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.TimeBasedLockAppsAdapter;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;

import java.util.HashSet;
import java.util.List;

public class TimeBasedLockAppsActivity extends AppCompatActivity {

    private ImageView back_button;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private RecyclerView recyclerView;
    private IntruderSelfieDatabase locationBasedUnlockDatabase;
    private TextView tv_locationlock;

    /**
     * These take the values of the last matching row. If no row matches they stay null, and the
     * header then shows "null".
     */
    private String getFromHour, getFromMinute, getFromAmPm, getToHour, getToMinute, getToAmPm;

    private String startTime;
    private int id;


    private HashSet<String> timeBasedUnlockAppsHashSet = new HashSet<>();
    private TimeBasedLockAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_based_lock_apps);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        initUI();
    }

    private void initUI() {

        back_button = findViewById(R.id.back_button);
        recyclerView = findViewById(R.id.rv_appslist);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_locationlock = findViewById(R.id.tv_locationlock);
        Intent intent = getIntent();
        startTime = intent.getStringExtra("mid");
        // Defaults to 0 when the extra is missing. The database lookup and the adapter below both
        // use this id.
        id = intent.getIntExtra("mid", 0);


        locationBasedUnlockDatabase = new IntruderSelfieDatabase(this);
        List<TimeBasedLockModel> timeBasedLockModelList = locationBasedUnlockDatabase.getTimeBasedLockTableDetails(id);

        if (!timeBasedLockModelList.isEmpty()) {
            // If several rows come back, each one overwrites the fields, so the last row wins.
            for (TimeBasedLockModel timeBasedLockModel : timeBasedLockModelList) {

                getFromHour = timeBasedLockModel.getFromHour();
                getFromMinute = timeBasedLockModel.getFromMinute();
                getFromAmPm = timeBasedLockModel.getFromAmPm();
                getToHour = timeBasedLockModel.getToHour();
                getToMinute = timeBasedLockModel.getToMinute();
                getToAmPm = timeBasedLockModel.getToAmPm();

            }
        }

        // For example, "09", "30", "AM", "05", "00", "PM" produce "... <b>09:30AM To 05:00PM</b>",
        // which Html.fromHtml renders with the times in bold.
        String setText = getString(R.string.timebased_content) + " <b>" + getFromHour + ":" + getFromMinute + getFromAmPm + " To " + getToHour + ":" + getToMinute + getToAmPm + "</b> ";
        tv_locationlock.setText(Html.fromHtml(setText));

        String timeBasedAppsColum = locationBasedUnlockDatabase.getTimeBasedAppsColum(id);
        if (timeBasedAppsColum != null) {
            // The column holds a Set's toString() form, e.g. "[a, b, c]"
            String[] appsList = timeBasedAppsColum.split(",");

            // Splitting "[com.a, com.b]" gives "[com.a" and " com.b]". Stripping the brackets and
            // spaces leaves "com.a" and "com.b". A stored "[]" leaves a single empty string in the
            // set.
            for (String addTimeBasedUnlockAppsSet : appsList) {
                addTimeBasedUnlockAppsSet = addTimeBasedUnlockAppsSet.replace("[", "");
                addTimeBasedUnlockAppsSet = addTimeBasedUnlockAppsSet.replace("]", "");
                addTimeBasedUnlockAppsSet = addTimeBasedUnlockAppsSet.replace(" ", "");
                timeBasedUnlockAppsHashSet.add(addTimeBasedUnlockAppsSet);
                // The preference is written on every pass, so after the last pass it holds the
                // full set.
                editor.putStringSet("TimeBasedUnlockSet", timeBasedUnlockAppsHashSet);
                editor.apply();
            }

            Log.e("LocationApps", "onCreate: " + timeBasedUnlockAppsHashSet.size());
        } else {
            // Passing null removes the key, so no app set from an earlier entry carries over.
            editor.putStringSet("TimeBasedUnlockSet", null);
            editor.apply();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The layout manager and adapter are recreated on each resume, so the grid is rebuilt
        // whenever the screen returns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TimeBasedLockAppsAdapter(getApplicationContext(), id);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
