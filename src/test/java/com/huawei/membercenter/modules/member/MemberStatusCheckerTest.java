/*
 * Checks the static predicates of MemberStatusChecker on StatusData records built from inline
 * JSON, along with getLevelName and isSuccess. A null status is never valid, and every state check
 * gives false for it. An ended record is expired, needs an upgrade and is no longer valid. A
 * current record at the top level needs activation and carries renewal info.
 */
package com.huawei.membercenter.modules.member;

import static com.huawei.membercenter.modules.member.MemberStatusChecker.hasRenewalInfo;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isActivationRequired;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isExpired;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isSuccess;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isStatusValid;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isSuspended;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isUpgradeAvailable;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isUpgradeRequired;
import static com.huawei.membercenter.modules.member.MemberStatusChecker.isVipMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.membercenter.modules.member.bean.StatusData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberStatusCheckerTest {
    private static StatusData status(String json) throws Exception {
        return new StatusData(new JSONObject(json));
    }

    @Test
    public void statesReadOffAStatus() throws Exception {
        assertFalse("nothing loaded yet is asked for", isStatusValid(null));
        assertFalse(isExpired(null) || isSuspended(null) || isVipMember(null) || hasRenewalInfo(null)
                || isUpgradeAvailable(null) || isActivationRequired(null) || isUpgradeRequired(null));

        // Level 1 of 3 with an end date in the past. The record is expired, so it is no longer
        // valid, and with levels above it an upgrade is both required and available.
        StatusData ended = status("{level:1,maxLevel:3,statusCode:300002,endDate:'2020-01-01 12:00:00'}");
        assertTrue(isExpired(ended));
        assertFalse("an ended period is asked for again", isStatusValid(ended));
        assertTrue(isUpgradeRequired(ended));
        assertFalse(isActivationRequired(ended));
        assertTrue(isUpgradeAvailable(ended));

        // Level 3 equals maxLevel, so there is nothing to upgrade to. The renewStart and renewEnd
        // fields make hasRenewalInfo true.
        StatusData top = status("{level:3,maxLevel:3,statusCode:300001,endDate:'2099-01-01 12:00:00',"
                + "renewStart:1,renewEnd:2}");
        assertTrue(isStatusValid(top));
        assertTrue(isActivationRequired(top));
        assertFalse(isUpgradeAvailable(top));
        assertTrue(hasRenewalInfo(top));

        Context context = RuntimeEnvironment.getApplication();
        // Level 0 maps to an empty name, and level 3 maps to Deluxe.
        assertEquals("", MemberStatusChecker.getLevelName(context, 0));
        assertEquals("Deluxe", MemberStatusChecker.getLevelName(context, 3));
    }

    @Test
    public void onlyASuccessfulActivationGivesALevel() {
        // A code of 0 counts as success, and the codes 300003 and 1001 are both rejected.
        assertTrue(isSuccess(0));
        assertFalse(isSuccess(300003));
        assertFalse(isSuccess(1001));
    }
}
