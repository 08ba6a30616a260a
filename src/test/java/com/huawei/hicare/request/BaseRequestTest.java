/*
 * Tests the record parsing shared by ProvinceRequest and OutletRequest, and how parsed answers
 * reach PhoneServiceDbHelper's tables. parseXml turns each child of the root into a record and
 * that child's elements into columns. rows() projects the requested columns and also fills
 * language and retention0. A parse that throws leaves the earlier records, and the earlier table
 * rows, in place.
 */
package com.huawei.hicare.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.database.PhoneServiceDbHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void recordsAreTheRootsChildrenAndTheirFieldsTheColumns() throws Exception {
        ProvinceRequest request = new ProvinceRequest(ctx);
        request.setLanguage("fr");
        // The first province has a padded id, an escaped ampersand and an unknown x element; the
        // second has no id at all.
        request.parseXml("<provinces>\n <province><id> 7 </id><provinceName>Ile &amp; Co</provinceName><x>y</x></province>\n"
                + " <province><provinceName>B</provinceName></province></provinces>");
        List<ContentValues> rows = request.rows("_id", "provinceName");
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).getAsString("_id"));
        assertEquals("Ile & Co", rows.get(0).getAsString("provinceName"));
        assertFalse("other tags are dropped", rows.get(0).containsKey("x"));
        assertEquals("a missing field is empty", "", rows.get(1).getAsString("_id"));
        assertEquals("fr", rows.get(1).getAsString("language"));
        // retention0 was neither requested nor present in the XML, yet it reads as an empty
        // string.
        assertEquals("", rows.get(1).getAsString("retention0"));
        try {
            // The id element is closed by </province>, so parseXml throws; rows() afterwards still
            // returns the previous answer's records.
            request.parseXml("<provinces><province><id>1</province>");
            fail();
        } catch (XmlPullParserException expected) {
            assertEquals("a bad answer keeps the records", 2, request.rows("_id").size());
        }
    }

    @Test
    public void storedAnswersReplaceTheTablesRows() throws Exception {
        ProvinceRequest provinces = new ProvinceRequest(ctx);
        provinces.parseXml("<p><province><id>1</id><provinceName>A</provinceName></province>"
                + "<province><id>2</id><provinceName>B</provinceName></province></p>");
        AreaDataStore.storeProvinces(ctx, provinces);
        // Storing the same two-province answer twice leaves two rows, not four, because each store
        // replaces the table's contents.
        AreaDataStore.storeProvinces(ctx, provinces);
        assertEquals(2, count("province_tab"));

        OutletRequest outlets = new OutletRequest(ctx);
        outlets.parseXml("<o><outlet><id>1</id><name>N</name></outlet><outlet><id>2</id></outlet></o>");
        // OutletRequest writes its table during parseXml itself, with no separate store call. Its
        // second answer replaces the first one's two rows with a single row.
        outlets.parseXml("<o><outlet><id>3</id><name>M</name></outlet></o>");
        assertEquals(1, count("centerservicesearch_tab"));
        try {
            // A failed parse leaves the table exactly as the last successful answer left it.
            outlets.parseXml("<o><outlet><id>4</o>");
            fail();
        } catch (XmlPullParserException expected) {
            assertEquals(1, count("centerservicesearch_tab"));
        }
    }

    /**
     * Opens a connection per count and closes it in finally, so no handle stays open between
     * assertions.
     */
    private long count(String table) {
        SQLiteDatabase db = PhoneServiceDbHelper.openDatabase(ctx);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}
