/*
 * Lists the time-based lock entries stored in the IntruderSelfieDatabase and lets the user add a
 * new one with the floating button. Adding an entry, returning to the screen, or a refresh
 * callback from the adapter all run the same pair of steps: initRecyclerView builds a new adapter
 * from a fresh database query, then validation shows or hides the empty-list label. Both steps
 * read the database directly, so the screen always reflects the stored rows and never the
 * in-memory model list. The activity hands itself to each adapter as the RefreshListener, which is
 * how changes made inside a row come back here.
 */
package com.evmero.applock2020.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.TimeBasedLockAdapter;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.TimeBasedLockModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimeBasedLockActivity extends AppCompatActivity implements RefreshListener {
    private ImageView back_button;
    private LinearLayout url_security_settings;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    /**
     * Holds this activity. It is passed to every new adapter so a row can call
     * refreshCategoryAppsListener.
     */
    private RefreshListener refreshListener;
    private TextView empty_list;

    private List<TimeBasedLockModel> timeBasedLockModels = new ArrayList<>();
    private IntruderSelfieDatabase timeBasedLockDatabase;

    private TimeBasedLockAdapter timeBasedLockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_based_lock);

        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        refreshListener = this;
        initUI();
    }

    private void initUI() {

        back_button = findViewById(R.id.back_button);

        recyclerView = findViewById(R.id.recycler_view);
        fab = findViewById(R.id.fab);
        empty_list = findViewById(R.id.empty_list);

        // Created before the click listeners are set, because the add button and every list
        // rebuild query this database.
        timeBasedLockDatabase = new IntruderSelfieDatabase(this);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // New entries default to every day of the week
                Set<String> selectedWeekDays = new HashSet<>();
                selectedWeekDays.add("SUNDAY");
                selectedWeekDays.add("SATURDAY");
                selectedWeekDays.add("FRIDAY");
                selectedWeekDays.add("THURSDAY");
                selectedWeekDays.add("WEDNESDAY");
                selectedWeekDays.add("TUESDAY");
                selectedWeekDays.add("MONDAY");

                // Stores a placeholder window of 00:00 AM to 00:00 PM with the flag false. The
                // days are saved as the set's toString text, for example "[SUNDAY, MONDAY, ...]",
                // in the set's iteration order.
                timeBasedLockDatabase.insertTimeBasedLockData("00", "00", "AM", "00", "00", "PM", false, selectedWeekDays.toString());

                // Rebuilds the list from the database so the new row shows at once, then updates
                // the empty label to match.
                initRecyclerView();
                validation();

                FirebaseAnalyticsInstance.sendEvent(TimeBasedLockActivity.this, getString(R.string.time_based_unlock_lock_screen), getString(R.string.time_based_unlock_and_lock_added));

            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each call replaces the layout manager and the adapter with new instances over a fresh query,
     * so rows removed or edited elsewhere never linger.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        timeBasedLockAdapter = new TimeBasedLockAdapter(TimeBasedLockActivity.this, timeBasedLockDatabase.getAllTimeBasedLockTableDetails(), refreshListener);
        recyclerView.setAdapter(timeBasedLockAdapter);

        // Posted to the view's queue, so the notify runs after the adapter swap has been handled.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                timeBasedLockAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Called back by the adapter after it changes a row, and rebuilds the screen the same way as
     * onResume.
     */
    @Override
    public void refreshCategoryAppsListener() {
        initRecyclerView();
        validation();
    }

    /**
     * Reloads every time the activity comes to the foreground, including the first time, because
     * onCreate alone never fills the list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initRecyclerView();
        validation();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Counts the rows with a second database query instead of asking the adapter. The label is
     * shown only when that count is zero.
     */
    public void validation() {
        if (timeBasedLockDatabase.getAllTimeBasedLockTableDetails().size() > 0) {
            empty_list.setVisibility(View.GONE);
        } else {
            empty_list.setVisibility(View.VISIBLE);
        }

    }

}
