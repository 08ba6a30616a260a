package com.huawei.usersurvey.datasource.global;

/**
 * Intent action strings, matched exactly. Edit both the sender and the receiver together, and keep
 * the spellings as they stand.
 */
public final class UsersurveyGlobalConstant$Action {
    public static final String ACTION_ACTIVITY_IS_EXIST = "huawei.android.intent.action.ACTIVITY_IS_EXIST";
    public static final String ACTION_AUTO_CHECK_FOR_NEW_VERSION = "huawei.android.intent.action.AUTO_CHECK_FOR_NEW_VERSION";
    /**
     * The platform's standard boot broadcast, not an app-defined action.
     */
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_MANUAL_NET_CHANG = "huawei.android.intent.action.manualChangeNet";
    public static final String ALARM_AUTO_CHECK_VERSION_ACTION = "huawei.android.intent.action.alarmAutoCheckVersionAction";
    public static final String AUTO_CHECK_VERSION_ACTION = "huawei.android.intent.action.autoCheckVersionAction";
    public static final String AUTO_TIP = "huawei.android.intent.action.auto_tip";
    public static final String UPDATE_DOWNLOAD_ACTION = "com.huawei.usersurvey.action.DOWNLOAD_UPEDATE_ACTION";
    public static final String UPDATE_UI_ACTION = "com.huawei.usersurvey.action.UI_UPEDATE_ACTION";
}
