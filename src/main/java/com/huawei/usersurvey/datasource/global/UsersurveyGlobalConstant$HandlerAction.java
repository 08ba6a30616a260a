package com.huawei.usersurvey.datasource.global;

/**
 * Codes -1, 0, 1 and 2 must stay distinct.
 */
public final class UsersurveyGlobalConstant$HandlerAction {
    public static final int AUTO_CHECK_VERSION_PARSE_NORESULT = 0;
    public static final int AUTO_CHECK_VERSION_REQ_FAIL = -1;
    public static final int AUTO_CHECK_VERSION_SUCCESS = 1;
    public static final int AUTO_TIP = 2;
}
