/*
 * Shows a full-screen hint image for one of four system permissions. On Done it opens the matching
 * system settings page and closes itself. Both the image and the page come from the
 * TRANSPARENTHINTFROM extra, compared case-insensitively with DisplayOverApps,
 * AccessibilityService, UsageAccess and NotificationAccess. Any other value keeps the layout's
 * default background, and Done then does nothing.
 */
package com.evmero.applock2020.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmero.applock2020.R;

public class HintScreenActivity extends AppCompatActivity {
    private ConstraintLayout cl_background;
    private Button btn_done;
    /**
     * Same string as Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, written out as a literal.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_screen);
        initUI();
    }
    private void initUI() {
       btn_done =  (Button)findViewById(R.id.btn_done);
       cl_background = (ConstraintLayout) findViewById(R.id.cl_background);
       if(getIntent()!=null) {
           String getFrom = getIntent().getStringExtra("TRANSPARENTHINTFROM");
             if(getFrom.equalsIgnoreCase("DisplayOverApps")){
                 cl_background.setBackground(getResources().getDrawable(R.drawable.display_over_apps_hint_screen));
             }else if (getFrom.equalsIgnoreCase("AccessibilityService"))
             {
                 cl_background.setBackground(getResources().getDrawable(R.drawable.accessibility_hint_screen));
             }else if (getFrom.equalsIgnoreCase("UsageAccess"))
             {
                 cl_background.setBackground(getResources().getDrawable(R.drawable.usage_access_hint_screen));
             }
             else if (getFrom.equalsIgnoreCase("NotificationAccess")) {
                 cl_background.setBackground(getResources().getDrawable(R.drawable.notification_hint_screen));
             }
       }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null) {
                    // The extra is read again here instead of being kept, so the click uses the
                    // same value that chose the background.
                    String getFrom = getIntent().getStringExtra("TRANSPARENTHINTFROM");
                    if(getFrom.equalsIgnoreCase("DisplayOverApps")){
                        // The package URI opens the overlay permission page for this app directly,
                        // instead of the list of all apps.
                        Intent intent3 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent3);
                        finish();
                    }else if (getFrom.equalsIgnoreCase("AccessibilityService"))
                    {
                        Intent accessIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        accessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Keeps the settings page out of the recent-apps list after the user
                        // leaves it.
                        accessIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(accessIntent);
                        finish();
                    }else if (getFrom.equalsIgnoreCase("UsageAccess"))
                    {
                        Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        usageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Combined with FLAG_ACTIVITY_NEW_TASK, this clears the task the usage
                        // settings page opens in before it starts.
                        usageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(usageIntent);
                        finish();
                    } else if (getFrom.equalsIgnoreCase("NotificationAccess")) {

                        Intent notificationIntent;
                        notificationIntent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        // setFlags replaces any flags already set, and addFlags then adds
                        // NO_HISTORY on top. NO_HISTORY drops the settings page from the back
                        // stack once the user leaves it.
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(notificationIntent);
                        finish();

                    }
                }
            }
        });
    }
}
