/*
 * Runs MemberFragment inside a bare FragmentActivity against a stub server, with the device id
 * chosen per test. It follows the member tab through sign-in, status display, activation, upgrade
 * and error dialogs, network changes and account removal. setUp grants the phone-state permission,
 * installs the account app package, points the service URL at the stub and cancels any request
 * still running. tearDown takes every started activity to destroy and clears the signed-in
 * account. The helpers open the tab, start whatever activity a screen fired next, and run the main
 * looper until a condition holds.
 */
package com.huawei.membercenter.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hicare.R;
import com.huawei.membercenter.account.login.LoginCallback;
import com.huawei.membercenter.account.state.AccountState;
import com.huawei.membercenter.modules.mmrd.ActivateMemberActivity;
import com.huawei.membercenter.modules.mmrd.DialogActivity;
import com.huawei.membercenter.modules.mmrd.MemberRightsIntroActivity;
import com.huawei.membercenter.modules.status.MemberStatusManager;
import com.huawei.membercenter.prefs.AccountPrefs;
import com.huawei.membercenter.prefs.MemberPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The member tab hosted as the main screen's pager hosts it: a MemberFragment made with no
 * arguments and added to a FragmentActivity's container.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
    /**
     * enterSignIn hands this account to the account app, and its name is what a signed-in tab
     * shows as its title.
     */
    private static final CloudAccount ACCOUNT = new CloudAccount("member@example.com", "20080001", "");
    /**
     * Every controller made by start() is kept here so that tearDown can take each one through
     * pause, stop and destroy. This includes the host activities built by open().
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private Application app;
    /**
     * Root view of the tab opened most recently. Opening a second tab in the same test replaces
     * it, so text() and shown() always read the latest tab.
     */
    private View tab;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the device id set in open() can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A package is installed under the name CloudAccount.ACCOUNT_APP, so the account app is
        // found on the device.
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = CloudAccount.ACCOUNT_APP;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        serviceUrl(StubServer.HOST + "/");
        // Set before every test so that each tab opens in the same state for this flag.
        MemberPrefs.setFirstInto(false);
        // A request an earlier test left running answers to that test's looper, which is gone.
        MemberStatusManager.getInstance().cancelRequest();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Each activity is taken through pause, stop and destroy in order, so the activities
            // of one test do not go on running into the next.
            screen.pause().stop().destroy();
        }
        // Clearing the sign-in account and removing the account undo signIn(), and
        // AccountState.clear() drops the state kept between tests.
        CloudAccount.enterSignIn(null);
        CloudAccount.removeAccount(app);
        AccountState.clear();
    }

    private void serviceUrl(String url) {
        // Mode 0 is MODE_PRIVATE. Some tests change this URL mid-run, to send the next request to
        // port 1 where nothing listens, and then set it back.
        app.getSharedPreferences("abraod_record", 0).edit().putString("phoneserviceUrl", url).commit();
    }

    private void signIn() {
        // enterSignIn sets what the account app will hand back, and login then signs in with it,
        // so the tab opens already signed in.
        CloudAccount.enterSignIn(ACCOUNT);
        CloudAccount.login(app, false, new LoginCallback());
    }

    /** Opens the tab on the device with this id, the way a FragmentPagerAdapter adds a page. */
    private FragmentActivity open(String deviceId) throws Exception {
        // The device id in slot 1 is what sets the tests apart: the expected records differ for
        // each id used.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(1, deviceId);
        ActivityController<FragmentActivity> host = start(FragmentActivity.class, null);
        FrameLayout pager = new FrameLayout(host.get());
        // The generated id gives the container a unique id that the fragment transaction can
        // target.
        pager.setId(View.generateViewId());
        host.get().setContentView(pager);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(pager.getId(), new MemberFragment(), "android:switcher:" + pager.getId() + ":3").commitNow();
        // Once commitNow has returned, the fragment's view is the first child of the container.
        tab = pager.getChildAt(0);
        // Lets the tab's first request and its answer be handled before the caller reads any view.
        idle();
        return host.get();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity is visible and its views
        // are laid out.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the fired intent is for some other activity, before anything is started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    /** The dialog that the tab's expiry action opens once the record offers an upgrade. */
    private DialogActivity expiryDialog(FragmentActivity host) throws Exception {
        // The detail title reads Upgrade available only once the record that offers an upgrade has
        // been shown, so the click below is not made too early.
        await(() -> "Upgrade available".equals(text(R.id.detail_title)));
        tab.findViewById(R.id.expire_action).performClick();
        idle();
        return next(host, DialogActivity.class);
    }

    private static void idle() throws Exception {
        // An always-true condition still makes await run four idle rounds, which is enough for
        // posted work to settle.
        await(() -> true);
    }

    /** Runs the main looper (a few rounds at least) until done holds, for up to ~15 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 100 passes, each running 100 ms of looper time and sleeping 50 ms of real time,
        // so about 15 s in total.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only from i = 3 on, so even a condition that already holds
            // waits for four idle rounds.
            if (i > 2 && done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // After the last pass the condition is checked once more, so a timeout fails with a
        // message instead of returning without notice.
        assertTrue("timed out", done.call());
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return tab.findViewById(id).getVisibility();
    }

    @Test
    public void signedOutTabSignsInThroughTheAccountApp() throws Exception {
        open("860000000000001");
        assertEquals("Sign in", text(R.id.text_title));
        tab.findViewById(R.id.action_view).performClick();
        // No account has been handed to the account app yet, so this click must leave the tab
        // signed out.
        idle();
        assertEquals("nobody signed in on the account app", "Sign in", text(R.id.text_title));

        // With an account now available, the same click signs in. The subtitle then shows the Gold
        // level, and MemberPrefs stores level 2.
        CloudAccount.enterSignIn(ACCOUNT);
        tab.findViewById(R.id.action_view).performClick();
        await(() -> text(R.id.text_subtitle).startsWith("Gold ("));
        assertEquals("member@example.com", text(R.id.text_title));
        assertEquals(View.VISIBLE, shown(R.id.badge));
        assertEquals("Subscription", text(R.id.detail_title));
        assertEquals(2, MemberPrefs.getMemberLevel());
    }

    @Test
    public void cardCountsDaysAndExpiredStatusHidesLevelUntilRenewed() throws Exception {
        signIn();
        open("860000000000002");
        // 2099-03-01 12:30 to 03-21 08:00 is 19 days and 19.5 hours, read in 24-hour time.
        await(() -> "Gold membership for 19 days".equals(text(R.id.member_card_text)));
        assertEquals(View.VISIBLE, shown(R.id.layout_member_card_parent));
        assertEquals(View.VISIBLE, shown(R.id.vip_badge));

        // A second tab for another device id replaces tab. With this record's expired status, the
        // subtitle, VIP badge and detail view are hidden. The assertion message ties the missing
        // card to a period of a year.
        open("860000000000003");
        await(() -> shown(R.id.text_subtitle) == View.GONE);
        assertEquals(View.GONE, shown(R.id.vip_badge));
        assertEquals(View.GONE, shown(R.id.account_detail_view));
        assertEquals("a year's period is no day count", View.GONE, shown(R.id.layout_member_card_parent));

        // Back online with the membership renewed, the same tab shows the level again.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(1, "860000000000002");
        // The connectivity broadcast makes the tab that is already open ask again, now with the
        // first device id, so it shows the level and the 19-day card again without being reopened.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "Gold membership for 19 days".equals(text(R.id.member_card_text)));
        assertEquals(View.VISIBLE, shown(R.id.text_subtitle));
        assertTrue(text(R.id.text_subtitle).startsWith("Gold ("));
    }

    @Test
    public void activationScreensActivateAndTheTabShowsTheNewLevel() throws Exception {
        signIn();
        FragmentActivity host = open("860000000000004");
        await(() -> "Upgrade available".equals(text(R.id.detail_title)));
        // Once the record offers an upgrade, the action opens ActivateMemberActivity.
        tab.findViewById(R.id.action_view).performClick();
        idle();

        ActivateMemberActivity activate = next(host, ActivateMemberActivity.class);
        View confirm = activate.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the agreement checkbox is ticked, and one click on the box
        // enables it.
        assertFalse(confirm.isEnabled());
        activate.findViewById(R.id.agreement_checkbox).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        MemberRightsIntroActivity intro = next(activate, MemberRightsIntroActivity.class);
        ViewGroup benefits = intro.findViewById(R.id.benefit_list);
        // The intro lists four benefits, and the first and last are checked by their text.
        assertEquals(4, benefits.getChildCount());
        assertEquals("Free screen check", ((TextView) benefits.getChildAt(0)).getText().toString());
        assertEquals("Shorter waiting times.", ((TextView) benefits.getChildAt(3)).getText().toString());
        intro.findViewById(R.id.btn_intro_confirm).performClick();
        assertTrue(intro.isFinishing());

        // After the intro finishes, the tab that is still open picks up the new level without
        // being reopened, and MemberPrefs holds 2.
        await(() -> text(R.id.text_subtitle).startsWith("Gold"));
        assertEquals(2, MemberPrefs.getMemberLevel());
    }

    @Test
    public void upgradeAndCannotActivateOpenTheirDialogs() throws Exception {
        signIn();
        FragmentActivity host = open("860000000000005");
        // The upgrade dialog shows Upgrade to Gold with two bonus rows. Its retry button carries
        // out the upgrade, which the tab then shows.
        DialogActivity upgrade = expiryDialog(host);
        assertEquals("Upgrade to Gold", ((TextView) upgrade.findViewById(R.id.network_title)).getText().toString());
        assertEquals(2, ((ViewGroup) upgrade.findViewById(R.id.bonusLayout)).getChildCount());
        upgrade.findViewById(R.id.btn_retry).performClick();
        await(() -> text(R.id.text_subtitle).startsWith("Gold"));

        // For this device the action shows an alert with the upgrading message instead of starting
        // an activity.
        open("860000000000006");
        await(() -> "Upgrade available".equals(text(R.id.detail_title)));
        tab.findViewById(R.id.action_view).performClick();
        idle();
        assertEquals(app.getString(R.string.mmrd_account_upgrading_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void networkFailureOpensErrorDialogWhoseRetryTriesAgain() throws Exception {
        signIn();
        FragmentActivity host = open("860000000000007");
        DialogActivity activate = expiryDialog(host);
        // Nothing listens on port 1, so the retry's request fails, and the host is expected to
        // start an error DialogActivity.
        serviceUrl(StubServer.HOST + ":1/");
        activate.findViewById(R.id.btn_retry).performClick();
        // The await uses peek so that the intent is left in place for next() to read and start.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);

        DialogActivity error = next(host, DialogActivity.class);
        assertEquals("Network error", ((TextView) error.findViewById(R.id.error_title)).getText().toString());
        // The URL is restored before the retry, so the second attempt reaches the stub. The error
        // dialog finishes, and the tab's subtitle becomes Popular.
        serviceUrl(StubServer.HOST + "/");
        error.findViewById(R.id.error_retry).performClick();
        assertTrue(error.isFinishing());
        await(() -> text(R.id.text_subtitle).startsWith("Popular"));
    }

    @Test
    public void dialogClosesWhenTheNetworkGoes() throws Exception {
        signIn();
        FragmentActivity host = open("860000000000005");
        DialogActivity upgrade = expiryDialog(host);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A broadcast sent while still connected must leave the dialog open.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse("still connected", upgrade.isFinishing());
        // Only after the active network is cleared does the next broadcast finish the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The network is put back for whatever runs next. The finish being checked already
        // happened during the idle above.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void removedAccountClearsTheAccountState() throws Exception {
        signIn();
        open("860000000000001");
        await(() -> "member@example.com".equals(text(R.id.text_title)));

        // Removing the account resets the tab to Sign in, clears AccountState and sets the stored
        // user id to the string 0.
        CloudAccount.removeAccount(app);
        await(() -> "Sign in".equals(text(R.id.text_title)));
        assertNull(AccountState.getAccount());
        assertEquals("0", AccountPrefs.getInstance().getUserId());
    }
}
