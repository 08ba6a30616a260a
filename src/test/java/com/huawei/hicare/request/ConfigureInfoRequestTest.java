/*
 * Runs StationInfoTask and ConfigureInfoRequest synchronously against StubServer and reads the
 * last Message each posts to a main-looper handler. StationInfoTask fills the AbroadInfo's site
 * fields, and ConfigureInfoRequest takes the site from the icon field. AreaDataStore must then
 * carry the fetched fields through a save and load, and the forum's domain must pass Utils'
 * whitelist check.
 */
package com.huawei.hicare.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.AbroadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The site and configuration requests the main screen runs, against the stand-in server, with the
 * message codes its handler acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureInfoRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<Message>();
    /**
     * Each message is copied with Message.obtain because the looper recycles the original once
     * handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Runs the request on the test thread, then drains the main looper so posted replies reach the
     * handler. Only the last reply is returned, and a request that posts nothing makes replies.get
     * throw.
     */
    private Message lastReply(Runnable request) {
        replies.clear();
        request.run();
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(replies.size() - 1);
    }

    /**
     * The site goes into the icon field, where ConfigureInfoRequest reads it. StationInfoTask
     * fills that field itself, so its tests pass null.
     */
    private static AbroadInfo country(int code, String site) {
        AbroadInfo info = new AbroadInfo();
        info.setCode(code);
        info.setIcon(site);
        return info;
    }

    @Test
    public void siteOfTheChosenCountry() {
        AbroadInfo info = country(49, null);
        Message reply = lastReply(new StationInfoTask(handler, info, context));
        assertEquals(13, reply.what);
        assertEquals(49, reply.arg1);
        // StationInfoTask keeps the site twice: bare in the icon field and with its scheme as the
        // server URL.
        assertEquals("the service URL is kept without its scheme", "phoneservice.vendor.example/", info.getIcon());
        assertEquals("https://phoneservice.vendor.example/", info.getServerUrl());
        assertEquals("Vendor", info.getNote());
        assertEquals("a country the site does not serve", 11,
                lastReply(new StationInfoTask(handler, country(27, null), context)).what);
    }

    @Test
    public void configurationIsFetchedStoredAndReadBack() throws Exception {
        AbroadInfo info = country(49, "phoneservice.vendor.example/");
        Message reply = lastReply(new ConfigureInfoRequest(handler, info, context));
        assertEquals(23, reply.what);
        assertEquals(49, reply.arg1);
        assertEquals("0800-1234567/0800-7654321", info.getHotline());
        assertEquals("support-de@vendor.example", info.getLink());
        assertEquals("https://phoneservice.vendor.example/faq/de.html", info.getContent());
        assertEquals("true", info.getCartOpen());
        assertEquals(3, new JSONArray(info.getTip()).length());
        assertEquals("the device's language where the country offers it", "en", info.getLanguage());

        // The fetched info is saved, then loaded into a fresh AbroadInfo, so each compared field
        // must survive the preferences round trip. The whitelist checks that follow show the forum
        // host is admitted and others are not.
        AreaDataStore.saveAbroadInfo(context, info);
        AbroadInfo stored = new AbroadInfo();
        AreaDataStore.loadAbroadInfo(context, stored);
        assertEquals(49, stored.getCountryCode());
        assertEquals(info.getServerUrl(), stored.getServerUrl());
        assertEquals(info.getHotline(), stored.getHotline());
        assertEquals(info.getForumJson(), stored.getForumJson());
        assertEquals("phoneservice.vendor.example/", AreaDataStore.getServiceUrl(context));
        assertTrue(Utils.isDomainAllowed("https://forum.vendor.example/de/"));
        assertFalse(Utils.isDomainAllowed("https://elsewhere.example/"));
    }

    @Test
    public void configurationFailures() {
        assertEquals("a country the site refuses", 21,
                lastReply(new ConfigureInfoRequest(handler, country(27, "phoneservice.vendor.example/"), context)).what);
        // Port 1 on localhost has nothing listening, so this case gives 22, unlike the 21 that the
        // server's refusal of country 27 gives.
        assertEquals("a site that cannot be reached", 22,
                lastReply(new ConfigureInfoRequest(handler, country(49, "localhost:1/"), context)).what);
    }
}
