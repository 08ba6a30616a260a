/*
 * Drives HelpCenterActivity through its launch routes, tabs, permission request, handler messages
 * and back key, with StubServer answering the site and configuration requests. State is shared
 * through the abraod_record preferences read by area(), through PreferencesDataStore and through
 * the static HelpCenterActivity.fragments list. Each test therefore seeds what it needs, with
 * chosen() or direct edits, before opening a screen. The static helpers are package-visible for
 * use from another test class. After every test, settle() waits for ManualManager's background
 * work to end.
 */
package com.huawei.hicare.ui;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.data.store.PreferencesDataStore;
import com.huawei.hicare.model.ManualThreads;
import com.huawei.hicare.ui.centerService.CenterServiceDescriptionActivity;
import com.huawei.hicare.ui.centerService.CenterServiceMain;
import com.huawei.hicare.ui.firstguide.FirstguideActivity;
import com.huawei.hicare.ui.hotline.HotlineActivity;
import com.huawei.hicare.ui.manager.HelpManager;
import com.huawei.hicare.ui.selectCountry.SelectCountryActivity;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The launcher's routes, its tabs and its handler's message codes, with the stand-in server. The
 * service tab's jobs are in ServiceFragmentTest, which shares the helpers here.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void settle() throws InterruptedException {
        ManualThreads.awaitIdle();
    }

    /**
     * Each round advances the main looper's clock 100 ms and sleeps 100 ms, so both delayed
     * messages and background threads make progress. After 100 rounds (about 10 s of wall time)
     * the final assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible, so any routing
        // done in those steps has happened on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the finished one handed on to. */
    static Intent next(Activity screen) {
        // Asserting isFinishing first makes a route that keeps the screen open fail here, rather
        // than on a missing intent later.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    static SharedPreferences area() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("abraod_record", 0);
    }

    /** A chosen country with the phone permission granted, the tab shown last, a launch after it. */
    static Intent chosen(int countryId, int country, int tab) {
        // Granting the permission first keeps the launch from stopping at the permission request,
        // as it does in the first-launch test.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        AreaDataStore.saveSelectedCountry(app(), countryId, country);
        PreferencesDataStore.saveLastTab(tab);
        return new Intent().putExtra("from", "test");
    }

    /** The main screen of Germany on the given tab once its site and configuration are in. */
    static HelpCenterActivity configured(int tab) throws InterruptedException {
        HelpCenterActivity main = open(HelpCenterActivity.class, chosen(1, 49, tab));
        // The tip key appears in the area preferences only after the configuration reply is
        // handled, so it marks that both requests are done.
        await(() -> area().contains("tip"));
        return main;
    }

    /** A frame of the display: the pager's scroll moves on only when the screen is drawn. */
    static boolean frame(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // Returns true so it can lead an && chain inside an await() condition.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static List<String> rows(ServiceFragment tab) {
        List<String> titles = new ArrayList<String>();
        // A null adapter gives an empty list, so await() can poll before the service tab has
        // loaded anything.
        for (int i = 0; tab.adapter != null && i < tab.adapter.getCount(); i++) {
            titles.add(((ServiceItem) tab.adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    static void send(HelpCenterActivity main, int what, int country) {
        // The message is built on the activity's own requestHandler with the country in arg1, and
        // the looper is drained so it is handled before send returns.
        Message msg = main.requestHandler.obtainMessage(what);
        msg.arg1 = country;
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchGoesThroughGuideAndCountryToTheTabsWithTheConfiguredTips() throws Exception {
        // Even on a first launch, the saved last tab 1 is the one selected once the tabs appear.
        PreferencesDataStore.saveLastTab(1);
        Intent icon = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher intent leads to the guide, its start button to the country list, and the
        // first country to the main screen. Each hop checks the intent the finishing screen
        // started.
        Intent guide = next(open(HelpCenterActivity.class, icon));
        assertEquals(FirstguideActivity.class.getName(), guide.getComponent().getClassName());
        FirstguideActivity first = open(FirstguideActivity.class, guide);
        first.findViewById(R.id.firstguide_start).performClick();
        Intent select = next(open(HelpCenterActivity.class, next(first)));
        assertEquals(SelectCountryActivity.class.getName(), select.getComponent().getClassName());
        SelectCountryActivity countries = open(SelectCountryActivity.class, select);
        ListView list = countries.findViewById(R.id.country_list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        HelpCenterActivity main = open(HelpCenterActivity.class, next(countries));
        assertEquals(READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        // Robolectric does not answer the permission request itself, so the result is delivered by
        // hand with code 4097 after granting.
        main.onRequestPermissionsResult(4097, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});

        // Polls until the service tab lists four rows, which requires both server replies.
        await(() -> rows(main.serviceFragment).size() == 4);
        assertEquals("[Feedback, Common issues, Video tutorials, System update beta]", rows(main.serviceFragment).toString());
        assertEquals(4, main.actionBar.getTabCount());
        assertEquals(1, main.actionBar.getSelectedNavigationIndex());
        assertEquals("the configuration is stored", "0800-1234567/0800-7654321", area().getString("hotline", null));
        assertFalse(PreferencesDataStore.isFirstLaunch());
    }

    @Test
    public void aSelectedTabGetsItsFragmentAndComesBackOnTheNextLaunch() throws Exception {
        ActivityController<HelpCenterActivity> first = Robolectric.buildActivity(HelpCenterActivity.class,
                chosen(1, 49, 1)).setup();
        HelpCenterActivity main = first.get();
        // Only the selected tab holds its real fragment; the other slots of the static list keep
        // plain Fragment objects.
        assertTrue(HelpCenterActivity.fragments.get(1) instanceof ServiceFragment);
        assertEquals("a placeholder", Fragment.class, HelpCenterActivity.fragments.get(2).getClass());

        main.actionBar.selectTab(main.actionBar.getTabAt(2));
        // frame() runs first in each round so the pager can scroll to tab 2 and add the
        // ForumFragment.
        await(() -> frame(main) && main.forumFragment != null && main.forumFragment.isAdded());
        assertSame("the forum list is in the pager", main.findViewById(R.id.fragmentsPager),
                main.forumFragment.getView().getParent());
        first.pause().stop();

        // This launch seeds nothing, yet it opens on tab 2. Because fragments is static, slot 2
        // now holds a ForumFragment and slot 1 has gone back to a plain Fragment.
        HelpCenterActivity again = open(HelpCenterActivity.class, new Intent().putExtra("from", "test"));
        assertEquals(2, again.actionBar.getSelectedNavigationIndex());
        assertTrue(HelpCenterActivity.fragments.get(2) instanceof ForumFragment);
        assertEquals(Fragment.class, HelpCenterActivity.fragments.get(1).getClass());
    }

    @Test
    public void fromSettingsTheCountryIsChosenAgainAndAnUnservedOneIsToldSo() throws Exception {
        chosen(2, 33, 1);
        // isFromSetting "1" sends the screen straight to the country list, preselecting the stored
        // country code 33.
        Intent select = next(open(HelpCenterActivity.class, new Intent().putExtra("isFromSetting", "1")));
        assertEquals(SelectCountryActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("preselected", 33, select.getIntExtra("countryCode", 0));
        SelectCountryActivity countries = open(SelectCountryActivity.class, select);
        ListView list = countries.findViewById(R.id.country_list);
        // Row 2 is country 39, as the next assertion shows. The toast awaited has the same text
        // the handler shows for code 11 in repliesCountOnlyForTheChosenCountry.
        list.performItemClick(list.getChildAt(2), 2, 0);

        HelpCenterActivity main = open(HelpCenterActivity.class, next(countries));
        assertEquals(39, main.abroadInfo.getCountryCode());
        await(() -> ShadowToast.showedToast(app().getString(0x7f08017d)));
    }

    @Test
    public void quickActionsOpenServiceCentresOrTheHotline() throws Exception {
        Intent launch = chosen(1, 49, 1);
        // With cartOpen and a hotline stored and no area update pending, indexExtra routes
        // straight on: 0 to the service centres, 1 to the hotline screen with the number as
        // telInfo.
        area().edit().putString("cartOpen", "true").putString("hotline", "0800-1234567").commit();
        AreaDataStore.setAreaDataUpdateNeeded(app(), false);
        Intent centres = next(open(HelpCenterActivity.class, new Intent(launch).putExtra("indexExtra", 0)));
        assertEquals(CenterServiceMain.class.getName(), centres.getComponent().getClassName());
        Intent hotline = next(open(HelpCenterActivity.class, new Intent(launch).putExtra("indexExtra", 1)));
        assertEquals(HotlineActivity.class.getName(), hotline.getComponent().getClassName());
        assertEquals("0800-1234567", hotline.getStringExtra("telInfo"));
    }

    @Test
    public void launchRoutes() throws Exception {
        // On a fresh install the guide comes first whatever indexExtra asks for, and the extra
        // travels with it.
        Intent first = next(open(HelpCenterActivity.class, new Intent().putExtra("indexExtra", 1)));
        assertEquals("first launch", FirstguideActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("passed on", 1, first.getIntExtra("indexExtra", -1));
        // The range check requires a nine-digit id whose first digit is 1.
        long id = AreaDataStore.getRandomId(app());
        assertTrue("a random id is drawn", id >= 100000000L && id < 200000000L);

        Intent launch = new Intent().putExtra("from", "test");
        Intent none = next(open(HelpCenterActivity.class, launch));
        assertEquals("no country", SelectCountryActivity.class.getName(), none.getComponent().getClassName());
        assertFalse(none.hasExtra("countryCode"));
        // A country id and code with no stored configuration still count as invalid, so the list
        // opens with 49 preselected.
        area().edit().putInt("selectedCountryId", 1).putInt("countryCode", 49).commit();
        Intent invalid = next(open(HelpCenterActivity.class, launch));
        assertEquals("no valid country info", 49, invalid.getIntExtra("countryCode", 0));

        chosen(1, 49, 1);
        AreaDataStore.setAreaDataUpdateNeeded(app(), false);
        // With no cartOpen stored, index 0 leads to the description screen. With no hotline
        // stored, index 1 leaves the main screen open on its four tabs.
        Intent description = next(open(HelpCenterActivity.class, new Intent(launch).putExtra("indexExtra", 0)));
        assertEquals("centres without a cart", CenterServiceDescriptionActivity.class.getName(),
                description.getComponent().getClassName());
        HelpCenterActivity noHotline = open(HelpCenterActivity.class, new Intent(launch).putExtra("indexExtra", 1));
        assertFalse("no hotline: the tabs", noHotline.isFinishing());
        assertEquals(4, noHotline.actionBar.getTabCount());

        shadowOf(app()).denyPermissions(READ_PHONE_STATE);
        // The first-launch flag is set again so the final assertion shows that a denial leaves it
        // set, sending the next launch through the guide.
        PreferencesDataStore.setFirstLaunch(true);
        HelpCenterActivity denied = open(HelpCenterActivity.class, launch);
        denied.onRequestPermissionsResult(4097, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(app().getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        assertTrue("the guide shows again", PreferencesDataStore.isFirstLaunch());
    }

    @Test
    public void repliesCountOnlyForTheChosenCountry() throws Exception {
        HelpCenterActivity main = configured(1);
        // With tip removed, the checks below can tell whether a reply stored the configuration
        // again.
        area().edit().remove("tip").commit();
        int shown = ShadowToast.shownToastCount();
        // All five codes carry country 33 while 49 is chosen, so none of them may change the
        // toasts or the preferences.
        for (int what : new int[] {10, 11, 12, 23, 38}) {
            send(main, what, 33);
        }
        assertEquals("another country's replies are dropped", shown, ShadowToast.shownToastCount());
        assertFalse(area().contains("tip") || area().contains("loaded"));

        // For country 49, codes 10 and 12 show one toast text and 11 another; 38 sets loaded and
        // 23 stores the configuration again.
        send(main, 10, 49);
        assertEquals(app().getString(0x7f08017e), ShadowToast.getTextOfLatestToast());
        send(main, 11, 49);
        assertEquals(app().getString(0x7f08017d), ShadowToast.getTextOfLatestToast());
        send(main, 12, 49);
        assertEquals(app().getString(0x7f08017e), ShadowToast.getTextOfLatestToast());
        send(main, 38, 49);
        assertTrue(area().getBoolean("loaded", false));
        send(main, 23, 49);
        assertTrue("the configuration is stored", area().contains("tip"));
    }

    @Test
    public void aFailedSiteRequestIsToldOnce() throws Exception {
        HelpCenterActivity main = configured(1);
        int shown = ShadowToast.shownToastCount();
        // A phone whose trusted certificates lack the site's: the site request fails.
        String store = System.getProperty("javax.net.ssl.trustStore");
        // A trust store path that does not exist makes TLS handshakes in this JVM fail until the
        // old value is put back in finally.
        System.setProperty("javax.net.ssl.trustStore", "target/no-such-store");
        try {
            // Message 20 makes the activity send the site request again, and that request now
            // fails.
            send(main, 20, 49);
            await(() -> ShadowToast.shownToastCount() > shown);
            // After the first toast, another half second and a drained looper give any duplicate
            // toast time to appear before the count is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("javax.net.ssl.trustStore", store);
        }
        assertEquals("one toast for one failure", shown + 1, ShadowToast.shownToastCount());
        assertEquals(app().getString(0x7f08017e), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheAppAndAsksFirstDuringACall() throws Exception {
        HelpManager.getInstance().clearCache();
        area().edit().putString("phoneserviceUrl", "phoneservice.vendor.example/").commit();
        HelpCenterActivity main = configured(1);
        // Moves the looper clock past the set-up delay without real waiting, so the set-up and its
        // loading dialog have both finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("set up after 450 ms", HelpManager.getInstance().isStarted());
        assertFalse("its loading dialog came and went", main.loadingDialog.isShowing());
        assertEquals("the survey has the country", 49, UserSurveyInnitialCommom.getCountryCode(app()));
        assertEquals("phoneservice.vendor.example/", UserSurveyInnitialCommom.getURL(app()));

        // During an off-hook call, back opens an exit dialog: the negative button keeps the screen
        // and the positive one finishes it.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing() || exit.isShowing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        HelpCenterActivity again = open(HelpCenterActivity.class, new Intent().putExtra("from", "test"));
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("no call: at once", again.isFinishing());
    }

    @Test
    public void offlineLaunchSaysSoAndSendsNoRequest() throws Exception {
        // With no active network, the launch shows its toast at once and sends no request, so
        // after a one-second wait the note is still empty and no tip is stored.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HelpCenterActivity main = open(HelpCenterActivity.class, chosen(1, 49, 1));
        assertEquals(app().getString(0x7f080181), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no site answer", "", main.abroadInfo.getNote());
        assertNull(area().getString("tip", null));
    }
}
