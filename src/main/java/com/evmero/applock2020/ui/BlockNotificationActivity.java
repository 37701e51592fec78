/*
 * Screen listing apps whose notifications can be blocked, backed by BlockNotifiAdapter and the
 * shared preferences. onCreate seeds the disabled and enabled notification sets on first use, then
 * passes this activity to the adapter as its NotificationBlock listener. A permissionCheck call
 * remembers the package and offers, through a dialog, to send the user to the notification-access
 * hint screen. A later result with request code 100 tells the adapter the permission was granted,
 * provided the listener service is now enabled.
 */
package com.evmero.applock2020.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.BlockNotifiAdapter;
import com.evmero.applock2020.analytics.AnalyticsApplication;
import com.evmero.applock2020.global.AppData;
import com.evmero.applock2020.listener.NotificationBlock;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.HashSet;
import java.util.Set;

public class BlockNotificationActivity extends BaseActivity implements NotificationBlock {
    private BlockNotifiAdapter adapter;
    private ImageView back_button;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private NotificationBlock listener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Dialog dialog;
    private LinearLayout urlBlocknotifications;
    private AlertDialog enableNotificationListenerAlertDialog;
    private String packageName;
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private AnalyticsApplication application;
    private Set<String> notificationDisabledSet;
    private Set<String> notificationEnabledSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_notification);

        recyclerView = findViewById(R.id.block_notification_rv);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE,
                Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        // A missing NOTIFICATION_DISABLED_SET marks first use: every app in TOTALAPPS starts as
        // disabled and the enabled set starts empty. TOTALAPPS is copied into a new HashSet
        // because a set returned by getStringSet must not be modified. If TOTALAPPS is also
        // missing, the disabled set stays null and putStringSet with null removes the key, so this
        // seeding runs again on the next launch.
        notificationDisabledSet = this.sharedPreferences.getStringSet(Constants.NOTIFICATION_DISABLED_SET,null);

        if(null==notificationDisabledSet){
            Set<String> set = this.sharedPreferences.getStringSet(Constants.TOTALAPPS,null);
            if(null!=set){
                notificationDisabledSet = new HashSet<String>();
                notificationDisabledSet.addAll(set);
            }
            notificationEnabledSet = new HashSet<String>();
            editor.putStringSet(Constants.NOTIFICATION_DISABLED_SET,notificationDisabledSet);
            editor.putStringSet(Constants.NOTIFICATION_ENABLED_SET,notificationEnabledSet);
            editor.apply();
        }

        listener = this;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BlockNotifiAdapter(this, listener);
        recyclerView.setAdapter(adapter);


        // The flag starts false on each creation; the dialog's yes handler sets it to true after
        // launching the hint screen.
        AppData.getInstance().setFromBlockNotification(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void permissionCheck(String packageName) {

        // The package is kept in a field because the permission result arrives later in
        // onActivityResult and must tell the adapter which app to update.
        this.packageName = packageName;
        notificationAlert();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is updated only if notification-listener access is enabled when the result
        // arrives; a denied or abandoned request leaves it unchanged.
        if (requestCode == 100) {
            if (Utility.isNotificationServiceEnabled(getApplicationContext())) {
                adapter.permissionGranted(packageName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog here keeps it from leaking its window after the activity is
        // gone.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void notificationAlert() {
        // Each call builds a new dialog and replaces the field, so onDestroy sees only the latest
        // one. Touching outside does not close it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.block_notification_alert);
        dialog.setCanceledOnTouchOutside(false);

        TextView yesBtn = (TextView) dialog.findViewById(R.id.yesBtn);
        TextView noBtn = (TextView) dialog.findViewById(R.id.noBtn);


        dialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is closed before HintScreenActivity starts, and the intent passes
                // "NotificationAccess" under the "TRANSPARENTHINTFROM" key.
                Intent intent = new Intent(BlockNotificationActivity.this, HintScreenActivity.class);
                intent.putExtra("TRANSPARENTHINTFROM", "NotificationAccess");
                startActivity(intent);
                AppData.getInstance().setFromBlockNotification(true);
                FirebaseAnalyticsInstance.sendEvent(BlockNotificationActivity.this, getString(R.string.managing_block_notification_screen),
                        getString(R.string.notification_dialog_yes_button_clicked));
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog and logs the choice; no flag or preference
                // changes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                FirebaseAnalyticsInstance.sendEvent(BlockNotificationActivity.this, getString(R.string.managing_block_notification_screen),
                        getString(R.string.notification_dialog_no_button_clicked));
            }
        });
    }
}
