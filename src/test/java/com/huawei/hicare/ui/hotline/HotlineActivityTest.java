/*
 * Starts HotlineActivity with a telInfo extra holding two numbers separated by a slash. It checks
 * that the list shows one trimmed row per number, and that tapping a row opens the dialer for that
 * number.
 */
package com.huawei.hicare.ui.hotline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.hicare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotlineActivityTest {
    @Test
    public void listsEachNumberAndDialsTheTappedOne() {
        // Row 1 is expected as 0800-7654321 with no leading space, and the dial URI drops the
        // hyphen, giving tel:08007654321.
        Intent launch = new Intent().putExtra("telInfo", "0800-1234567/ 0800-7654321");
        HotlineActivity screen = Robolectric.buildActivity(HotlineActivity.class, launch).setup().get();
        ListView list = screen.findViewById(R.id.hotline_list);
        assertEquals(2, list.getCount());
        assertEquals("0800-7654321", list.getItemAtPosition(1));

        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08007654321", dial.getDataString());
    }
}
