/*
 * Drives ServerDistributionActivity against a local stub server. Each test stores a service URL
 * and country code in the preference file the screen reads, starts the screen, and runs the main
 * looper until the screen clears its progress dialog. The tests then compare the title and the
 * rows added to the server_info_layout container, and the toast shown for an unknown country or
 * for no network. A last test feeds parseResponse bad, rejected and good replies and checks the
 * number it returns.
 */
package com.huawei.hicare.ui.firstguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicare.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerDistributionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The stub server is started once for the whole class, before any screen is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Starts the screen for a chosen country, and waits for the answer when it asks. */
    private ServerDistributionActivity open(int countryCode) throws InterruptedException {
        // Both values are committed synchronously, before the activity below is built and reads
        // this file during setup.
        app.getSharedPreferences("abraod_record", Context.MODE_PRIVATE).edit()
                .putString("phoneserviceUrl", "phoneservice.vendor.example/").putInt("countryCode", countryCode).commit();
        ServerDistributionActivity screen = Robolectric.buildActivity(ServerDistributionActivity.class).setup().get();
        // Each round sleeps 100 ms and then runs the work posted to the main looper. This goes on
        // for at most 100 rounds, about 10 s, and stops as soon as the screen has set
        // progressDialog back to null.
        for (int i = 0; i < 100 && screen.progressDialog != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the dialog is still there after the loop, the test fails here rather than on a later,
        // less clear assert.
        assertNull("the progress dialog is gone", screen.progressDialog);
        return screen;
    }

    private static LinearLayout items(ServerDistributionActivity screen) {
        return screen.findViewById(R.id.server_info_layout);
    }

    @Test
    public void showsTheTitleAndOneLinePerItemOfTheCountry() throws Exception {
        ServerDistributionActivity screen = open(49);
        assertEquals("Your data in Germany is served from the European Union.",
                ((TextView) screen.findViewById(R.id.server_info_title)).getText().toString());
        LinearLayout items = items(screen);
        // Child 0 is the title line, so three items from the answer give a count of 4, and the
        // last item sits at index 3.
        assertEquals("the title and three items", 4, items.getChildCount());
        assertEquals("Member centre: Dublin data centre", ((TextView) items.getChildAt(3)).getText().toString());
    }

    @Test
    public void aCountryTheServerDoesNotKnowIsToldAndShowsNoItems() throws Exception {
        ServerDistributionActivity screen = open(44);
        assertEquals(app.getString(R.string.country_not_served), ShadowToast.getTextOfLatestToast());
        // Only the title line is left, so nothing was added for the country the server does not
        // know.
        assertEquals(1, items(screen).getChildCount());
    }

    @Test
    public void offlineTellsTheUserAndAsksNothing() throws Exception {
        // With a null active network the screen is expected to report that there is no connection
        // and send no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServerDistributionActivity screen = open(49);
        assertEquals(app.getString(R.string.phone_network_unusable), ShadowToast.getTextOfLatestToast());
        // Running the looper once more lets any late posted work happen before the rows are
        // counted, so a row added after the toast would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, items(screen).getChildCount());
    }

    @Test
    public void parseResponseResults() {
        // Built with new rather than through Robolectric, because parseResponse is called directly
        // and needs no layout or lifecycle.
        ServerDistributionActivity screen = new ServerDistributionActivity();
        // Null, empty, malformed JSON, a resCode that is not a number, and a success resCode with
        // no info list must all give 0.
        for (String bad : new String[] {null, "", "{not json", "{\"resCode\":\"x\"}", "{\"resCode\":\"0\",\"title\":\"t\"}"}) {
            assertEquals(bad, 0, screen.parseResponse(bad));
        }
        // A resCode of 1 on its own gives 1.
        assertEquals(1, screen.parseResponse("{\"resCode\":\"1\"}"));
        // A complete success gives 2 and also fills title and infoItems, which the next two
        // asserts read.
        assertEquals(2, screen.parseResponse("{\"resCode\":\"0\",\"title\":\"t\",\"info\":[\"a\",\"b\"]}"));
        assertEquals("t", screen.title);
        assertTrue(screen.infoItems.contains("b"));
    }
}
