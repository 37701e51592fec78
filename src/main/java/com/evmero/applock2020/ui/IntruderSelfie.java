/*
 * Shows the intruder photos stored in the local database as a two-column grid, and swaps in a "no
 * photos" message when there are none. The grid is rebuilt in onResume and again whenever the
 * adapter calls back through refreshCategoryAppsListener. onCreate must run first, because each
 * rebuild depends on the noPhotos view it looks up.
 */
package com.evmero.applock2020.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.IntruderSelfieAdapter;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * IntruderSelfie Activity has a recyclerview to display the faces
 * captured of the intruders who entered wrong password.
 */

public class IntruderSelfie extends AppCompatActivity implements RefreshListener {


    private static final int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Replaced by a fresh list from the database on each rebuild rather than updated in place, and
     * it stays empty while the database has no rows.
     */
    private List<IntruderSelfieDataModel> intruderSelfieDataModels = new ArrayList<>();
    private IntruderSelfieAdapter intruderSelfieAdapter;
    private ImageView back_button;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView noPhotos;
    private LinearLayout urlDeviceProtection;
    /**
     * Holds this activity itself and is handed to the adapter, so the adapter can ask for a
     * rebuild.
     */
    private RefreshListener refreshListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        // Set before the first rebuild so the adapter built in initRecyclerview never gets a null
        // listener.
        refreshListener = this;


        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });


        // Looked up here because initRecyclerview, first run from onResume after onCreate, toggles
        // its visibility.
        noPhotos = findViewById(R.id.nophotos);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up photos saved while this screen was in the
        // background.
        initRecyclerview();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initRecyclerview() {

        IntruderSelfieDatabase intruderSelfieDatabase = new IntruderSelfieDatabase(this);

        recyclerView = findViewById(R.id.recycler_intruderselfie);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        // getAllData is queried twice when rows exist, once to test for emptiness and once for the
        // list the adapter shows. Each rebuild attaches a new adapter in place of the previous
        // one.
        if (intruderSelfieDatabase.getAllData().size() > 0) {
            intruderSelfieDataModels = intruderSelfieDatabase.getAllData();
            intruderSelfieAdapter = new IntruderSelfieAdapter(this, intruderSelfieDataModels, refreshListener);
            recyclerView.setAdapter(intruderSelfieAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            noPhotos.setVisibility(View.GONE);
        } else {

            // With no rows the grid is only hidden, so any adapter from an earlier rebuild stays
            // attached but unseen.
            recyclerView.setVisibility(View.GONE);
            noPhotos.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void refreshCategoryAppsListener() {
        // Re-queries the database through a full rebuild, so if the last photo is gone the grid
        // gives way to the no-photos message.
        initRecyclerview();
    }
}
