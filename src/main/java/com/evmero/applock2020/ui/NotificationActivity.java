/*
 * Shows the stored push notifications in a list ordered by ComparatorMethod.dateDescComparator,
 * and lets the user wipe them through a confirmation dialog. onCreate binds the views and click
 * listeners, then builds the list. onResume builds it again, stores 0 under "notificationCount"
 * and logs a screen-enter event, while onPause logs the exit. The dbData list is handed to the
 * adapter, and the clear path empties that same list before notifying the adapter. The toolbar
 * back button and system back both start HomeActivity and finish this screen.
 */
package com.evmero.applock2020.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.adapter.PushNotificationAdapter;
import com.evmero.applock2020.awsanalytics.jsonbuildfactory.JsonPushNotifications;
import com.evmero.applock2020.model.ComparatorMethod;
import com.evmero.applock2020.model.PushNotificationData;
import com.evmero.applock2020.sqlite.DBHandler;
import com.evmero.applock2020.utility.Constants;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;
import com.evmero.applock2020.utility.Utility;

import java.util.Collections;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Rows read through DBHandler.getAllData and sorted in place; it stays null until
     * preparePushNotificationsList gets non-null data.
     */
    private List<PushNotificationData> dbData;
    private TextView clearAllTxt,notificationsEmpty;
    private RecyclerView rv_Notification;
    private PushNotificationAdapter mAdapter;
    private DBHandler db;
    /**
     * Editor over the same preferences file as sharedPrefs; onResume writes the notification count
     * through it.
     */
    private SharedPreferences.Editor editor;
    private ImageView img_no_notif;
    private ImageView back_button;
    private SharedPreferences sharedPrefs;
    private Dialog clearalldataDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushnotification);
        rv_Notification = findViewById(R.id.rv_notification);
        clearAllTxt = findViewById(R.id.txt_clear_all);
        notificationsEmpty = findViewById(R.id.notificationsEmpty);
        img_no_notif = findViewById(R.id.img_no_notif);
        back_button = findViewById(R.id.back_button);

        sharedPrefs = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
        editor = sharedPrefs.edit();
        // Starts HomeActivity and finishes this activity, the same steps onBackPressed takes.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        clearAllTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearallDialog();
            }
        });
        preparePushNotificationsList();
    }

    /**
     * Rebuilds the list from scratch on each call: a new layout manager, a new DBHandler, freshly
     * read and sorted rows, and a new adapter. It runs from both onCreate and onResume, so the
     * database is read again on every resume.
     */
    private void preparePushNotificationsList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_Notification.setVisibility(View.VISIBLE);
        rv_Notification.setLayoutManager(mLayoutManager);
        rv_Notification.setItemAnimator(new DefaultItemAnimator());
        mAdapter = null;
        db = new DBHandler(getApplicationContext());
        // getAllData is queried once for the null check and a second time for the list that is
        // kept and sorted.
        if (db.getAllData() != null) {
            dbData = db.getAllData();
            Collections.sort(dbData, ComparatorMethod.dateDescComparator);
        } else {
            notificationsEmpty.setVisibility(View.GONE);
        }
        mAdapter = new PushNotificationAdapter(dbData, NotificationActivity.this);
        rv_Notification.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Empty-state toggle: with no rows the list and the clear-all text are hidden and the
        // placeholder image is shown; with rows the clear-all text shows and the placeholders
        // hide.
        if (dbData.isEmpty()) {
            rv_Notification.setVisibility(View.GONE);
            clearAllTxt.setVisibility(View.GONE);
            img_no_notif.setVisibility(View.VISIBLE);
            img_no_notif.setVisibility(View.VISIBLE);
        } else {
            clearAllTxt.setVisibility(View.VISIBLE);
            notificationsEmpty.setVisibility(View.GONE);
            img_no_notif.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads dbData when the adapter reports fewer items than dbData holds. Either way
        // preparePushNotificationsList runs below and reads the database again, so the visibility
        // set in the else branch can be overridden there.
        if (dbData != null && !dbData.isEmpty()) {
            // Reload and sort when the database holds more entries than the adapter shows
            if (!dbData.isEmpty() && mAdapter != null) {
                if (mAdapter.getItemCount() < dbData.size()) {
                    mAdapter = null;
                    dbData = db.getAllData();
                    Collections.sort(dbData, ComparatorMethod.dateDescComparator);
                }
            }
        } else {
            rv_Notification.setVisibility(View.GONE);
            clearAllTxt.setVisibility(View.GONE);
            notificationsEmpty.setVisibility(View.VISIBLE);
            img_no_notif.setVisibility(View.VISIBLE);
        }
        preparePushNotificationsList();
        // Stores 0 on every resume; apply writes the value asynchronously.
        editor.putInt("notificationCount", 0);
        editor.apply();

        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.notification_screen), getString(R.string.notification_screen_enter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.notification_screen), getString(R.string.notification_screen_exit));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; HomeActivity is then started
        // explicitly.
        super.onBackPressed();
        Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Empties dbData in place without touching the database; the dialog's yes handler calls it
     * before notifying the adapter.
     */
    public void clearNotifications() {
        if (dbData != null) {
            dbData.clear();
        }
    }

    /**
     * Switches to the empty state only when the list is null or empty; a non-empty list leaves
     * every view unchanged.
     */
    public void dbListEmptyCheck(List<PushNotificationData> data) {
        if (data == null || data.isEmpty()) {
            rv_Notification.setVisibility(View.GONE);
            clearAllTxt.setVisibility(View.GONE);
            notificationsEmpty.setVisibility(View.VISIBLE);
            img_no_notif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on each call that can be closed only through its yes or no buttons. Its
     * width is 90% of the screen: on a 1080-pixel-wide display that is (int)(1080 * 0.90) = 972
     * pixels.
     */
    private void clearallDialog() {
        clearalldataDialog = new Dialog(this);
        clearalldataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearalldataDialog.setContentView(R.layout.clear_all_popup);
        clearalldataDialog.setCanceledOnTouchOutside(false);
        clearalldataDialog.setCancelable(false);
        final int width = (int) (getResources().getDisplayMetrics().widthPixels*0.90);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        clearalldataDialog.getWindow().setLayout(width, height);
        TextView yes = clearalldataDialog.findViewById(R.id.yesBtn);
        TextView no = clearalldataDialog.findViewById(R.id.noBtn);
        clearalldataDialog.show();
        FirebaseAnalyticsInstance.sendEvent(this, getString(R.string.home_screen), getString(R.string.battery_optimization_alert_shown));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System push notifications are cleared through Utility first. Database rows are
                // then cleared whenever dbData exists, even when it is empty and the toast has
                // already been shown.
                Utility.clearPushNotifications(getApplicationContext());
                if (dbData != null) {
                    if (dbData.isEmpty()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_notifications_to_clear), Toast.LENGTH_SHORT).show();
                    }
                    db.clearAllNotifications();
                    // The views switch to the empty state only when an adapter exists.
                    if (mAdapter != null) {
                        clearNotifications();
                        mAdapter.notifyDataSetChanged();
                        rv_Notification.setVisibility(View.GONE);
                        clearAllTxt.setVisibility(View.GONE);
                        notificationsEmpty.setVisibility(View.VISIBLE);
                        img_no_notif.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With dbData null, the database is left untouched and only the toast appears.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_notifications_to_clear), Toast.LENGTH_SHORT).show();
                }
                clearalldataDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearalldataDialog.dismiss();
            }
        });
    }
    /**
     * Background task that reads the registration id from Utility's preferences. When an id is
     * present, it sends that id together with the notification switch state through
     * JsonPushNotifications.sendReg.
     */
    public class pushNotiocationApi extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            String regId = Utility.getSharedPreferences(NotificationActivity.this).getString(Constants.REGID,null);
            if(regId != null) {
                // The switch state is read from the sharedPrefs field, which onCreate assigns, and
                // defaults to 1 when unset.
                JsonPushNotifications jsonPushNotifications = new JsonPushNotifications(NotificationActivity.this, regId, String.valueOf(sharedPrefs.getInt(Constants.NOTIFICATIONSWITCHSTATE, 1)));

                jsonPushNotifications.sendReg();
            }
            return null;
        }
    }
}
