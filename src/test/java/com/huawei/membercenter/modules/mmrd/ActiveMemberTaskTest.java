/*
 * Runs ActiveMemberTask synchronously against the stub server for one device. The test checks that
 * a successful activation reporting level 1 reaches the callback, while the level already stored
 * in MemberPrefs stays at 3.
 */
package com.huawei.membercenter.modules.mmrd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.huawei.membercenter.prefs.MemberPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveMemberTaskTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void activationNeverLowersTheStoredLevel() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This device id is expected to get an activation answer with level 1.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(1, "860000000000008");
        app.getSharedPreferences("abraod_record", 0).edit().putString("phoneserviceUrl", StubServer.HOST + "/").commit();
        // The stored level of 3 is higher than the level the answer gives, so lowering it would
        // fail the last assert.
        MemberPrefs.setMemberLevel(3);
        final List<String> results = new ArrayList<String>();

        new ActiveMemberTask(app, 1002, new ActiveMemCallback() {
            @Override
            public void onError(int type, int errorCode) {
                results.add(type + " error " + errorCode);
            }

            @Override
            public void onSuccess(int type, int memberLevel) {
                results.add(type + " level " + memberLevel);
            }
        }).run();

        // Exactly one callback is expected: onSuccess with type 1002 and level 1, and no error.
        assertEquals(Arrays.asList("1002 level 1"), results);
        assertEquals(3, MemberPrefs.getMemberLevel());
    }
}
