/*
 * Robolectric tests for the receiver that, on connectivity broadcasts, decides whether to start
 * UsersurveyAutoCheckService, and for that service's run against StubServer. The first broadcast
 * only records a start time; the service starts once that time is more than 30 days back. A second
 * request is allowed once the server's first-request time is more than 150 days back, and no third
 * one follows. Tests move these stored times back through UserSurveyInnitialCommom instead of
 * waiting. The static helpers are also used by UsersurveyHwUserSurveyActivityTest to reach the
 * survey screen.
 */
package com.huawei.usersurvey.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.hicare.R;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UsersurveyAutoCheckReceiverTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The main screen's stored choice of country and service URL, which the receiver copies.
     */
    static void chooseCountry(Context context, int country, String url) {
        // commit() stores both values synchronously, before the broadcast that reads them.
        context.getSharedPreferences("abraod_record", Context.MODE_PRIVATE).edit().putInt("countryCode", country)
                .putString("phoneserviceUrl", url).commit();
    }

    /**
     * Sends a broadcast as the platform does; gives the service start it led to, or null.
     */
    static Intent broadcast(Application app, String action) {
        app.sendBroadcast(new Intent(action));
        // Idling delivers the broadcast to the receiver; getNextStartedService then returns null
        // when the receiver started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Runs the service as the platform would for the receiver's start, until it stops itself.
     */
    static Notification runService(Application app, Intent start) throws InterruptedException {
        assertNotNull("the receiver starts the service", start);
        // Robolectric does not run a started service by itself, so it is created and given one
        // start command (flags 0, start id 1).
        Robolectric.buildService(UsersurveyAutoCheckService.class, start).create().startCommand(0, 1);
        // A run status of 0 marks the run as ended; the loop polls for it for up to ten seconds.
        for (int i = 0; i < 200 && UserSurveyInnitialCommom.getCurStatus(app) != 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the run ends", 0, UserSurveyInnitialCommom.getCurStatus(app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification with id 1, or null when the run posted none.
        return shadowOf(manager).getNotification(1);
    }

    /**
     * A first network broadcast, 30 days, and a second one: the check runs against the server.
     */
    public static Notification offerSurvey(Application app, int country) throws InterruptedException {
        chooseCountry(app, country, "phoneservice.vendor.example/");
        assertNull(broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
        // Moving the start time back 31 days passes the 30-day gate.
        UserSurveyInnitialCommom.setIniTime(app, UserSurveyInnitialCommom.getIniTime(app) - 31 * DAY);
        return runService(app, broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void connectivityAfterThirtyDaysPostsSurveyNotification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Notification notification = offerSurvey(app, 49);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.UserSurveynotificationtext),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, UserSurveyInnitialCommom.getReqTimes(app));
        assertTrue(UserSurveyInnitialCommom.getSurveyContent(app).contains("SV-2017-01"));
        assertEquals("000000000000000", UserSurveyInnitialCommom.getIMEI(app));
    }

    @Test
    public void scheduleGates() throws Exception {
        chooseCountry(app, 44, "phoneservice.vendor.example/");
        assertNull("the first broadcast only records the time", broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
        // 29 days back is still refused; 2 more days make 31, and the service starts.
        UserSurveyInnitialCommom.setIniTime(app, UserSurveyInnitialCommom.getIniTime(app) - 29 * DAY);
        assertNull("not before 30 days", broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
        UserSurveyInnitialCommom.setIniTime(app, UserSurveyInnitialCommom.getIniTime(app) - 2 * DAY);
        assertNotNull(runService(app, broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION)));

        // The first-request time from the server is stored, and the 150-day gate for the second
        // request is counted from it.
        long first = UserSurveyInnitialCommom.getFirstReqTime(app);
        assertTrue("the server's first time is kept", first > 0);
        UserSurveyInnitialCommom.setFirstReqTime(app, first - 149 * DAY);
        assertNull("not before 150 days", broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
        UserSurveyInnitialCommom.setFirstReqTime(app, first - 151 * DAY);
        runService(app, broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(2, UserSurveyInnitialCommom.getReqTimes(app));

        // Both times set to 1 ms would pass both gates, but two requests have already been
        // counted, so nothing starts.
        UserSurveyInnitialCommom.setFirstReqTime(app, 1L);
        UserSurveyInnitialCommom.setIniTime(app, 1L);
        assertNull("two requests at most", broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void serverWithoutSurveyCountsTheRequestAndFailureGivesItBack() throws Exception {
        // With no survey for country 7 nothing is posted, yet the request is counted and the
        // stored content stays empty.
        assertNull("no survey for this country", offerSurvey(app, 7));
        assertEquals(1, UserSurveyInnitialCommom.getReqTimes(app));
        assertEquals("", UserSurveyInnitialCommom.getSurveyContent(app));

        // The count is reset so the gates pass again, and the URL in "local_data" is pointed at a
        // path the server lacks.
        UserSurveyInnitialCommom.setReqTimes(app, 0);
        app.getSharedPreferences("local_data", Context.MODE_PRIVATE).edit()
                .putString("urlStr", "phoneservice.vendor.example/missing/").commit();
        assertNull(runService(app, broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals("a failed request is not counted", 0, UserSurveyInnitialCommom.getReqTimes(app));
    }

    @Test
    public void dismissingTheNotificationRecordsRejection() throws Exception {
        Notification notification = offerSurvey(app, 33);
        assertTrue(UserSurveyInnitialCommom.getSurveyContent(app).contains("SV-2017-01"));
        // Sending the deleteIntent acts like dismissing the notification; idling lets the receiver
        // handle it.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserSurveyInnitialCommom.getSurveyContent(app));
        assertEquals(0, UserSurveyInnitialCommom.getCurStatus(app));
    }

    @Test
    public void dateChangeResetsFirstRunTimeOnce() {
        chooseCountry(app, 49, "phoneservice.vendor.example/");
        // The first connectivity broadcast records the start time that the date-change broadcast
        // may reset.
        broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION);
        UserSurveyInnitialCommom.setIniTime(app, 1L);
        broadcast(app, Intent.ACTION_DATE_CHANGED);
        // The first date change replaces the old time with a later one; the second leaves 1 ms
        // unchanged, so the reset happens only once.
        assertTrue(UserSurveyInnitialCommom.getIniTime(app) > 1L);
        UserSurveyInnitialCommom.setIniTime(app, 1L);
        broadcast(app, Intent.ACTION_DATE_CHANGED);
        assertEquals(1L, UserSurveyInnitialCommom.getIniTime(app));
    }
}
