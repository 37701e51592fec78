/*
 * Keeps three independent record sets in one SQLite database: captured images with a time and
 * date, unlock entries keyed by wifi name with a checked flag and an apps string, and time-window
 * lock entries with from/to hour, minute and AM/PM text plus a flag, apps and days. Every public
 * method opens the database through getWritableDatabase or getReadableDatabase, runs one statement
 * and closes it again, so no connection is held between calls. Most methods catch exceptions and
 * only print them. A failure then shows up as no change, a null value or a shorter list.
 */
package com.evmero.applock2020.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.model.LocationBasedUnlockModel;
import com.evmero.applock2020.model.TimeBasedLockModel;

import java.util.ArrayList;
import java.util.List;

public class IntruderSelfieDatabase extends SQLiteOpenHelper {

    private static final String TAG = "IntruderSelfieDatabase";
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Applock.db";
    private static final String TABLE_NAME = "IntruderSelfie";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_DATE = "date";

    /**
     * KEY_ID, KEY_WIFI_ID and KEY_TIME_ID are all the text "id", so each addresses the id column
     * of any of the three tables. deleteLocationBasedUnlockData relies on this by using KEY_ID
     * against the location table.
     */
    private static final String KEY_WIFI_ID = "id";
    private static final String KEY_WIFINAME = "WifiName";
    private static final String KEY_ISCHECK = "IsCheck";
    private static final String KEY_APPSPACKAGENAMES = "Apps";
    private static final String LOCATIONBASEDUNLOCK_TABLE_NAME = "LocationBasedUnlock";

    private static final String TIMEBASED_LOCK_TABLE_NAME = "TimeBasedLock";
    private static final String KEY_TIME_ID = "id";
    public static final String KEY_TIME_FROM_HOUR = "FromHour";
    public static final String KEY_TIME_FROM_MINUTE = "FromMinute";
    public static final String KEY_TIME_FROM_AMPM = "FromAmPm";
    public static final String KEY_TIME_TO_HOUR = "ToHour";
    public static final String KEY_TIME_TO_MINUTE = "ToMinute";
    public static final String KEY_TIME_TO_AMPM = "ToAmPm";
    private static final String KEY_TIME_ISCHECK = "IsCheck";
    private static final String KEY_TIME_APPSPACKAGENAMES = "Apps";
    private static final String KEY_TIME_DAYS = "Days";

    /**
     * Each field holds the value read by the latest call of its matching getter, or null when that
     * call found no row, and is what that getter returns.
     */
    private String locationBasedUnlockedApps, locationBasedUnlockedAppsWifiState,timeBasedUnlockedApps,timeBasedDays;

    /**
     * The timestamp column has no declared type, only a CURRENT_TIMESTAMP default. insertData
     * always puts this column, so the default only fills it for inserts that leave the column out.
     */
    private String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_IMAGE + " BLOB,"
            + KEY_TIME_STAMP + " DEFAULT CURRENT_TIMESTAMP ,"
            + KEY_DATE + " DATE "
            + ")";

    /**
     * WifiName has no UNIQUE constraint, so several rows can share one name. The name-based
     * updates then change all of them, and the name-based getters return the value of the last row
     * read.
     */
    private String CREATE_LocationBasedUnlock_TABLE = "CREATE TABLE " + LOCATIONBASEDUNLOCK_TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_WIFINAME + " TEXT,"
            + KEY_ISCHECK + " TEXT ,"
            + KEY_APPSPACKAGENAMES + " TEXT "
            + " )";

    /**
     * Hours, minutes and AM/PM markers are stored as TEXT exactly as passed in. Nothing here
     * checks ranges such as 1 to 12 or 0 to 59.
     */
    private String CREATE_TIMEBASED_LOCK_TABLE = "CREATE TABLE " + TIMEBASED_LOCK_TABLE_NAME + "(" + KEY_TIME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + KEY_TIME_FROM_HOUR + " TEXT,"
            + KEY_TIME_FROM_MINUTE + " TEXT,"
            + KEY_TIME_FROM_AMPM + " TEXT,"
            + KEY_TIME_TO_HOUR + " TEXT,"
            + KEY_TIME_TO_MINUTE + " TEXT,"
            + KEY_TIME_TO_AMPM + " TEXT,"
            + KEY_TIME_ISCHECK + " TEXT ,"
            + KEY_TIME_APPSPACKAGENAMES + " TEXT,  "
            + KEY_TIME_DAYS + " TEXT "
            + " )";

