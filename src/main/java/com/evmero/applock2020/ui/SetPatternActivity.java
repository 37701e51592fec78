package com.evmero.applock2020.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.PatternUtils;
import com.evmero.applock2020.view.PatternView;

import java.util.List;

/**
 * Sets the unlock pattern: at least four dots, drawn twice. The confirm button saves it as the
 * lock type and locks the app that was tapped (PACKAGENAME). As the backup of a fingerprint lock
 * ("isFromBackup" = "Fingerprint_Pattern") the pattern is only kept as backup and the fingerprint
 * is enrolled next, which sets the lock type.
 */
public class SetPatternActivity extends BasePatternActivity implements PatternView.OnPatternListener {

    private static final int MIN_PATTERN_SIZE = 4;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String firstPattern;
    private String confirmedPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        messageTextHead.setText(R.string.set_your_pattern);
        mMessageText.setText(R.string.pl_draw_pattern);
        btnConfirm.setText(R.string.pl_confirm);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePattern();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPatternView.setOnPatternListener(this);

        // BasePatternActivity hides the icon alone; its label goes with it.
        View fingerprintImageView = findViewById(R.id.fingerprint_imageview);
        if (fingerprintImageView.getVisibility() == View.GONE) {
            ((View) fingerprintImageView.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The PIN screen takes this screen's place.
        if (v.getId() == R.id.pin_imageview) {
            finish();
        }
    }

    @Override
    public void onPatternStart() {
        removeClearPatternRunnable();
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    /**
     * First drawing: kept when long enough. Second drawing: must be the same, then the confirm
     * button is enabled. A different second drawing starts over.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        String convertedPattern = PatternUtils.convertPattern(pattern);
        confirmedPattern = null;
        btnConfirm.setEnabled(false);
        if (pattern.size() < MIN_PATTERN_SIZE) {
            mMessageText.setText(R.string.pl_pattern_too_short);
        } else if (firstPattern == null) {
            firstPattern = convertedPattern;
            mMessageText.setText(R.string.pl_confirm_pattern);
        } else if (firstPattern.equals(convertedPattern)) {
            confirmedPattern = convertedPattern;
            mMessageText.setText(R.string.pl_pattern_confirmed);
            btnConfirm.setEnabled(true);
            return;
        } else {
            firstPattern = null;
            mMessageText.setText(R.string.pl_wrong_pattern);
        }
        postClearPatternRunnable();
    }

    private void savePattern() {
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.set_your_pattern_screen),
                getString(R.string.set_your_pattern_screen_confirm_button));
        editor.putString(getString(R.string.pattern), confirmedPattern);
        editor.putStringSet("Themes", null);
        // The reset started from a lock screen (six-digit PIN) is over.
        editor.putBoolean(Constants.setPattern, false);

        if ("Fingerprint_Pattern".equals(backup_Pattern)) {
            editor.apply();
            SetPinActivity.enrolFingerprint(this, packageName, backup_Pattern);
            return;
        }

        editor.putString(Constants.LOCKTYPE, getString(R.string.pattern));
        SetPinActivity.finishSetup(this, editor, packageName, R.string.pl_pattern_recorded);
    }
}
