package com.huawei.usersurvey.datasource.global;

/**
 * Keys: a new spelling will not find values written under the old one.
 */
public final class UsersurveyGlobalConstant$Resolver {
    public static final String START_TIME = "com.huawei.usersurvey.firsttime";
    public static final String TIME_CHANGED_COUNT = "com.huawei.usersurvey.timechangecount";
}
