/*
 * Settings screen with one switch for the fake cover, whose state is kept in the
 * FORCESTOPPEDCOVERSTATE preference. onCreate loads the stored value into the switch. Turning the
 * switch on opens a confirmation dialog that stores true on OK or unchecks the switch on cancel.
 * Turning it off stores false at once and shows a toast. The preference is read again inside
 * onCheckedChanged, so only a real change from off to on asks for confirmation.
 */
package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.evmero.applock2020.R;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.util.Set;

public class CoverActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    private Toolbar toolbar;
    private ImageView back_button;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Set<String> unLockedSet;
    private Set<String> lockedSet;
    private boolean coverSwitchPref;
    private SwitchCompat coverSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        coverSwitch =(SwitchCompat)findViewById(R.id.forceStoppedSwitch);

        this.sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE,
                Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        this.lockedSet = this.sharedPreferences.getStringSet(Constants.APPLOCKSET,
                null);
        this.unLockedSet = this.sharedPreferences.getStringSet(Constants.APPUNLOCKSET,
                null);
        // A missing preference defaults to false, so the switch starts off.
        coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE,false);

        // The listener is attached before setChecked, so a setChecked that changes the switch
        // state runs onCheckedChanged. For a stored true, that path finds the preference already
        // true and shows no dialog, but it still logs a switch-click event.
        coverSwitch.setOnCheckedChangeListener(this);

        if(coverSwitchPref){
            coverSwitch.setChecked(true);
        }else {
            coverSwitch.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.sendEvent(this,getString(R.string.coverScreen),
                getString(R.string.coverScreen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.forceStoppedSwitch:
                FirebaseAnalyticsInstance.sendEvent(this,getString(R.string.coverScreen),
                        getString(R.string.cover_switch_clicked));
                if (isChecked){
                    // Re-reading the preference separates a user switch-on (stored false, so the
                    // dialog opens) from the restore in onCreate (stored true, so nothing
                    // happens).
                    coverSwitchPref = sharedPreferences.getBoolean(Constants.FORCESTOPPEDCOVERSTATE,false);
                    if(!coverSwitchPref){
                        forceCoverDialogue();
                    }

                }else {
                    // Turning the switch off needs no confirmation: the toast and the false value
                    // apply immediately.
                    Toast.makeText(getApplicationContext(),"Fake Cover Deactivated Successfully",Toast.LENGTH_LONG).show();
                    editor.putBoolean(Constants.FORCESTOPPEDCOVERSTATE,false);
                    editor.apply();
                }
                break;
            default:
                break;
        }
    }

    public void settingAppLockDialogue(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.setting_app_lock_dialogue);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        TextView ok =  (TextView) dialog.findViewById(R.id.ok);
        dialog.show();

        // Cancel unchecks the switch, which runs the off branch of onCheckedChanged and stores
        // false with its toast, then closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverSwitch.setChecked(false);
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * The switch is already checked when this opens. The dialog ignores back presses and outside
     * touches, so the user must press OK or cancel to settle the stored value.
     */
    public void forceCoverDialogue(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cover_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking here first triggers the off branch of onCheckedChanged, which shows
                // the deactivated toast and writes false; the write below repeats that value.
                coverSwitch.setChecked(false);
                editor.putBoolean(Constants.FORCESTOPPEDCOVERSTATE,false);
                editor.apply();
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Fake Cover Activated Successfully",Toast.LENGTH_LONG).show();
                FirebaseAnalyticsInstance.sendEvent(CoverActivity.this,getString(R.string.coverScreen),
                        getString(R.string.forceCover_dialog_ok_button_clicked));
                // Within this screen, only this OK path stores true, so the cover stays off until
                // the user confirms.
                editor.putBoolean(Constants.FORCESTOPPEDCOVERSTATE,true);
                editor.apply();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
