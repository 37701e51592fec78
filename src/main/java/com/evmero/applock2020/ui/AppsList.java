/*
 * Shows the locked apps in a three-column grid. The layout manager and adapter are rebuilt on
 * every resume, so returning to the screen shows the current list, and each resume logs an entry
 * event to analytics.
 */
package com.evmero.applock2020.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.AppsListAdapter;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

public class AppsList extends BaseActivity {

    private RecyclerView recyclerView;
    private AppsListAdapter adapter;
    private ActionBar actionBar;
    private ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        back_button =  findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsList.this.finish();
            }
        });

        // Only the view is looked up here; it gets its layout manager and adapter in onResume,
        // which always follows onCreate.
        recyclerView = findViewById(R.id.rv_appslist);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A new AppsListAdapter is created with the application context each time, replacing the
        // previous adapter rather than refreshing it.
        adapter = new AppsListAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.lockedappslist_screen), getString(R.string.lockedappslist_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
