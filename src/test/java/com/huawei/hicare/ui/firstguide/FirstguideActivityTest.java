/*
 * Checks that the start button of the first guide hands over to HelpCenterActivity. The index
 * extra from the launch intent is carried forward, a from marker is added so the guide is not
 * shown again, and the guide activity finishes itself.
 */
package com.huawei.hicare.ui.firstguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hicare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstguideActivityTest {
    @Test
    public void startGoesOnToTheMainScreenWithTheQuickActionIndex() {
        // The index 1 put here is expected back unchanged on the forwarded intent, so a dropped or
        // reset extra would fail the test.
        Intent launch = new Intent().putExtra("indexExtra", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FirstguideActivity guide = Robolectric.buildActivity(FirstguideActivity.class, launch).setup().get();

        guide.findViewById(R.id.firstguide_start).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.huawei.hicare.ui.HelpCenterActivity", next.getComponent().getClassName());
        assertNotNull("marked, so the main screen does not show the guide again", next.getStringExtra("from"));
        assertEquals(1, next.getIntExtra("indexExtra", -1));
        assertTrue(guide.isFinishing());
    }
}
