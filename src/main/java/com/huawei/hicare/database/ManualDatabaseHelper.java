/*
 * Opens the manual database file at schema version 1 and builds its single table on first creation
 * by delegating to ManualTable, logging any SQL error instead of throwing it. An upgrade only logs
 * the versions and the file path, so existing rows are left as they are.
 */
package com.huawei.hicare.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;

public final class ManualDatabaseHelper extends SQLiteOpenHelper {
    public ManualDatabaseHelper(final Context context) {
        super(context, "phoneservice_manual.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        Logger.info("ManualDatabaseHelper", "Manual DataBase onCreate, the database path is: " + database.getPath());
        try {
            ManualTable.createTable(database);
        } catch (SQLException e) {
            // Swallowing the error lets the open finish without the table, and a later
            // ManualTable.ensureTable call can still create it.
            PermissionUtils.logException(e, "ManualDatabaseHelper");
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        Logger.info("ManualDatabaseHelper", "Manual DataBase onUpgrade oldVersion="
                + oldVersion + "newVersion=" + newVersion + " the database path is : " + database.getPath());
    }
}
