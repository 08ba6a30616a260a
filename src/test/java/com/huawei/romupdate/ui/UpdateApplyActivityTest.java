/*
 * Robolectric tests for the update-apply screen and its beta sign-up form, run against StubServer,
 * where the device model set in open picks which answer the server gives. device() prepares every
 * test: it grants the phone-state permission, sets an IMEI and stores the service URL the screen's
 * check uses. Each activity is built through track, so closeScreens can tear all of them down
 * after the test. Results that arrive asynchronously are awaited with waitFor, which polls a
 * condition and drains the main looper between polls.
 */
package com.huawei.romupdate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hicare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubserver.RomEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateApplyActivityTest {
    /**
     * Holds every controller built in a test, including second screens and the beta form, so
     * closeScreens can end each one after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any test; the RomEndpoints answers the tests rely on
        // come from this server.
        StubServer.start();
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A non-null device id lets the check run; emptyDeviceIdEndsLoadingWithServiceError
        // replaces it with null to force the error path.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        // Default URL for every test; a test that needs another one calls serviceUrl again before
        // open.
        serviceUrl("phoneservice.vendor.example/");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // setup() left each screen resumed, so it is taken back through pause, stop and
            // destroy in lifecycle order.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void checkShowsVersionPlacesAndChangeLog() {
        UpdateApplyActivity page = open("NEXT-PHONE");
        // The content view turns visible only once the asynchronous check has answered, so the
        // asserts below must wait for it.
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        assertEquals("New version: System 2.0.1", text(page, R.id.rom_version_code));
        assertEquals("Places left: 70/100", text(page, R.id.rom_status));
        // changeLog puts a '|' after each child view, so this expects four children in order,
        // title, text, title, text, and the first text keeps its line break.
        assertEquals("Camera|Faster focus in low light.\nNew portrait mode.|Battery|Longer standby time.|",
                changeLog(page));
    }

    @Test
    public void firmwareApplyNeedsAgreementAndSignsUp() {
        UpdateApplyActivity page = open("FW-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        assertEquals("Places left: 6/10", text(page, R.id.rom_status));
        // Apply stays disabled until the agreement box is ticked.
        assertFalse(page.applyButton.isEnabled());
        page.agreeCheckBox.performClick();
        assertTrue(page.applyButton.isEnabled());

        page.applyButton.performClick();
        waitFor(() -> page.messageDialog != null && page.messageDialog.isShowing());
        assertEquals(app.getString(R.string.rom_loading0), dialogText(page.messageDialog));
        // After a successful sign-up the button switches to the invite label and the beta section
        // is hidden.
        assertEquals(app.getString(R.string.rom_assist_invite), page.applyButton.getText().toString());
        assertEquals(View.GONE, page.betaContainer.getVisibility());

        // A fresh screen for the same model shows one place fewer (6/10 became 5/10), so the
        // server counted the first sign-up.
        UpdateApplyActivity again = open("FW-PHONE");
        waitFor(() -> again.contentView.getVisibility() == View.VISIBLE);
        assertEquals("Places left: 5/10", text(again, R.id.rom_status));
        // On this screen apply is pressed without ticking the agreement, and the screen finishes.
        again.applyButton.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void betaApplyOpensFormThatSignsUpAndReturns() {
        UpdateApplyActivity page = open("BETA-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        assertEquals("Places left: unlimited", text(page, R.id.rom_status));
        assertEquals(app.getString(R.string.rom_beta_title), page.getTitle().toString());
        page.applyButton.performClick();
        // Robolectric does not launch the form, so it is built by hand from the intent the page
        // passed to startActivityForResult.
        Intent form = shadowOf(page).getNextStartedActivityForResult().intent;

        BetaApplyActivity beta = track(Robolectric.buildActivity(BetaApplyActivity.class, form).setup()).get();
        // In this locale the form's button needs both a name and an email; with only the name it
        // stays disabled.
        assertFalse(beta.applyButton.isEnabled());
        ((EditText) beta.findViewById(R.id.rom_beta_name)).setText("Ann Lee");
        assertFalse(beta.applyButton.isEnabled());
        ((EditText) beta.findViewById(R.id.rom_beta_email)).setText("ann@example.org");
        assertTrue(beta.applyButton.isEnabled());
        beta.applyButton.performClick();
        waitFor(() -> beta.messageDialog != null && beta.messageDialog.isShowing());
        assertEquals(app.getString(R.string.rom_waiting), dialogText(beta.messageDialog));
        beta.messageDialog.findViewById(R.id.rom_alert_ok).performClick();
        assertTrue(beta.isFinishing());

        // Even a cancelled result makes the page re-query, and the button later shows the invite
        // label, so the test waits for it.
        shadowOf(page).receiveResult(form, Activity.RESULT_CANCELED, null);
        String invite = app.getString(R.string.rom_assist_invite);
        waitFor(() -> invite.equals(page.applyButton.getText().toString()));
    }

    @Test
    public void chineseBetaFormSendsForumQqAndPhone() {
        // Under the zh-rCN qualifiers the form is filled through its forum, QQ and phone fields,
        // and no email is entered.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        UpdateApplyActivity page = open("BETA-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        page.applyButton.performClick();
        BetaApplyActivity beta = track(Robolectric.buildActivity(BetaApplyActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup()).get();
        ((EditText) beta.findViewById(R.id.rom_beta_name)).setText("Li Wei");
        ((EditText) beta.findViewById(R.id.rom_beta_forum)).setText("liwei88");
        ((EditText) beta.findViewById(R.id.rom_beta_qq)).setText("12345678");
        ((EditText) beta.findViewById(R.id.rom_beta_phone)).setText("13800000000");
        beta.applyButton.performClick();
        // lastUser is null until the sign-up reaches the server, so it is null-checked before its
        // name is compared.
        waitFor(() -> RomEndpoints.lastUser("beta-3001") != null
                && "Li Wei".equals(RomEndpoints.lastUser("beta-3001").optString("name")));
        assertEquals("liwei88", RomEndpoints.lastUser("beta-3001").optString("forum"));
    }

    @Test
    public void emptyDeviceIdEndsLoadingWithServiceError() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(null);
        UpdateApplyActivity page = open("NEXT-PHONE");
        // No waiting here: with a null device id the loading dialog is already closed and the
        // toast shown when setup() returns.
        assertFalse(page.loadingDialog.isShowing());
        assertEquals(app.getString(R.string.rom_error_noservice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longNonAsciiNameIsShownWhole() {
        UpdateApplyActivity page = open("CN-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        // A seven-character non-ASCII string repeated 60 times (420 characters) must come back
        // whole in the version line.
        assertEquals("New version: System 4.0 " + "\u76f8\u673a\u4e0e\u7535\u6c60\u66f4\u65b0".repeat(60),
                text(page, R.id.rom_version_code));
    }

    @Test
    public void noNewVersionThenOfflineRechecksWhenTheNetworkComesBack() {
        UpdateApplyActivity newest = open("OLD-PHONE");
        waitFor(() -> newest.errorView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.rom_error_return_newest), text(newest, R.id.rom_msg));
        // For a device already on the newest version the check button is hidden.
        assertEquals(View.GONE, newest.checkButton.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later; with none active, the screen
        // shows the network error as soon as it is set up.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateApplyActivity offline = open("NEXT-PHONE");
        assertEquals(View.VISIBLE, offline.errorView.getVisibility());
        assertEquals(app.getString(R.string.rom_error_neterror), text(offline, R.id.rom_msg));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restores the network and sends the connectivity broadcast; the offline screen re-runs
        // its check, and the content replaces the error.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> offline.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.errorView.getVisibility());
    }

    @Test
    public void agreementLinkOpensTerms() {
        UpdateApplyActivity page = open("NEXT-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.rom_agree_hyper_link).performClick();
        // The terms open in an AlertDialog, read here as the latest dialog Robolectric recorded.
        assertEquals(app.getString(R.string.rom_terms),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedCheckShowsServiceError() {
        // A URL path the server does not serve makes the check fail, which ends in the no-service
        // toast with the content left hidden.
        serviceUrl("phoneservice.vendor.example/missing/");
        UpdateApplyActivity page = open("NEXT-PHONE");
        waitFor(() -> app.getString(R.string.rom_error_noservice).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.contentView.getVisibility());
    }

    @Test
    public void changeLogInDeviceLanguageElseDefault() {
        // French qualifiers give the French change log; German, for which the server presumably
        // has no entry, falls back to the default English one.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        UpdateApplyActivity french = open("NEXT-PHONE");
        waitFor(() -> french.contentView.getVisibility() == View.VISIBLE);
        assertTrue(changeLog(french).startsWith("Appareil photo|"));

        RuntimeEnvironment.setQualifiers("de-rDE");
        UpdateApplyActivity german = open("NEXT-PHONE");
        waitFor(() -> german.contentView.getVisibility() == View.VISIBLE);
        assertTrue(changeLog(german).startsWith("Camera|"));
    }

    @Test
    public void refusedSignUpShowsFailureToast() {
        // For this model the server refuses the sign-up, so a failure toast appears and the button
        // keeps its update label.
        UpdateApplyActivity page = open("FULL-PHONE");
        waitFor(() -> page.contentView.getVisibility() == View.VISIBLE);
        page.agreeCheckBox.performClick();
        page.applyButton.performClick();
        waitFor(() -> app.getString(R.string.application_rom_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.rom_update_fw), page.applyButton.getText().toString());
    }

    private UpdateApplyActivity open(String model) {
        // Sets the Build.MODEL value the screen sends, which picks the server's answer.
        ShadowBuild.setModel(model);
        return track(Robolectric.buildActivity(UpdateApplyActivity.class,
                new Intent(app, UpdateApplyActivity.class)).setup()).get();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private void serviceUrl(String url) {
        // commit() writes synchronously, so the value is already stored when the next activity
        // starts.
        app.getSharedPreferences("abraod_record", Context.MODE_PRIVATE).edit().putString("phoneserviceUrl", url).commit();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.rom_alert_msg)).getText().toString();
    }

    private static String changeLog(Activity page) {
        ViewGroup log = (ViewGroup) page.findViewById(R.id.rom_change_log);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < log.getChildCount(); i++) {
            // A '|' is added after every child, including the last, so a result with n children
            // ends in '|'.
            all.append(((TextView) log.getChildAt(i)).getText()).append('|');
        }
        return all.toString();
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of a 50 ms sleep, about ten seconds; if the condition already holds,
        // the loop does not sleep at all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; each later sleep then throws at once, so the
                // remaining rounds only idle the looper.
                Thread.currentThread().interrupt();
            }
            // Runs tasks posted to the main thread, such as results that background work hands
            // back to the UI.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks one last time and fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }
}
