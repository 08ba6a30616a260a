/*
 * Opens AboutActivity once and, in a single test, checks the version text, the logo's top margin,
 * the privacy button and the home item that goes up to Settings.
 */
package com.huawei.hicare.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.privacy.PrivacyActivity;
import com.huawei.hicare.ui.setting.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionOpensThePrivacyPageAndGoesUpToSettings() {
        // Unresolvable intents fail as on a device, where the settings app's privacy page is absent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_info_text)).getText().toString());
        // The expected margin is truncated by the int cast; on an 800-pixel-high display it is 800
        // * 0.16 = 128.
        int height = about.getResources().getDisplayMetrics().heightPixels;
        assertEquals("the logo sits at 16% of the display height", (int) (height * 0.16),
                ((RelativeLayout.LayoutParams) about.findViewById(R.id.about_logo).getLayoutParams()).topMargin);

        about.findViewById(R.id.feedback_button).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Going up must start Settings with FLAG_ACTIVITY_CLEAR_TOP in its flags, checked by
        // masking, and must also finish the About screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(about).getNextStartedActivity();
        assertEquals(Settings.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(about.isFinishing());
    }
}
