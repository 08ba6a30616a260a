/*
 * Runs the service-centre screens against StubServer, which is started once per class; before each
 * test, site() points the stored service URL at that server and grants phone-state permission.
 * Requests run on a real thread through OutletRequestTask and post their answer to a main-looper
 * handler, so await alternates short sleeps with idling the main looper until its condition holds.
 * storeAreaData replays the city-then-province fetch and stores both lists together with their
 * flags, which the description screen then reads. The items and row helpers turn adapters and list
 * rows into strings for comparison, and search reaches the postal search screen through
 * CenterServiceMain's first row.
 */
package com.huawei.hicare.ui.centerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hicare.R;
import com.huawei.hicare.data.config.ServerConfig;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.request.BaseRequest;
import com.huawei.hicare.request.CityRequest;
import com.huawei.hicare.request.OutletRequestTask;
import com.huawei.hicare.request.ProvinceRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

// The JDK's own TLS serves the stand-in server; Robolectric's Conscrypt provider breaks it.
@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {
    /**
     * The Robolectric application of the current test, whose preferences site() and the tests
     * write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void site() {
        // Written again before each test because the failure test and the HTML test point the URL
        // elsewhere partway through.
        app.getSharedPreferences("abraod_record", 0).edit()
                .putString("phoneserviceUrl", StubServer.HOST + "/").putString("language", "en").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Idles the main looper until the condition holds (at most about 10 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of a 50 ms sleep plus 50 ms of looper time: the sleep gives the
        // background thread time to work, and the idle delivers the messages and timers it posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks the condition one last time, so a condition that never held fails here instead of
        // returning silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sets the request's URL to the server URL plus path, along with country and English, builds
     * its parameters, then runs OutletRequestTask on a new thread and returns the first message it
     * posts.
     */
    static Message run(BaseRequest request, String path, int what, int country) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        request.setUrl(ServerConfig.getServerUrl(ctx) + path);
        request.setCountryCode(country);
        request.setLanguage("en");
        request.buildParams();
        List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles the original after handleMessage
                // returns, which would clear the fields read later.
                got.add(Message.obtain(msg));
            }
        };
        new Thread(new OutletRequestTask(handler, what, request, ctx, country)).start();
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** The area-data flow as HelpCenterActivity and AreaDataParseHandler run it. */
    static void storeAreaData(int country) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CityRequest cities = new CityRequest(ctx);
        // The city answer must come back with what 32 and the requested country in arg1; its XML
        // body in obj is parsed into the request before anything is stored.
        Message answer = run(cities, "osgOvs/citygetAction.htm", 32, country);
        assertEquals(32, answer.what);
        assertEquals(country, answer.arg1);
        cities.parseXml((String) answer.obj);
        // Preferences are loaded before any flag is saved, and each flag is set just before its
        // list is stored: cities first, then provinces.
        ConfigPrefs.load();
        ConfigPrefs.saveFlag("city", "city", true);
        AreaDataStore.storeCities(ctx, cities);
        ProvinceRequest provinces = new ProvinceRequest(ctx);
        // The province answer must carry what 33; unlike the city answer, its arg1 is not checked.
        answer = run(provinces, "osgOvs/provgetAction.htm", 33, country);
        assertEquals(33, answer.what);
        provinces.parseXml((String) answer.obj);
        ConfigPrefs.saveFlag("pro", "pro", true);
        AreaDataStore.storeProvinces(ctx, provinces);
    }

    /**
     * Joins the items with commas and none before the first, so two items give "Ontario,Quebec"
     * and an empty adapter gives an empty string.
     */
    static String items(Adapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(adapter.getItem(i));
        }
        return sb.toString();
    }

    /**
     * Builds a fresh row view and joins four of its text fields with "|" in this order: first
     * line, second title, third line, second line, which is the order the expected strings follow.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.first_line)).getText() + "|"
                + ((TextView) row.findViewById(R.id.second_title_field)).getText() + "|"
                + ((TextView) row.findViewById(R.id.thirdLine)).getText() + "|"
                + ((TextView) row.findViewById(R.id.secondLine)).getText();
    }

    @Test
    public void areaDataFromTheServerIsWhatTheDescriptionScreenShows() throws Exception {
        // Country 124's stored data yields two provinces and two cities; the screen counts as
        // ready once its outlet list has an adapter.
        storeAreaData(124);
        CenterServiceDescriptionActivity screen = Robolectric.buildActivity(CenterServiceDescriptionActivity.class).setup().get();
        await(() -> screen.serviceListView.getAdapter() != null);
        assertEquals("Ontario,Quebec", items(screen.provinceSpinner.getAdapter()));
        assertEquals("Toronto,Ottawa", items(screen.citySpinner.getAdapter()));
        assertTrue(screen.provinceSpinner.isEnabled() && screen.citySpinner.isEnabled());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
        assertEquals("the first city's outlets", 2, screen.serviceListView.getAdapter().getCount());
    }

    @Test
    public void choosingProvinceAndCityListsItsOutlets() throws Exception {
        storeAreaData(124);
        CenterServiceDescriptionActivity screen = Robolectric.buildActivity(CenterServiceDescriptionActivity.class).setup().get();
        await(() -> screen.serviceListView.getAdapter() != null);
        // Choosing the second province reloads both the city spinner and the outlet list
        // asynchronously, so the await waits for both together.
        screen.provinceSpinner.setSelection(1);
        await(() -> "Montreal,Quebec City".equals(items(screen.citySpinner.getAdapter()))
                && screen.serviceListView.getAdapter().getCount() == 1);
        assertEquals("Montreal Service Centre|Mon-Sat 9:00-18:00|Address: 1000 Rue Sainte-Catherine Ouest|Hotline: 5145550101",
                row(screen.serviceListView, 0));
        // Changing only the city replaces the outlet rows; the wait is on the first row's title
        // because the row count stays at 1.
        screen.citySpinner.setSelection(1);
        await(() -> row(screen.serviceListView, 0).startsWith("Quebec City Repair Point|"));
        assertEquals(1, screen.serviceListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.serviceListView.getVisibility());
    }

    @Test
    public void aFailedOutletRequestShowsTheFailedView() throws Exception {
        storeAreaData(124);
        CenterServiceDescriptionActivity screen = Robolectric.buildActivity(CenterServiceDescriptionActivity.class).setup().get();
        await(() -> screen.serviceListView.getAdapter() != null);
        // nothing listens on port 1
        app.getSharedPreferences("abraod_record", 0).edit().putString("phoneserviceUrl", StubServer.HOST + ":1/").commit();
        // The new URL takes effect only on the next request; choosing another city sends one, and
        // its failure must show the failed view inside the still-visible content layout while the
        // list is hidden.
        screen.citySpinner.setSelection(1);
        await(() -> screen.loadFailedLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.serviceListView.getVisibility());
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());
    }

    @Test
    public void aRowDialsItsNumberOrAsksWhichOne() throws Exception {
        // Searching for M returns a row with one hotline number and a row with two.
        CenterServiceSearchByPostalActivity screen = search("M");
        await(() -> screen.resultListView.getVisibility() == View.VISIBLE);
        assertEquals("Downtown Toronto Service Centre|Mon-Fri 9:00-18:00|Address: 100 King Street West|Hotline: 4165550101",
                row(screen.resultListView, 0));
        // Clicking the first view of a row with one number dials it at once; for the second row, a
        // dialog lists its two numbers, and choosing index 1 dials the second of them.
        screen.resultListView.getAdapter().getView(0, null, screen.resultListView).findViewById(R.id.first).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4165550101", dial.getDataString());

        screen.resultListView.getAdapter().getView(1, null, screen.resultListView).findViewById(R.id.first).performClick();
        assertNull("several numbers: nothing dialled yet", shadowOf(screen).getNextStartedActivity());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(1);
        assertEquals("tel:4165550103", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * The intent started by CenterServiceMain's first row must name the postal search screen, and
     * that same intent is used to build the screen before the code is typed and search is pressed.
     */
    private CenterServiceSearchByPostalActivity search(String code) {
        CenterServiceMain main = Robolectric.buildActivity(CenterServiceMain.class).setup().get();
        ListView rows = main.findViewById(R.id.LinearLayout10);
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CenterServiceSearchByPostalActivity.class.getName(), open.getComponent().getClassName());
        CenterServiceSearchByPostalActivity screen = Robolectric.buildActivity(CenterServiceSearchByPostalActivity.class, open).setup().get();
        screen.searchInput.setText(code);
        screen.findViewById(R.id.search_button).performClick();
        return screen;
    }

    @Test
    public void postalSearchListsMatchesOrSaysNone() throws Exception {
        // The code is given in lowercase with a space, and it still matches exactly one outlet.
        CenterServiceSearchByPostalActivity screen = search("k1p 5j2");
        await(() -> screen.resultListView.getVisibility() == View.VISIBLE);
        assertEquals(1, screen.centerList.size());
        assertTrue(row(screen.resultListView, 0).startsWith("Ottawa Service Centre|"));
        assertEquals(View.GONE, screen.noResultLayout.getVisibility());

        // Pressing Enter in the input starts a search just as the button does; a code with no
        // matches shows the no-result view and hides the list.
        screen.searchInput.setText("Z9Z");
        screen.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> screen.noResultLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.resultListView.getVisibility());

        // The clear button is visible while the input has text; clearing empties the input and
        // hides both the button and the result layout.
        assertEquals(View.VISIBLE, screen.clearButton.getVisibility());
        screen.clearButton.performClick();
        assertEquals("", screen.searchInput.getText().toString());
        assertEquals(View.GONE, screen.clearButton.getVisibility());
        assertEquals(View.GONE, screen.resultLayout.getVisibility());
        // Pressing search with empty input, even after the looper has idled, must leave
        // isSearching false and the results hidden.
        screen.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("an empty code searches nothing", screen.isSearching);
        assertEquals(View.GONE, screen.resultLayout.getVisibility());
    }

    @Test
    public void anAnswerThatIsNoOutletListEndsTheSearch() throws Exception {
        // The service URL names a manual page, so the search is answered with HTML.
        app.getSharedPreferences("abraod_record", 0).edit()
                .putString("phoneserviceUrl", StubServer.HOST + "/manual/en/camera/photos.html?").commit();
        // Even an HTML answer must end the search: the progress view is hidden and the no-result
        // view is shown.
        CenterServiceSearchByPostalActivity screen = search("M");
        await(() -> screen.progressLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.noResultLayout.getVisibility());
        assertEquals(View.GONE, screen.resultListView.getVisibility());
    }

    @Test
    public void descriptionScreenWaitsForTheAreaData() throws Exception {
        // With no area data stored, the screen shows a dialog; after ten seconds of looper time it
        // gives up, showing the failed and network-error views, hiding the content and dismissing
        // the dialog.
        CenterServiceDescriptionActivity never = Robolectric.buildActivity(CenterServiceDescriptionActivity.class).setup().get();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, never.loadFailedLayout.getVisibility());
        assertEquals(View.VISIBLE, never.networkErrorLayout.getVisibility());
        assertEquals(View.GONE, never.contentLayout.getVisibility());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

        // A second screen waits with its province spinner disabled and the loading view shown;
        // storing country 49's data during that wait fills both spinners once the looper runs, and
        // the outlet list loads after that.
        CenterServiceDescriptionActivity late = Robolectric.buildActivity(CenterServiceDescriptionActivity.class).setup().get();
        assertFalse(late.provinceSpinner.isEnabled());
        assertEquals(View.VISIBLE, late.loadingLayout.getVisibility());
        storeAreaData(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Bavaria", items(late.provinceSpinner.getAdapter()));
        assertEquals("Munich", items(late.citySpinner.getAdapter()));
        assertEquals(View.GONE, late.loadingLayout.getVisibility());
        assertEquals(View.GONE, late.loadFailedLayout.getVisibility());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        await(() -> late.serviceListView.getAdapter() != null);
        assertTrue(row(late.serviceListView, 0).startsWith("Munich Service Centre|"));
    }
}
