package com.huawei.hicare.ui;

import static com.huawei.hicare.ui.HelpCenterActivityTest.app;
import static com.huawei.hicare.ui.HelpCenterActivityTest.chosen;
import static com.huawei.hicare.ui.HelpCenterActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hicare.image.util.Utils;
import com.huawei.membercenter.modules.MemberFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device without guide content: three tabs. (Its own class: the shadow needs a sandbox of its own,
 * where the stand-in server cannot be started again; it needs none.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGuideContentTest.NoGuideContent.class, instrumentedPackages = "com.huawei.hicare.image.util")
public class NoGuideContentTest {
    @Implements(Utils.class)
    public static final class NoGuideContent {
        @Implementation
        public static int getUserGuideStatus() {
            return 0;
        }
    }

    @Test
    public void threeTabsAndTheLastTabClampedToMember() {
        app().getSharedPreferences("abraod_record", 0).edit().putString("phoneserviceUrl", "phoneservice.vendor.example/").commit();
        HelpCenterActivity main = open(HelpCenterActivity.class, chosen(1, 49, 3));
        assertEquals(3, main.actionBar.getTabCount());
        assertEquals("Service", main.actionBar.getTabAt(0).getText());
        assertEquals(2, main.actionBar.getSelectedNavigationIndex());
        assertTrue(HelpCenterActivity.fragments.get(2) instanceof MemberFragment);

        // Index 3, the member tab of four, is moved to three tabs' member tab before a page is read.
        HelpCenterActivity.currentTab = 3;
        HelpCenterActivityTest.send(main, 4098, 0);
        assertEquals(2, HelpCenterActivity.currentTab);
        assertTrue(HelpCenterActivity.fragments.get(2) instanceof MemberFragment);
    }
}
