/*
 * Exercises three static helpers of Utils under Robolectric: the privacy-settings launcher, the
 * domain whitelist check and the hotline formatter. The whitelist test writes the set straight
 * into the preferences file that isDomainAllowed reads, so each check reflects what whitelist()
 * stored just before it. A missing set and a stored empty set behave in opposite ways.
 */
package com.huawei.hicare.image.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.privacy.PrivacyActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void privacyFallsBackToOwnStatementWithoutSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an intent that no declared activity resolves throws
        // instead of being recorded, so openPrivacySettings has to fall back to PrivacyActivity.
        shadowOf(app).checkActivities(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Utils.openPrivacySettings(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The statement is taken as the first child of the content frame's first child, so this
        // lookup depends on how PrivacyActivity nests its layout.
        TextView statement = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_statement), statement.getText().toString());
    }

    @Test
    public void domainWhitelistRules() {
        // No set is stored yet here: an absent key rejects every URL, while the empty set stored
        // on the next line accepts any non-empty one.
        assertFalse("nothing stored rejects all", Utils.isDomainAllowed("https://a.example.com/x"));
        whitelist(Collections.<String>emptyList());
        assertTrue("empty allows all", Utils.isDomainAllowed("https://any.host/"));
        assertFalse("an empty url is never allowed", Utils.isDomainAllowed(""));
        // A leading dot, padding and upper case are all tolerated. The dotted entry matches the
        // bare domain and its subdomains, but not a host such as badexample.com that only ends in
        // the same letters.
        whitelist(Arrays.asList(".example.com", " Vendor.ORG "));
        assertTrue(Utils.isDomainAllowed("https://example.com/page"));
        assertTrue(Utils.isDomainAllowed("https://help.example.com/page"));
        assertTrue(Utils.isDomainAllowed("http://vendor.org"));
        assertFalse(Utils.isDomainAllowed("https://badexample.com/"));
        // Without a scheme the string yields no host, so even a listed domain is refused.
        assertFalse("a bare host has no host part", Utils.isDomainAllowed("example.com"));
    }

    @Test
    public void hotlineKeepsTheNumberBeforeAnExtension() {
        assertEquals("4001234567", Utils.formatHotline(" 4001234567 "));
        // As asserted, three dash-separated parts keep the first two joined (010-1234-5678 gives
        // 0101234), two parts keep the first, and four parts give an empty string.
        assertEquals("0101234", Utils.formatHotline("010-1234-5678"));
        assertEquals("12345678", Utils.formatHotline("12345678-90"));
        assertEquals("", Utils.formatHotline("1-2-3-4"));
    }

    /**
     * Writes with commit() so the set is on disk before the next isDomainAllowed call. The HashSet
     * drops duplicates and order.
     */
    private static void whitelist(java.util.List<String> domains) {
        RuntimeEnvironment.getApplication().getSharedPreferences("abraod_record", Context.MODE_PRIVATE).edit()
                .putStringSet("domainWhitelist", new HashSet<String>(domains)).commit();
    }
}
