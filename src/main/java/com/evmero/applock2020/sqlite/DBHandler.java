/*
 * Keeps push notification records (id, description, title, timestamp text) in one SQLite table,
 * and lists or deletes them. The constructor opens a writable database into the db field, which
 * the delete methods, isTablePresent and the table check in getAllData use. addData and the query
 * in getAllData fetch the database again through getWritableDatabase. Before touching the table,
 * addData and getAllData call isTablePresent and, when it returns false, repeat onCreate's CREATE
 * TABLE IF NOT EXISTS.
 */
package com.evmero.applock2020.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.applock2020.model.PushNotificationData;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {
    private final SQLiteDatabase db;
    // Legacy table dropped on upgrade
    private static final String PUSH_NOTIFICATION = "pushnotification";

    //Database Name
    private static final String DATABASE_NAME = "2020Applock.sqlite";
    //Database Version
    private static final int DATABASE_VERSION = 4;
    // Push Data table name
    private static final String PUSH_DATA_TABLE = "Push_Notification_Data";

    // Push Data table column names
    private static final String KEY_PUSH_NOTIFIC_ID = "id";
    private static final String KEY_DESC = "desc";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIME_STAMP = "time_stamp";


    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade during
        // construction, so table setup is done before any other method can run.
        db = this.getWritableDatabase();     // get writeable database
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Push Notification management Data table
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + PUSH_DATA_TABLE + "(" +
                KEY_PUSH_NOTIFIC_ID + " INTEGER PRIMARY KEY," +
                KEY_DESC + " TEXT," +
                KEY_TITLE + " TEXT," +
                KEY_TIME_STAMP + " TEXT )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // Push_Notification_Data is not dropped, and onCreate uses IF NOT EXISTS, so its rows
        // survive the version change.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PUSH_NOTIFICATION);
        //--Create tables again--
        onCreate(sqLiteDatabase);
    }


    public void addData(PushNotificationData data) {
        SQLiteDatabase db = this.getWritableDatabase(); // get writeable database

        // isTablePresent looks for a table named 'tbl_Data'; the IF NOT EXISTS clause keeps this
        // statement harmless when PUSH_DATA_TABLE already exists.
        if (!isTablePresent()) {
            // Push Notification management Data table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PUSH_DATA_TABLE + "(" +
                    KEY_PUSH_NOTIFIC_ID + " INTEGER PRIMARY KEY," +
                    KEY_DESC + " TEXT," +
                    KEY_TITLE + " TEXT," +
                    KEY_TIME_STAMP + " TEXT )");
        }

        ContentValues values = new ContentValues();

        // The caller supplies the id. Because it is the INTEGER PRIMARY KEY, an id that is already
        // stored makes insert return -1 and add nothing, and that result is discarded.
        values.put(KEY_PUSH_NOTIFIC_ID, data.getId());
        values.put(KEY_DESC, data.getDesc());
        values.put(KEY_TITLE, data.getTitle());
        values.put(KEY_TIME_STAMP, data.getTimestamp());

        // Inserting Row
        db.insert(PUSH_DATA_TABLE, null, values);
    }


    //-- returns all stored push notifications
    public List<PushNotificationData> getAllData() {

        // Here db is the field; the local db declared further down shadows it only from that line
        // on.
        if (!isTablePresent()) {
            // Push Notification management Data table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PUSH_DATA_TABLE + "(" +
                    KEY_PUSH_NOTIFIC_ID + " INTEGER PRIMARY KEY," +
                    KEY_DESC + " TEXT," +
                    KEY_TITLE + " TEXT," +
                    KEY_TIME_STAMP + " TEXT )");
        }

        List<PushNotificationData> data_list = new ArrayList<PushNotificationData>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + PUSH_DATA_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list is
        // returned.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PushNotificationData data = new PushNotificationData();
                // Positions follow the CREATE order: 0 id, 1 desc, 2 title, 3 time_stamp. The id
                // is read as text and parsed back to int.
                data.setId(Integer.parseInt(cursor.getString(0)));
                data.setDesc(cursor.getString(1));
                data.setTitle(cursor.getString(2));
                data.setTimestamp(cursor.getString(3));
                data_list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data_list;
    }

    public int clearAllNotifications() {
        // delete all rows in a table
        return deleteAll(PUSH_DATA_TABLE);
    }

    public void removeNotificationsHistory(String model_name) {
        // Deletes every row whose time_stamp text equals model_name exactly; when nothing matches,
        // nothing is removed.
        delete(PUSH_DATA_TABLE, "time_stamp= ?", new String[]{model_name});
    }

    public int deleteAll(String tableName) {
        // The where clause "1" makes delete return the count of removed rows, for example 0 on an
        // empty table.
        return db.delete(tableName, "1", null);        // arg1 = 1, deletes all rows
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return db.delete(tableName, whereClause, whereArgs);
    }

    public boolean isTablePresent() {
        // count(*) always returns exactly one row, so the answer rests on whether its value is
        // above 0.
        String count = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tbl_Data'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(count, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(0) > 0;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure of the query is printed and reported as false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

}
