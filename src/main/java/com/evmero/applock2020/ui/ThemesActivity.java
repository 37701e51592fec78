/*
 * Shows a two-column grid of ten theme previews, choosing the PIN set or the pattern set from the
 * stored lock type. initUI must run before pinTheme or patternTheme, because those use the views
 * and model lists it fills. A selection reported through setThemeName is saved under the "Themes"
 * key. The activity finishes whenever it is paused, so it is rebuilt each time it is opened.
 */
package com.evmero.applock2020.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.PatternThemesAdapter;
import com.evmero.applock2020.adapter.ThemesAdapter;
import com.evmero.applock2020.listener.ThemesListener;
import com.evmero.applock2020.model.PatternThemesDataModel;
import com.evmero.applock2020.model.PinThemesDataModel;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ThemesActivity extends AppCompatActivity implements View.OnClickListener, ThemesListener {

    private RecyclerView recyclerView;
    private ImageView back_button;
    /**
     * Both lists are filled once in initUI with drawable ids, and the adapters show these same
     * list objects.
     */
    private List<PinThemesDataModel> pinThemesDataModels = new ArrayList<>();
    private List<PatternThemesDataModel> patternThemesDataModels = new ArrayList<>();

    private Button  applyThemes;
    private ThemesAdapter pinThemesAdapter;
    private PatternThemesAdapter patternThemesAdapter;

    private RadioButton pinRB,patternRB;
    private Button pinpatternRG;

    private String lockType;
    private LinearLayout urlSecuritySettings;
    private ThemesListener themesListener;
    private Set<String> selectedTheme;
    /**
     * Column count shared by the PIN grid and the pattern grid.
     */
    private final int numberOfColumns = 2;
    private Intent intent;
    private String backupPassword;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initUI();
        themesListener = this;

        // A PIN lock type gives the PIN grid and a pattern lock type gives the pattern grid. Any
        // other value, including the empty default, falls back to the backup password:
        // "Fingerprint_PIN" gives the PIN grid and anything else gives the pattern grid.
        lockType = sharedPreferences.getString(Constants.LOCKTYPE, "");
        if(lockType.equalsIgnoreCase(Constants.PIN)) {
            pinTheme();
        } else if(lockType.equalsIgnoreCase(getString(R.string.pattern))) {
            patternTheme();
        } else{
            backupPassword = sharedPreferences.getString("BACKUP_PASSWORD", "");
            if(backupPassword.equals("Fingerprint_PIN")){
                pinTheme();
            }else{
                patternTheme();
            }
        }

    }



    /**
     * Logs the analytics event, sets the header button text, and attaches a new ThemesAdapter with
     * a new grid layout on each call.
     */
    private void pinTheme() {
        FirebaseAnalyticsInstance.sendEvent(ThemesActivity.this, getString(R.string.themes_screen), getString(R.string.pin_theme_enabled));
        pinpatternRG.setText(getString(R.string.pinTheme));
        pinThemesAdapter = new ThemesAdapter(getApplicationContext(), pinThemesDataModels);
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        recyclerView.setAdapter(pinThemesAdapter);
        pinThemesAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as pinTheme, but with the pattern label, the pattern list and
     * PatternThemesAdapter.
     */
    private void patternTheme() {
        FirebaseAnalyticsInstance.sendEvent(ThemesActivity.this, getString(R.string.themes_screen), getString(R.string.pattern_theme_enabled));
        pinpatternRG.setText(getString(R.string.patternTheme));
        patternThemesAdapter = new PatternThemesAdapter(getApplicationContext(), patternThemesDataModels);
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        recyclerView.setAdapter(patternThemesAdapter);
        patternThemesAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the views, registers this activity as the apply button's click listener, and appends
     * ten pattern and ten PIN previews without clearing the lists first.
     */
    private void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.themesRV);
        pinpatternRG = findViewById(R.id.pinpatternRG);
        applyThemes = findViewById(R.id.applyThemes);
        applyThemes.setOnClickListener(this);
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme1));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme2));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme3));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme4));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme5));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme6));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme7));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme8));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme9));
        patternThemesDataModels.add(new PatternThemesDataModel(R.drawable.patterntheme10));

        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme1));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme2));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme3));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme4));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme5));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme6));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme7));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme8));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme9));
        pinThemesDataModels.add(new PinThemesDataModel(R.drawable.pintheme10));
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(ThemesActivity.this,
                getString(R.string.themes_screen),
                getString(R.string.themes_screen_enter));

    }
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void setThemeName(Set<String> selectedTheme) {
        editor.putStringSet("Themes", selectedTheme);
        editor.apply();

    }

    /**
     * Finishing on pause means leaving the screen, even for another app, closes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }


}
