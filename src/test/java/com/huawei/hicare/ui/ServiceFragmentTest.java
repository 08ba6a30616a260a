/*
 * Drives the service tab hosted by HelpCenterActivity under Robolectric, with StubServer started
 * once for the whole class. The helpers find a header cell by its tag, click a view and return the
 * activity it started, fetch the tab's list, read a preference flag, and join the province names
 * stored in the local database. The tests build on HelpCenterActivityTest's shared helpers for
 * launching, sending messages and waiting on background work. Each tap takes the next started
 * intent off the shadow's queue, so every intent must be read before the next tap or a later check
 * would see the wrong one.
 */
package com.huawei.hicare.ui;

import static com.huawei.hicare.ui.HelpCenterActivityTest.app;
import static com.huawei.hicare.ui.HelpCenterActivityTest.area;
import static com.huawei.hicare.ui.HelpCenterActivityTest.await;
import static com.huawei.hicare.ui.HelpCenterActivityTest.chosen;
import static com.huawei.hicare.ui.HelpCenterActivityTest.configured;
import static com.huawei.hicare.ui.HelpCenterActivityTest.open;
import static com.huawei.hicare.ui.HelpCenterActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.database.PhoneServiceDbHelper;
import com.huawei.hicare.ui.centerService.CenterServiceMain;
import com.huawei.hicare.ui.hotline.HotlineActivity;
import com.huawei.romupdate.apply.RomPrefs;
import com.huawei.romupdate.ui.UpdateApplyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The service tab as the main screen hosts it, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    /**
     * StubServer is started once, before any test in this class runs; every fetch the tab makes
     * here depends on it answering.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A feature cell by its tag: two to a row of the header. */
    private static View cell(HelpCenterActivity main, int tag) {
        // Tags are counted row by row: tag / 2 picks the header row and tag % 2 picks the side, so
        // tag 0 is row 0's left cell and tag 3 is row 1's right cell.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.serviceFragment.getView().findViewById(R.id.service_header)).getChildAt(tag / 2);
        return row.findViewById(tag % 2 == 0 ? R.id.left_service : R.id.right_service);
    }

    /**
     * Returns null when the click started no activity, which the missing-configuration test relies
     * on.
     */
    private static Intent tap(HelpCenterActivity main, View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(HelpCenterActivity main) {
        return main.serviceFragment.getView().findViewById(R.id.item);
    }

    /**
     * Each flag is stored under a key of the same name in a preference file of that name; an
     * absent key reads as false, so a cleared flag counts as not fetched.
     */
    private static boolean flag(String name) {
        return app().getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getBoolean(name, false);
    }

    /**
     * All province names are joined with no separator, so a single stored province reads as its
     * bare name; try-with-resources closes the cursor.
     */
    private static String provinces() {
        SQLiteDatabase db = PhoneServiceDbHelper.openDatabase(app());
        try (Cursor c = db.rawQuery("select provinceName from province_tab", null)) {
            StringBuilder names = new StringBuilder();
            while (c.moveToNext()) {
                names.append(c.getString(0));
            }
            return names.toString();
        }
    }

    /**
     * With area data marked stale, tapping the service-centres cell (tag 0) starts the area fetch;
     * the await holds until both flags are set and unpackThread is null again, and only then is
     * the stored province checked.
     */
    @Test
    public void serviceCentresFetchTheAreaDataAndTheUnpackThreadStoresIt() throws Exception {
        HelpCenterActivity main = configured(1);
        assertTrue(AreaDataStore.isAreaDataUpdateNeeded(app()));
        assertEquals(CenterServiceMain.class.getName(), tap(main, cell(main, 0)).getComponent().getClassName());
        await(() -> flag("city") && flag("pro") && main.unpackThread == null);
        assertFalse(AreaDataStore.isAreaDataUpdateNeeded(app()));
        assertEquals("Bavaria", provinces());

        // A later site answer asks for the area data again; the next tap fetches it on a new thread.
        area().edit().remove("tip").commit();
        // Once this message is handled, both flags must read false, so the next tap has to fetch
        // the area data again instead of reusing it.
        send(main, 13, 49);
        assertFalse(flag("city") || flag("pro"));
        tap(main, cell(main, 0));
        // The refetch counts as finished when both flags are set again and the removed tip key is
        // back in the area preferences.
        await(() -> flag("city") && flag("pro") && area().contains("tip"));
    }

    @Test
    public void cellsAndRowsOpenTheirScreens() throws Exception {
        HelpCenterActivity main = configured(1);
        // Area data is marked current before the taps, so none of them is due to start the area
        // fetch.
        AreaDataStore.setAreaDataUpdateNeeded(app(), false);
        // Tag 1, row 0's right cell, answers with a mail intent; tag 3, row 1's right cell, opens
        // the hotline screen with both numbers joined by a slash in one extra.
        Intent mail = tap(main, cell(main, 1));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support-de@vendor.example", mail.getDataString());
        Intent hotline = tap(main, cell(main, 3));
        assertEquals(HotlineActivity.class.getName(), hotline.getComponent().getClassName());
        assertEquals("0800-1234567/0800-7654321", hotline.getStringExtra("telInfo"));
        // Clicking list position 1 starts an activity whose url extra is checked; the first
        // argument of this assertEquals is only the failure message.
        list(main).performItemClick(null, 1, 1);
        assertEquals("a tip", "https://phoneservice.vendor.example/issues/de.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // The FAQ intent is fed into a real WebviewActivity, so the loaded URL, the JavaScript
        // setting and the action-bar title all come from that activity's own handling of the
        // extras.
        Intent faq = tap(main, cell(main, 2));
        WebviewActivity page = open(WebviewActivity.class, faq);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://phoneservice.vendor.example/faq/de.html", shadowOf(web).getLastLoadedUrl());
        assertTrue("an allowed domain", web.getSettings().getJavaScriptEnabled());
        assertEquals("Common problems", page.getActionBar().getTitle());
    }

    @Test
    public void aMissingAddressPageOrNumberIsToldAndTheConfigurationFetchedAgain() throws Exception {
        // This launch leaves the mail, FAQ and hotline cells without data; the first await lets
        // the activity's initial fetch write the tip key.
        HelpCenterActivity main = open(HelpCenterActivity.class, chosen(5, 44, 1));
        await(() -> area().contains("tip"));
        // The tip key is removed before each tap, so each await proves that a new fetch ran; a tap
        // on tags 1 to 3 must start nothing and show the in-progress toast.
        for (int tag = 1; tag <= 3; tag++) {
            area().edit().remove("tip").commit();
            assertNull(tap(main, cell(main, tag)));
            assertEquals(app().getString(R.string.operation_doing_ing), ShadowToast.getTextOfLatestToast());
            await(() -> area().contains("tip"));
        }
    }

    @Test
    public void theSystemUpdateRowShowsItsDotAndOpensTheUpdateScreen() throws Exception {
        // An applied update whose screen has not been entered yet makes the last row show its dot;
        // opening the update screen hides the dot, as the second getView shows.
        RomPrefs.setHasApply(true);
        RomPrefs.setHaveEnter(false);
        HelpCenterActivity main = configured(1);
        ListView rows = list(main);
        // The update row is the adapter's last position, count - 1; getView with a null convert
        // view builds a fresh row each time, so the row reflects the current state.
        int last = rows.getAdapter().getCount() - 1;
        assertEquals(View.VISIBLE, rows.getAdapter().getView(last, null, rows).findViewById(R.id.item_icon).getVisibility());
        rows.performItemClick(null, last, last);
        assertEquals(UpdateApplyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, rows.getAdapter().getView(last, null, rows).findViewById(R.id.item_icon).getVisibility());

        // With an IMEI the row is dimmed and opens nothing.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        // The second activity reuses last from the first screen, so both lists must have the same
        // count.
        app().getSharedPreferences("main_settings", 0).edit().putBoolean("deviceRegistered", true).commit();
        HelpCenterActivity withImei = open(HelpCenterActivity.class, new Intent().putExtra("from", "test"));
        ListView dimmed = list(withImei);
        // A dimmed row has alpha 0.3 on its text, compared with a tolerance of 0.01.
        assertEquals(0.3f, dimmed.getAdapter().getView(last, null, dimmed).findViewById(R.id.item_txt).getAlpha(), 0.01f);
        dimmed.performItemClick(null, last, last);
        assertNull(shadowOf(withImei).getNextStartedActivity());
    }
}
