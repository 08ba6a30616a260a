/*
 * Checks SelectCountryActivity from opening to hand-off. The country passed in by its code is
 * checked when the screen opens. Tapping a row stores the choice through AreaDataStore and marks
 * the area data for an update. The screen then forwards to HelpCenterActivity with a from marker
 * and the original index, and finishes.
 */
package com.huawei.hicare.ui.selectCountry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.data.store.AreaDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryActivityTest {
    @Test
    public void pickingACountryStoresItAndGoesOnToTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Code 33 must select the France row, and index 0 is expected back on the forwarded
        // intent.
        Intent launch = new Intent().putExtra("countryCode", 33).putExtra("indexExtra", 0);
        SelectCountryActivity screen = Robolectric.buildActivity(SelectCountryActivity.class, launch).setup().get();
        ListView list = screen.findViewById(R.id.country_list);
        // getCheckedItemPosition gives the row the screen checked when it opened, so this fails if
        // the code was not matched to a row.
        assertEquals("preselected by its code", "France", list.getItemAtPosition(list.getCheckedItemPosition()));

        assertEquals("Germany", list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Germany, the first row, is stored with id 1 and code 49. The stored country is then
        // expected to be both valid and due for an area data update.
        assertEquals(1, AreaDataStore.getSelectedCountryId(context));
        assertEquals(49, AreaDataStore.getCountryCode(context));
        assertTrue(AreaDataStore.isCountryInfoValid(context));
        assertTrue(AreaDataStore.isAreaDataUpdateNeeded(context));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.huawei.hicare.ui.HelpCenterActivity", next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("from"));
        assertEquals(0, next.getIntExtra("indexExtra", -1));
        assertTrue(screen.isFinishing());
    }
}
