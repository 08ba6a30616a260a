/*
 * Follows the two entries in Settings. About starts AboutActivity directly. Country starts
 * HelpCenterActivity, and given the intent Settings built, that screen must forward to
 * SelectCountryActivity with the stored country code and then finish itself.
 */
package com.huawei.hicare.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.HelpCenterActivity;
import com.huawei.hicare.ui.about.AboutActivity;
import com.huawei.hicare.ui.selectCountry.SelectCountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void aboutOpensAboutAndCountryGoesThroughTheMainScreenToCountrySelection() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the country code is stored, so apart from it the app still looks like a first
        // launch. The value 49 is expected to travel through both hops.
        app.getSharedPreferences("abraod_record", Context.MODE_PRIVATE).edit().putInt("countryCode", 49).commit();
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent()).setup().get();

        // Each click is followed at once by reading the next started activity, so the about and
        // country intents are checked in the order they were fired.
        settings.findViewById(R.id.settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.settings_country).performClick();
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), main.getComponent().getClassName());
        // Still a first launch here: without the settings mark the main screen would show the guide.
        HelpCenterActivity helpCenter = Robolectric.buildActivity(HelpCenterActivity.class, main).create().get();
        Intent select = shadowOf(helpCenter).getNextStartedActivity();
        assertEquals(SelectCountryActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(49, select.getIntExtra("countryCode", 0));
        assertTrue(helpCenter.isFinishing());
    }
}
