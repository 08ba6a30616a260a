/*
 * Hosts ForumFragment in a FragmentActivity with an AbroadInfo whose forum JSON lists entries. The
 * list is laid out at a fixed size so its rows can be read. Rows without an image show a
 * LevelListDrawable placeholder whose level is set from the entry. A row with imgUrl gets a
 * BitmapDrawable once StubServer's icon arrives. refresh() re-reads the JSON from the same info
 * object, so a test changes it in place and refreshes.
 */
package com.huawei.hicare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.huawei.hicare.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumFragmentTest {
    private static final String ICON = "https://phoneservice.vendor.example/forum/icon/club.png?size=64";
    /**
     * Neither entry has imgUrl, so both rows keep placeholders. substring(1) drops the opening
     * bracket so another entry can be put in front.
     */
    private static final String FORUM = "[{\"id\":\"4\",\"url\":\"https://forum.example/four\"},"
            + "{\"id\":\"8\",\"url\":\"https://forum.example/eight\"}]";

    private final AbroadInfo info = new AbroadInfo();
    private FragmentActivity host;
    private ForumFragment tab;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Hosts the tab as the main screen's pager does: a new ForumFragment with "abroadInfo". */
    private void show(String json) {
        info.setForumJson(json);
        Bundle args = new Bundle();
        args.putSerializable("abroadInfo", info);
        tab = new ForumFragment();
        tab.setArguments(args);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        list = host.findViewById(R.id.forum_list);
        layout();
    }

    /**
     * Measures and lays out the list at 480 by 1600 so its rows exist for getChildAt. It is called
     * again after each refresh so the row count follows the new adapter contents.
     */
    private void layout() {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private Drawable icon(int row) {
        return list.getChildAt(row).findViewById(R.id.forum_icon).getBackground();
    }

    @Test
    public void listsEntriesWithLoadedIconsAndPlaceholders() throws Exception {
        // Reports the data directory as 1000 blocks, all free and available, before the icon load
        // starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // Only this test names the icon, so the image cache cannot hold it yet.
        show("[{\"id\":\"2\",\"url\":\"https://forum.example/club\",\"imgUrl\":\"" + ICON + "\"}," + FORUM.substring(1));
        assertEquals(3, list.getChildCount());
        assertEquals(4, icon(1).getLevel());
        assertEquals(9, icon(2).getLevel());
        assertTrue(icon(2) instanceof LevelListDrawable);
        Drawable icon = null;
        // Polls at most 150 times, 100 ms apart (about 15 s), draining the main looper each time
        // so the icon fetched off the main thread can be set on row 0.
        for (int i = 0; i < 150 && !(icon instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            icon = icon(0);
        }
        assertTrue("icon from the server", icon instanceof BitmapDrawable);
        // The icon URL asks for size=64, and the decoded bitmap is 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) icon).getBitmap().getWidth());
    }

    @Test
    public void tapOpensTheEntryPage() {
        show(FORUM);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://forum.example/eight", view.getDataString());
    }

    @Test
    public void refreshReloadsTheChangedJson() {
        show(FORUM);
        info.setForumJson("[{\"id\":\"5\",\"url\":\"https://forum.example/five\"}]");
        // No new arguments are set; refresh() picks up the JSON just changed on the shared info
        // object.
        tab.refresh();
        layout();
        assertEquals(1, list.getChildCount());
        assertEquals(5, icon(0).getLevel());
        // A bad id stops the parse; the entries before it stay.
        info.setForumJson("[{\"id\":\"1\",\"url\":\"u\"},{\"id\":\"x\",\"url\":\"v\"},{\"id\":\"3\",\"url\":\"w\"}]");
        tab.refresh();
        // The adapter count is read without a layout pass because the adapter already holds the
        // parsed entries.
        assertEquals(1, list.getAdapter().getCount());
        // An empty string, malformed JSON and an entry without an id each leave no rows; the bad
        // input doubles as the failure message.
        for (String bad : new String[] {"", "{not json", "[{\"url\":\"no id\"}]"}) {
            info.setForumJson(bad);
            tab.refresh();
            layout();
            assertEquals(bad, 0, list.getChildCount());
        }
    }
}