    private String DROP_INTRUDERSELFIE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    private String DROP_LOCATIONBASEDUNLOCK_TABLE = "DROP TABLE IF EXISTS " + LOCATIONBASEDUNLOCK_TABLE_NAME;
    private String DROP_TIMEBASEDLOCK_TABLE = "DROP TABLE IF EXISTS " + TIMEBASED_LOCK_TABLE_NAME;

    public IntruderSelfieDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets all three tables in this order. None of the statements use IF NOT
        // EXISTS, and onCreate runs only when the database file is first created.
        db.execSQL(CREATE_LocationBasedUnlock_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_TIMEBASED_LOCK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "Updating table from " + oldVersion + " to " + newVersion);
        // Only the TimeBasedLock table is created on upgrade. The IntruderSelfie and
        // LocationBasedUnlock tables and their rows stay as they are, so a database from an older
        // version gains the time table this way.
        db.execSQL(CREATE_TIMEBASED_LOCK_TABLE);
    }

    public boolean isItemPressent(String _wifiName) {
        boolean found = false;
        String selectQuery = "SELECT  * FROM " + LOCATIONBASEDUNLOCK_TABLE_NAME + " WHERE " + KEY_WIFINAME + " = ?";
        SQLiteDatabase db = null;
        db = this.getReadableDatabase(); // get readable database
        // String.valueOf turns a null name into the text "null", so a null argument matches only
        // rows literally named "null".
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_wifiName)});

        // Any number of matching rows above zero gives true.
        if (c.getCount() > 0)
            found = true;
        else
            found = false;

        c.close();
        db.close();
        return found;
    }

    public void insertLocationBasedUnlockData(String wifiName, Boolean isChecked) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_WIFINAME, wifiName);
            // SQLite binds the Boolean as the integer 1 or 0, and the TEXT column keeps it as "1"
            // or "0". That text is what getWifiState and the list readers later return. Apps stays
            // NULL until updateAppsColum writes it.
            contentValues.put(KEY_ISCHECK, isChecked);
            db.insert(LOCATIONBASEDUNLOCK_TABLE_NAME, null, contentValues);

            // Closing database connection
            db.close();
        } catch (Exception e) {
            // A failure here, including a database that cannot be opened, is printed, and the row
            // is simply not added.
            e.printStackTrace();
        }
    }

    public void insertTimeBasedLockData(String fromHour, String fromMinute, String fromAmPm, String toHour, String toMinute, String toAmPm, Boolean isChecked, String days) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TIME_FROM_HOUR, fromHour);
            contentValues.put(KEY_TIME_FROM_MINUTE, fromMinute);
            contentValues.put(KEY_TIME_FROM_AMPM, fromAmPm);
            contentValues.put(KEY_TIME_TO_HOUR, toHour);
            contentValues.put(KEY_TIME_TO_MINUTE, toMinute);
            contentValues.put(KEY_TIME_TO_AMPM, toAmPm);
            contentValues.put(KEY_TIME_ISCHECK, isChecked);
            contentValues.put(KEY_TIME_DAYS, days);
            // Apps is not set and stays NULL until updateTimeBasedAppsColumn writes it. The new
            // auto-increment id returned by insert is discarded, so callers must find the row
            // through the list readers.
            db.insert(TIMEBASED_LOCK_TABLE_NAME, null, contentValues);

            // Closing database connection
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCheckboxState(String wifiname, Boolean isChecked) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Every row whose WifiName equals wifiname gets the new flag. With no match, update
            // changes zero rows and nothing else happens.
            values.put(KEY_ISCHECK, isChecked);
            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(LOCATIONBASEDUNLOCK_TABLE_NAME, values, KEY_WIFINAME + " = ?", new String[]{String.valueOf(wifiname)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTimeBasedLockCheckboxState(int id, Boolean isChecked) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The row is chosen by its primary key id, so at most one row changes.
            values.put(KEY_TIME_ISCHECK, isChecked);
            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(TIMEBASED_LOCK_TABLE_NAME, values, KEY_TIME_ID + " = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateRestrictTimerTable(int id, boolean ischeck, String fromHour, String fromMinute, String fromAmPm,
                                         String toHour, String toMinute, String toAmPm) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Apps and Days are not in these values, so editing the time window keeps the app list
            // and the day selection already stored.
            values.put(KEY_TIME_ISCHECK, ischeck);
            values.put(KEY_TIME_FROM_HOUR, fromHour);
            values.put(KEY_TIME_FROM_MINUTE, fromMinute);
            values.put(KEY_TIME_FROM_AMPM, fromAmPm);
            values.put(KEY_TIME_TO_HOUR, toHour);
            values.put(KEY_TIME_TO_MINUTE, toMinute);
            values.put(KEY_TIME_TO_AMPM, toAmPm);

            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(TIMEBASED_LOCK_TABLE_NAME, values, KEY_TIME_ID + " = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAppsColum(String wifiname, String appsPackageNames) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The whole apps string is replaced, not merged with the previous value, on every row
            // with that wifi name.
            values.put(KEY_APPSPACKAGENAMES, appsPackageNames);
            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(LOCATIONBASEDUNLOCK_TABLE_NAME, values, KEY_WIFINAME + " = ?", new String[]{String.valueOf(wifiname)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTimeBasedAppsColumn(int id, String appsPackageNames) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TIME_APPSPACKAGENAMES, appsPackageNames);
            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(TIMEBASED_LOCK_TABLE_NAME, values, KEY_TIME_ID + " = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppsColum(String appspackagenames) {
        // Reset first so that a call finding no row, or failing, returns null instead of the
        // previous call's value.
        locationBasedUnlockedApps = null;

        try {
            String selectQuery = "SELECT  * FROM " + LOCATIONBASEDUNLOCK_TABLE_NAME + " WHERE " + KEY_WIFINAME + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            // The argument named appspackagenames is bound to the WifiName condition, not compared
            // with the Apps column.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(appspackagenames)});
            if (cursor.moveToFirst()) {

                // Each matching row overwrites the field. With two rows named "Home" holding apps
                // "a" and then "b", the value of whichever row the cursor returns last is
                // returned.
                do {
                    LocationBasedUnlockModel locationBasedUnlockModel = new LocationBasedUnlockModel();
                    locationBasedUnlockModel.setApps(cursor.getString(cursor.getColumnIndex(KEY_APPSPACKAGENAMES)));
                    locationBasedUnlockedApps = locationBasedUnlockModel.getApps();
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationBasedUnlockedApps;
    }

    public String getTimeBasedAppsColum(int id) {
        timeBasedUnlockedApps = null;

        try {
            // The int id is written into a quoted literal; id 5 gives WHERE id = '5'. SQLite
            // applies the column's integer affinity to '5' before comparing, so row 5 matches.
            // Being an int, the text can only hold digits and a minus sign.
            String selectQuery = "SELECT  * FROM " + TIMEBASED_LOCK_TABLE_NAME + " WHERE " + KEY_TIME_ID + " = '" + id + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // The primary key allows at most one match, so this loop runs once or not at all.
            if (cursor.moveToFirst()) {

                do {
                    TimeBasedLockModel locationBasedUnlockModel = new TimeBasedLockModel();
                    locationBasedUnlockModel.setApps(cursor.getString(cursor.getColumnIndex(KEY_TIME_APPSPACKAGENAMES)));
                    timeBasedUnlockedApps = locationBasedUnlockModel.getApps();
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeBasedUnlockedApps;
    }

    public String getWifiState(String appspackagenames) {
        locationBasedUnlockedAppsWifiState = null;

        try {
            String selectQuery = "SELECT  * FROM " + LOCATIONBASEDUNLOCK_TABLE_NAME + " WHERE " + KEY_WIFINAME + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(appspackagenames)});

            if (cursor.moveToFirst()) {

                do {
                    LocationBasedUnlockModel locationBasedUnlockModel = new LocationBasedUnlockModel();
                    // Reads the stored IsCheck text: "1" or "0" for rows written through the
                    // Boolean setters, or null when a null flag was written.
                    locationBasedUnlockModel.setCheck(cursor.getString(cursor.getColumnIndex(KEY_ISCHECK)));
                    locationBasedUnlockedAppsWifiState = locationBasedUnlockModel.isCheck();
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationBasedUnlockedAppsWifiState;
    }

    //-- returns all location based unlock entries, ordered by wifi name
    public List<LocationBasedUnlockModel> getAllLocationBasedUnlockTableDetails() {

        List<LocationBasedUnlockModel> data_list = null;
        try {
            data_list = new ArrayList<LocationBasedUnlockModel>();

            // Select All Query
            String selectQuery = "SELECT * FROM " + LOCATIONBASEDUNLOCK_TABLE_NAME + " ORDER BY " + KEY_WIFINAME + " Collate NOCASE ";
            // Rows come sorted by WifiName with ASCII case ignored. Names "alpha", "Beta", "gamma"
            // come back in that order instead of "Beta" first.
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);


            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    LocationBasedUnlockModel data = new LocationBasedUnlockModel();
                    // The id is read as text and parsed. Only NumberFormatException is caught
                    // below, so other errors, such as a failed open, reach the caller.
                    data.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_WIFI_ID))));
                    data.setWifiName(cursor.getString(cursor.getColumnIndex(KEY_WIFINAME)));
                    data.setCheck(cursor.getString(cursor.getColumnIndex(KEY_ISCHECK)));
                    data.setApps(cursor.getString(cursor.getColumnIndex(KEY_APPSPACKAGENAMES)));
                    data_list.add(data);
                } while (cursor.moveToNext());
            }

            // Closing Cursor
            cursor.close();
            db.close();  // Closing database connection
        } catch (NumberFormatException e) {
            // On a parse failure the list holds the rows added before the failing one. It is never
            // null, because it is created before anything can throw.
            e.printStackTrace();
        }
        return data_list;
    }

    //-- returns all time based lock entries
    public List<TimeBasedLockModel> getAllTimeBasedLockTableDetails() {

        List<TimeBasedLockModel> data_list = null;
        try {
            data_list = new ArrayList<TimeBasedLockModel>();

            // Select All Query
            String selectQuery = "SELECT * FROM " + TIMEBASED_LOCK_TABLE_NAME;
            SQLiteDatabase db = this.getReadableDatabase();
            // With no ORDER BY, rows come in whatever order SQLite returns them.
            Cursor cursor = db.rawQuery(selectQuery, null);


            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TimeBasedLockModel data = new TimeBasedLockModel();
                    data.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TIME_ID))));
                    data.setFromHour(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_HOUR)));
                    data.setFromMinute(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_MINUTE)));
                    data.setFromAmPm(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_AMPM)));
                    data.setToHour(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_HOUR)));
                    data.setToMinute(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_MINUTE)));
                    data.setToAmPm(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_AMPM)));
                    // IsCheck, Apps and Days can be null for rows whose later updates never ran,
                    // and the model receives that null unchanged.
                    data.setIsCheck(cursor.getString(cursor.getColumnIndex(KEY_TIME_ISCHECK)));
                    data.setApps(cursor.getString(cursor.getColumnIndex(KEY_TIME_APPSPACKAGENAMES)));
                    data.setWeekDays(cursor.getString(cursor.getColumnIndex(KEY_TIME_DAYS)));
                    data_list.add(data);
                } while (cursor.moveToNext());
            }

            // Closing Cursor
            cursor.close();
            db.close();  // Closing database connection
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return data_list;
    }


    public void deleteLocationBasedUnlockData(int id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(LOCATIONBASEDUNLOCK_TABLE_NAME, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteTimeBasedLockData(int id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TIMEBASED_LOCK_TABLE_NAME, KEY_TIME_ID + " = ?",
                    new String[]{String.valueOf(id)});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertData(IntruderSelfieDataModel model) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // The image bytes go into the BLOB column as given. This method has no try/catch, so a
        // failure to open the database reaches the caller.
        contentValues.put(KEY_IMAGE, model.getImage());
        contentValues.put(KEY_TIME_STAMP, model.getTime());
        contentValues.put(KEY_DATE, model.getDate());

        db.insert(TABLE_NAME, null, contentValues);
        // Closing database connection
        db.close();

    }

    public List<IntruderSelfieDataModel> getAllData() {

        List<IntruderSelfieDataModel> data_list = null;
        try {
            data_list = new ArrayList<IntruderSelfieDataModel>();

            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);


            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    IntruderSelfieDataModel data = new IntruderSelfieDataModel();
                    // Columns are read by position, matching the CREATE_CONTACTS_TABLE order: 0
                    // id, 1 image, 2 timestamp, 3 date. Adding or reordering columns there would
                    // shift these reads.
                    data.setId(Integer.parseInt(cursor.getString(0)));
                    data.setImage(cursor.getBlob(1));
                    data.setTime(cursor.getString(2));
                    data.setDate(cursor.getString(3));
                    data_list.add(data);
                } while (cursor.moveToNext());
            }

            // Closing Cursor
            cursor.close();
            db.close();  // Closing database connection
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return data_list;
    }

    public void deleteData(int id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_NAME, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<TimeBasedLockModel> getTimeBasedLockTableDetails(int id) {

        List<TimeBasedLockModel> data_list = null;
        try {
            // DISTINCT cannot merge any rows because id is the primary key, so the list holds at
            // most one entry.
            data_list = new ArrayList<TimeBasedLockModel>();

            // Select All Query
            String selectQuery = "SELECT DISTINCT * FROM " + TIMEBASED_LOCK_TABLE_NAME + " WHERE " + KEY_TIME_ID + " = '" + id + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);


            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TimeBasedLockModel data = new TimeBasedLockModel();
                    // Only the six time fields are filled; id, flag, apps and days keep whatever
                    // the model's constructor set.
                    data.setFromHour(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_HOUR)));
                    data.setFromMinute(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_MINUTE)));
                    data.setFromAmPm(cursor.getString(cursor.getColumnIndex(KEY_TIME_FROM_AMPM)));
                    data.setToHour(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_HOUR)));
                    data.setToMinute(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_MINUTE)));
                    data.setToAmPm(cursor.getString(cursor.getColumnIndex(KEY_TIME_TO_AMPM)));
                    data_list.add(data);
                } while (cursor.moveToNext());
            }

            // Closing Cursor
            cursor.close();
            db.close();  // Closing database connection
        } catch (Exception e) {
            // Unlike the other list readers, this one catches every exception and then returns the
            // list built so far.
            e.printStackTrace();
        }
        return data_list;

    }

    public void updateTimeBasedLockWeekDays(String weekDaysName, int lastInsertedTimeBasedLockDBid) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the Days column is set, on the row whose id is lastInsertedTimeBasedLockDBid.
            // With no such row nothing changes.
            values.put(KEY_TIME_DAYS, weekDaysName);
            // It's a good practice to use parameter ?, instead of concatenate string
            db.update(TIMEBASED_LOCK_TABLE_NAME, values, KEY_TIME_ID + " = ?", new String[]{String.valueOf(lastInsertedTimeBasedLockDBid)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTimeBasedWeekDays(int id) {
        timeBasedDays = null;

        try {
            String selectQuery = "SELECT  * FROM " + TIMEBASED_LOCK_TABLE_NAME + " WHERE " + KEY_TIME_ID + " = '" + id + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TimeBasedLockModel locationBasedUnlockModel = new TimeBasedLockModel();
                    locationBasedUnlockModel.setWeekDays(cursor.getString(cursor.getColumnIndex(KEY_TIME_DAYS)));
                    // Same last-row pattern as getTimeBasedAppsColum. Returns null when the row is
                    // missing or Days was never set.
                    timeBasedDays = locationBasedUnlockModel.getWeekDays();
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeBasedDays;
    }

    public void closeDB() {
        // getReadableDatabase opens the database if it is closed, so this call can open a
        // connection only to close it again. The isOpen check keeps an already closed database
        // from being closed twice.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
