package com.huawei.membercenter.modules.member;

import android.content.Context;
import android.text.format.DateFormat;

import com.huawei.hicare.R;
import com.huawei.membercenter.common.util.DateUtils;
import com.huawei.membercenter.modules.member.bean.StatusData;

import java.util.Date;

/**
 * The rules read off a member status. Each takes a null status (none loaded yet) as "no".
 */
public final class MemberStatusChecker {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private MemberStatusChecker() {
    }

    /**
     * A loaded status whose period has not ended needs no new request.
     */
    public static boolean isStatusValid(StatusData data) {
        return data != null && !isExpired(data);
    }

    public static boolean isActivationRequired(StatusData data) {
        return data != null && data.getStatusCode() == 300001;
    }

    public static boolean isUpgradeRequired(StatusData data) {
        return data != null && data.getStatusCode() == 300002;
    }

    public static boolean isExpired(StatusData data) {
        Date end = data == null ? null : DateUtils.parseDate(DATE_FORMAT, data.getEndDate());
        return end != null && end.getTime() < System.currentTimeMillis();
    }

    public static boolean isSuspended(StatusData data) {
        return data != null && data.isSuspended();
    }

    public static boolean isVipMember(StatusData data) {
        return data != null && data.isVip();
    }

    public static boolean hasRenewalInfo(StatusData data) {
        return data != null && data.getDisplayStart() > 0 && data.getDisplayEnd() > 0;
    }

    public static boolean isUpgradeAvailable(StatusData data) {
        return data != null && data.getLevel() < data.getMaxLevel();
    }

    /**
     * The name of member level 1 to 3; "" for any other level.
     */
    public static String getLevelName(Context context, int level) {
        switch (level) {
            case 1:
                return context.getString(R.string.mem_level_popular);
            case 2:
                return context.getString(R.string.mem_level_gold);
            case 3:
                return context.getString(R.string.mem_level_deluxe);
            default:
                return "";
        }
    }

    public static String formatDate(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }

    /**
     * ActiveMemberTask passes the activation's result code here: only 0, success, lets the
     * answer's member level count.
     */
    public static boolean isSuccess(int code) {
        return code == 0;
    }
}
