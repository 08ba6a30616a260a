package com.huawei.usersurvey.datasource.global;

/**
 * Keys are case-sensitive: "appID" and "surveyID" keep the capital ID.
 */
public final class UsersurveyGlobalConstant$VersionFilter {
    public static final String APP_ID = "appID";
    public static final String KEY_WORD = "keyword";
    public static final String SN = "sn";
    public static final String SURVEY_ID = "surveyID";
    public static final String TIMES = "times";
}
