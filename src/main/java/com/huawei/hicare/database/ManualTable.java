/*
 * Stores manual entries in one table and offers three operations on it: creating the table,
 * replacing all of its rows, and reading the rows of one language grouped by parent id. Each
 * operation opens its own database through the given helper and closes it before returning, so
 * callers never hold an open handle between calls. SQLite errors are logged and become a false
 * result or an empty or partial map rather than an exception. Every row written by one replace
 * gets the same root url, which the query copies back onto each item.
 */
package com.huawei.hicare.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.model.ManualItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing BaseColumns supplies the _ID name used as the autoincrement key column.
 */
public final class ManualTable implements BaseColumns {
    private static final String TABLE_NAME = "t_manual";

    private static final String STR_TITLE = "title";

    private static final String STR_URL = "url";

    private static final String STR_HAS_VIDEO = "hasvideo";

    /**
     * Parent id column, which the query both sorts by and groups on.
     */
    private static final String STR_PID = "pid";

    private static final String STR_LANGUAGE = "language";

    private static final String STR_ROOTURL = "rooturl";

    /**
     * create the table if not existed.
     *
     * @param database database.
     */
    public static void createTable(final SQLiteDatabase database) {
        // IF NOT EXISTS makes the statement repeatable, so running it on a database that already
        // has the table keeps its rows.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + BaseColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + STR_TITLE
                + " varchar(256), "
                + STR_URL
                + " varchar(256), "
                + STR_HAS_VIDEO
                + " varchar(256), "
                + STR_PID
                + " varchar(16), "
                + STR_LANGUAGE
                + " varchar(16), "
                + STR_ROOTURL
                + " varchar(256) )";
        database.execSQL(sql);
    }

    /**
     * ensure tables existed.
     *
     * @param dbHelper ManualDatabaseHelper.
     * @return true if ensure table.
     */
    public static boolean ensureTable(final ManualDatabaseHelper dbHelper) {
        SQLiteDatabase database = null;
        try {
            // getReadableDatabase normally hands back a writable handle, which the CREATE
            // statement needs.
            database = dbHelper.getReadableDatabase();
            ManualTable.createTable(database);
            return true;
        } catch (SQLiteException e) {
            PermissionUtils.logException(e, "ManualTable");
        } catch (SQLException e) {
            PermissionUtils.logException(e, "ManualTable");
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return false;
    }

    /**
     * replace manual items.
     *
     * @param dbHelper ManualDatabaseHelper.
     * @param manualList List of manual items.
     * @param rootUrl : root url.
     * @return true if every item was inserted.
     */
    public static boolean replaceItems(final ManualDatabaseHelper dbHelper, final List<ManualItem> manualList,
            final String rootUrl) {
        SQLiteDatabase database = null;
        boolean ret = false;
        try {
            database = dbHelper.getWritableDatabase();
            // The delete and all inserts share one transaction, so an exception before
            // setTransactionSuccessful makes endTransaction roll back the delete as well and the
            // old rows stay.
            database.beginTransaction();

            database.delete(TABLE_NAME, null, null);

            ManualItem item;
            // Starts true, so an empty list just clears the table and still reports success.
            boolean bInsert = true;
            ContentValues values;
            for (int i = 0, size = manualList.size(); i < size; i++) {
                item = manualList.get(i);
                values = new ContentValues();
                values.put(STR_TITLE, item.getTitle());
                values.put(STR_URL, item.getUrl());
                values.put(STR_HAS_VIDEO, item.getHasVideo());
                values.put(STR_PID, item.getPid());
                values.put(STR_LANGUAGE, item.getLanguage());
                // Every row gets the same rootUrl argument rather than a value taken from the
                // item.
                values.put(STR_ROOTURL, rootUrl);
                // insert signals failure by returning -1 instead of throwing, so the loop goes on
                // with the remaining items and only the returned flag records the failure.
                if (-1 == database.insert(TABLE_NAME, null, values)) {
                    Logger.error("ManualTable", "insert " + TABLE_NAME + " error");
                    bInsert = false;
                }
            }
            // the rows that were inserted are committed even if some inserts failed
            database.setTransactionSuccessful();
            ret = bInsert;
        } catch (SQLiteException e) {
            PermissionUtils.logException(e, "ManualTable");
        } catch (SQLException e) {
            PermissionUtils.logException(e, "ManualTable");
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return ret;
    }

    /**
     * query item by different language.
     *
     * @param dbHelper ManualDatabaseHelper.
     * @param language : language.
     * @return the Manual Items grouped by parent id.
     */
    public static Map<String, List<ManualItem>> queryItemsByLanguage(final ManualDatabaseHelper dbHelper,
            final String language) {
        SQLiteDatabase database = null;
        final Map<String, List<ManualItem>> map = new HashMap<String, List<ManualItem>>();
        try {
            database = dbHelper.getReadableDatabase();
            // An empty map is returned when no database handle is obtained.
            if (database == null) {
                return map;
            }

            Cursor cursor = null;
            try {
                String whereArgs = STR_LANGUAGE + "=?";
                String[] selectArgs = {language};
                // Sorting by pid puts rows with the same parent id next to each other, which the
                // grouping loop below relies on.
                cursor = database.query(TABLE_NAME, new String[] {STR_TITLE, STR_URL, STR_HAS_VIDEO, STR_PID,
                    STR_LANGUAGE, STR_ROOTURL}, whereArgs, selectArgs, null, null, STR_PID);

                if (cursor != null) {
                    final int indexTitle = cursor.getColumnIndex(STR_TITLE);
                    final int indexUrl = cursor.getColumnIndex(STR_URL);
                    final int indexHasvideo = cursor.getColumnIndex(STR_HAS_VIDEO);
                    final int indexParentId = cursor.getColumnIndex(STR_PID);
                    final int indexLanguage = cursor.getColumnIndex(STR_LANGUAGE);
                    final int indexRootUrl = cursor.getColumnIndex(STR_ROOTURL);
                    // If any expected column is missing the empty map is returned, while the
                    // finally blocks still close the cursor and the database.
                    if (-1 == indexTitle
                            || -1 == indexUrl
                            || -1 == indexHasvideo
                            || -1 == indexParentId
                            || -1 == indexLanguage
                            || -1 == indexRootUrl) {
                        return map;
                    }
                    // A null pid is turned into the empty string, which equals this starting
                    // value, so such rows open no list and the null check below leaves them out of
                    // the map.
                    String parentId = "";
                    List<ManualItem> subList = null;
                    ManualItem item = null;
                    while (cursor.moveToNext()) {
                        String currentParentId = cursor.getString(indexParentId);
                        if (currentParentId == null) {
                            currentParentId = "";
                        }

                        // Because rows arrive sorted, a change of pid starts a new group; pids a,
                        // a, b yield a mapped to two items and b mapped to one.
                        if (!currentParentId.equals(parentId)) {
                            parentId = currentParentId;
                            subList = new ArrayList<ManualItem>(20);
                            map.put(parentId, subList);
                        }
                        item = new ManualItem();
                        item.setTitle(cursor.getString(indexTitle));
                        item.setUrl(cursor.getString(indexUrl));
                        item.setHasVideo(cursor.getString(indexHasvideo));
                        item.setPid(parentId);
                        item.setLanguage(cursor.getString(indexLanguage));
                        item.setRootUrl(cursor.getString(indexRootUrl));
                        if (subList != null) {
                            subList.add(item);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught, so the map may already hold the groups read before
            // the failure and is returned as it is.
            Logger.error("ManualTable", "query table " + TABLE_NAME + " all cols Error");
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return map;
    }
}
