/*
 * Creates and opens the phone service cache database and offers static helpers for its timestamp
 * table and for clearing or refilling whole tables. openDatabase builds a new helper on each call,
 * keeps the writable handle in a shared static field and returns it. The timestamp helpers work on
 * a handle supplied by the caller and do not close it, deleteTable opens the named file on its
 * own, and replaceRows opens and closes its own handle. onCreate lays down six tables when the
 * file is first made, and onUpgrade only logs.
 */
package com.huawei.hicare.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.common.util.Logger;

import java.util.List;

public final class PhoneServiceDbHelper extends SQLiteOpenHelper {
    private static final String CACHEDB = "CacheDB";

    /**
     * Holds the handle most recently returned by openDatabase; each call overwrites it, and
     * replaceRows closes the very handle stored here.
     */
    private static SQLiteDatabase database = null;

    /**
     * Private, so instances are made only inside openDatabase.
     */
    private PhoneServiceDbHelper(Context context) {
        super(context, "phoneservice.db", null, 1);
    }

    public static SQLiteDatabase openDatabase(Context context) {
        PhoneServiceDbHelper dbHelper = new PhoneServiceDbHelper(context);
        // getWritableDatabase runs onCreate when the file does not exist yet, so the tables are
        // there before any query.
        database = dbHelper.getWritableDatabase();
        return database;
    }

    public static String queryTimestamp(String type, String selection,
                                        String[] selectionArgs, SQLiteDatabase db) {
        String result = "";
        Logger.info(CACHEDB, "queryTimeStamp selection : " + selection);
        // type names the single column read, such as province_timestamp or city_timestamp of
        // timestamp_tab.
        Cursor cursor = db.query("timestamp_tab", new String[] {type},
                    selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Reads rows until one gives a non-empty value, skipping rows whose stored timestamp
            // is empty; with no rows or no non-empty value the empty string is returned.
            while (!cursor.isAfterLast() && TextUtils.isEmpty(result)) {
                result = cursor.getString(0);
                Logger.info(CACHEDB, "The timestamp is : " + result);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.info(CACHEDB, "return timestamp is : " + result);
        return result;
    }

    /**
     * Every column of timestamp_tab is declared not null, so values must carry all five columns
     * for a row to be stored.
     */
    public static void insertTimestamp(ContentValues values, SQLiteDatabase db) {
        db.insert("timestamp_tab", null, values);
    }

    /**
     * delete all rows of the table if it exists.
     *
     * @param context: context
     * @param dbName   db name
     * @param tableName table name
     * @return true if the database could be opened and the table name is given; false otherwise
     */
    public static boolean deleteTable(Context context, String dbName, String tableName) {
        int hadTableInInt = 0;
        // scanner to check if the table has been existed.
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        if (null == database || null == tableName) {
            if (database != null) {
                database.close();
            }
            return false;
        }
        // sqlite_master lists the schema, so the count is 1 when a table of exactly that name
        // exists and 0 otherwise.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";

        Cursor cursor = database.rawQuery(sql, new String[] {tableName.trim()});
        if (null != cursor) {
            if (cursor.moveToNext()) {
                hadTableInInt = cursor.getInt(0);
            } else {
                hadTableInInt = 0;
            }
            cursor.close();
        }

        // Both branches return true; only a null table name gives false, and a table that does not
        // exist is left untouched.
        if (hadTableInInt > 0) {
            database.delete(tableName, null, null);
            database.close();
            Logger.debug(CACHEDB, "had deleted table:" + dbName + "->" + tableName);
            return true;
        } else {
            database.close();
            return true;
        }
    }

    /**
     * Replaces every row of the table with the given ones, in one transaction.
     */
    public static void replaceRows(Context context, String table, List<ContentValues> rows) {
        // Opening through openDatabase also replaces the shared static handle, which the close
        // below then closes.
        SQLiteDatabase db = openDatabase(context);
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues row : rows) {
                // insert returns -1 on failure instead of throwing, so a bad row is skipped and
                // the other rows still commit; an exception from delete rolls back the whole
                // transaction.
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("DataBase onCreate, the database path is: " + db.getPath(), "");
        // Plain CREATE TABLE without IF NOT EXISTS is enough here because onCreate runs only while
        // the file is first being created.
        db.execSQL("create table countrylist_tab(_id INTEGER,name text not null,"
                + "countryCode text not null,langShow text not null,language text not null,"
                + "continent text,retention0 text,retention1 text);");
        db.execSQL("create table province_tab(_id INTEGER not null,provinceName varchar(16) not null,"
                + "language text not null,retention0 text not null,retention1 text not null);");

        db.execSQL("create table city_tab(_id INTEGER not null,cityName varchar(16) not null,"
                + "cityCode varchar(16) not null,provinceId varchar(16) not null,provinceCode text not null,"
                + "language text not null,retention0 text not null,retention1 text not null);");
        db.execSQL("create table centerservice_tab(_id text not null,country text not null,"
                + "province text not null,city text not null,district text not null,name text not null,"
                + "addr text not null,phone text not null,longi text not null,lati text not null,length text not null,"
                + "range text not null,opentime text not null,language text not null,retention0 text not null,"
                + "retention1 text not null);");
        db.execSQL("create table centerservicesearch_tab(_id text not null,country text not null,"
                + "province text not null,city text not null,district text not null,name text not null,"
                + "addr text not null,phone text not null,longi text not null,lati text not null,length text not null,"
                + "range text not null,opentime text not null,language text not null,retention0 text not null,"
                + "retention1 text not null);");
        // timestamp_tab is the table read by queryTimestamp and written by insertTimestamp.
        db.execSQL("create table timestamp_tab(province_timestamp text not null,city_timestamp "
                + "text not null,language text not null,retention0 text not null,retention1 text not null);");
    }

    /**
     * With the version fixed at 1 in the constructor, this is reached only if that number is
     * raised, and it changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("DataBase onUpgrade oldVersion="
                + oldVersion + "newVersion=" + newVersion
                + " the database path is : " + db.getPath(), "");
    }
}
