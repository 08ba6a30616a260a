package com.huawei.usersurvey.datasource.global;

/**
 * These counts carry no unit here; the code using them sets it.
 */
public final class UsersurveyGlobalConstant$Invite {
    public static final int FIRST_TIME = 30;
    public static final int HALF_YEAR = 150;
}
