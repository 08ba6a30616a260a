/*
 * Hosts GuideFragment as the main screen's pager would and drives its expandable list of manual
 * groups against StubServer. Tapping a group shows a dialog while that group's manuals load in the
 * device language in the background, then expands the group. Under a French locale the tap ends in
 * a failure toast and the stored catalogue and version stay unchanged. With no network a toast
 * appears at once and nothing starts.
 */
package com.huawei.hicare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.huawei.hicare.R;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.database.ManualDatabaseHelper;
import com.huawei.hicare.database.ManualTable;
import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.model.ManualThreads;
import com.huawei.hicare.ui.manual.ManualActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {
    private FragmentActivity host;
    private GuideFragment fragment;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Waits for ManualManager's download and query flags to clear, so no background work from one
     * test runs into the next.
     */
    @After
    public void settle() throws InterruptedException {
        ManualThreads.awaitIdle();
    }

    @Test
    public void tappingAGroupLoadsItsManualsInTheDeviceLanguage() throws Exception {
        hostTab();
        // The groups are present straight after hostTab(), before any tap, in the default
        // language.
        assertEquals(3, fragment.adapter.getGroupCount());
        assertEquals("Camera", ((ManualItem) fragment.adapter.getGroup(1)).getName());

        openGroup(1);

        assertEquals(2, fragment.adapter.getChildrenCount(1));
        ManualItem photos = (ManualItem) fragment.adapter.getChild(1, 0);
        assertEquals("Taking photos", photos.getName());
        assertEquals(View.VISIBLE, marker(1, 0));
        assertEquals("Recording videos", ((ManualItem) fragment.adapter.getChild(1, 1)).getName());
        assertEquals(View.GONE, marker(1, 1));
    }

    @Test
    public void tappingAManualOpensItsPage() throws Exception {
        hostTab();
        openGroup(1);
        ExpandableListView list = fragment.listView;

        // The tap position is computed from group 1's first child. Once a group is expanded, flat
        // positions also count its child rows.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), started.getComponent().getClassName());
        // ManualActivity takes both its title and the URL its WebView loads from the started
        // intent.
        ManualActivity page = Robolectric.buildActivity(ManualActivity.class, started).setup().get();
        assertEquals("Taking photos", page.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://phoneservice.vendor.example/manual/en/camera/photos.html",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "fr")
    public void nothingForTheLanguageKeepsTheRowsAndATapShowsTheFailedToast() throws Exception {
        hostTab();
        // Waits for the load started with the tab to finish before checking that it showed no
        // toast and stored a version.
        ManualThreads.awaitIdle();
        assertNull("a load the user did not ask for shows nothing", ShadowToast.getLatestToast());
        String version = ConfigPrefs.getVersionId();
        assertFalse(version.isEmpty());
        assertEquals("groups in the default language", 3, fragment.adapter.getGroupCount());

        // Flat position 0 is group 0's header, so this tap requests that group's manuals in French
        // while a dialog shows.
        fragment.listView.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Drains the looper up to 200 times, 50 ms apart, until the failure toast appears.
        // awaitIdle then lets the background work end before the checks.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idleMain();
        }
        ManualThreads.awaitIdle();

        assertEquals(app().getString(R.string.guide_load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed load changes neither the stored version nor the three en rows already in the
        // manual table.
        assertEquals(version, ConfigPrefs.getVersionId());
        assertEquals(3, ManualTable.queryItemsByLanguage(new ManualDatabaseHelper(app()), "en").size());
    }

    @Test
    @Config(qualifiers = "fr")
    public void offlineTapShowsNoNetworkAndLoadsNothing() throws Exception {
        hostTab();
        ManualThreads.awaitIdle();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next tap stops at once: a toast appears, with no dialog, no
        // background work and no expansion.
        shadowOf(cm).setActiveNetworkInfo(null);

        fragment.listView.performItemClick(null, 0, 0);

        assertEquals(app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ManualThreads.idle());
        assertFalse(fragment.listView.isGroupExpanded(0));
    }

    // As the main screen's pager adapter does: a new GuideFragment added into the pager's container.
    private void hostTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout pager = new FrameLayout(host);
        // The FrameLayout plays the pager's part and needs an id so add() can place the fragment
        // in it.
        pager.setId(0x7f0cffff);
        host.setContentView(pager);
        fragment = new GuideFragment();
        // commitNow attaches the fragment synchronously, so listView and adapter exist when
        // hostTab returns.
        host.getSupportFragmentManager().beginTransaction().add(pager.getId(), fragment).commitNow();
    }

    private void openGroup(int group) throws InterruptedException {
        // A group header's flat position equals its index only while no earlier group is expanded,
        // which holds on a freshly hosted tab.
        fragment.listView.performItemClick(null, group, group);
        // Expansion waits on the background query, so the looper is drained up to 200 times, 50 ms
        // apart (about 10 s), before expansion is asserted.
        for (int i = 0; i < 200 && !fragment.listView.isGroupExpanded(group); i++) {
            idleMain();
        }
        assertTrue(fragment.listView.isGroupExpanded(group));
    }

    /**
     * Builds the child row through the adapter with no recycled view, so reading guide_icon's
     * visibility needs no layout pass.
     */
    private int marker(int group, int child) {
        View row = fragment.adapter.getChildView(group, child, false, null, fragment.listView);
        return row.findViewById(R.id.guide_icon).getVisibility();
    }

    private static void idleMain() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
