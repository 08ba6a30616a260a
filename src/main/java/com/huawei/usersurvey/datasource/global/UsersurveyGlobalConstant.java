/*
 * Holds the shared constant values for the survey client: request parameter key names, intent
 * action names, integer message and state codes, preference and resolver key names, and the
 * fragments used to build server addresses. The nested classes group these by theme, so callers
 * write names like Action.AUTO_TIP or CommomData.MODEL. Every field except SDK_VERSION is a
 * compile-time constant, so the Java compiler copies its value into each class that uses it. After
 * changing one of those values, the classes that use it must be recompiled too. SDK_VERSION is
 * computed at run time and is always read from this class.
 */
package com.huawei.usersurvey.datasource.global;

import android.os.Build;

public class UsersurveyGlobalConstant {
    public static final String CHECKNEW_SURVEY_FLAG = "check";
    public static final String CHECK_UPDATE_SETTING = "check_update_settings";
    /**
     * Status flag pair: 1 means active and 0 means inactive.
     */
    public static final int CURRENT_STATUS_ACTIVE = 1;
    public static final int CURRENT_STATUS_INACTIVE = 0;
    public static final String EMPTY = "";
    public static final String HTTP_URL = "https://";
    /**
     * Path fragments carry no leading slash, so they must be appended after a host part that ends
     * with one; SurveySubmitTask uses the same "osgOvs/submitSurvey.htm" text as a literal when it
     * builds its submit address.
     */
    public static final String HTTP_URL_REQ = "osgOvs/getSurvey.htm";
    public static final String HTTP_URL_SUBMIT = "osgOvs/submitSurvey.htm";
    /**
     * Every MSG_ code in this list has a different value, which lets a receiver tell them apart by
     * value alone; keep any new code distinct from all of these and from UI_IS_NEWEST_VIEW.
     */
    public static final int MSG_ACTIVATE_QUERY = 16;
    public static final int MSG_DOWNLOADING_FAILED = 257;
    public static final int MSG_DOWNLOADING_FINISH = 260;
    public static final int MSG_DOWNLOADING_NEXT = 256;
    public static final int MSG_DOWNLOADING_RECOVERY = 261;
    public static final int MSG_DOWNLOADING_STATE_CHANGE = 262;
    public static final int MSG_DOWNLOAD_NET_RESUME = 21;
    public static final int MSG_INSTALL_FAILED = 23;
    public static final int MSG_INSTALL_SUCCESS = 22;
    public static final int MSG_NETWORK_CHANGE = 35;
    public static final int MSG_NETWORK_OFF = 34;
    public static final int MSG_NETWORK_RECOVERY = 33;
    public static final int MSG_PROGRESSBAR_INIT = 25;
    public static final int MSG_PROGRESSBAR_SIZE = 24;
    public static final int MSG_SPACE_NOT_ENOUGH = 32;
    public static final int MSG_UPDATE_NET_INVALID = 19;
    public static final String NOTIFICATION_DELETEINTENT = "com.huawei.usersurvey.deleteIntent";
    public static final int NOTIFICATION_ID = 1;
    public static final String OPRNAME = "openActivationSwitch";
    public static final String PERCENT_SIGN = "%";
    public static final String RECEIVERACTION = "com.huawei.systemapp.activation.RECEIVER";
    public static final String SHAREDPREFERENDCES_NAME = "com.huawei.usersurvey.sharedpreferendces";
    /**
     * Not a compile-time constant: it takes the running device's API level when the class is first
     * loaded.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Download states run from 1 to 3; no state uses 0.
     */
    public static final int STATE_DOWNLOAD_CONTINUE = 3;
    public static final int STATE_DOWNLOAD_ERROR = 1;
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    public static final String SUBMMIT_SURVEY_FLAG = "submit";
    public static final String SUBMMIT_SURVEY_QUESTION_URL = "http://survey-submit.example:6366/member/submitSurvey.htm";
    public static final String SURVEY_SERVER_CHECK_NEW_URL = "http://10.10.101:5060/question/AccessLogUpload";
    public static final String SURVEY_SERVER_UPLOAD_URL = "http://10.10.101:5060/question/AccessLogUpload";
    public static final int TIME_CHANGED_TOTAL_COUNT = 1;
    public static final int UI_IS_NEWEST_VIEW = 4097;
    public static final String BROADCAST_TYPE = "control_type";
    public static final String BROADCAST_EXTRA_STRING = "download_state";

    public static final class Action {
        public static final String ACTION_ACTIVITY_IS_EXIST = "huawei.android.intent.action.ACTIVITY_IS_EXIST";
        public static final String ACTION_AUTO_CHECK_FOR_NEW_VERSION = "huawei.android.intent.action.AUTO_CHECK_FOR_NEW_VERSION";
        public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        public static final String ACTION_MANUAL_NET_CHANG = "huawei.android.intent.action.manualChangeNet";
        public static final String ALARM_AUTO_CHECK_VERSION_ACTION = "huawei.android.intent.action.alarmAutoCheckVersionAction";
        public static final String AUTO_CHECK_VERSION_ACTION = "huawei.android.intent.action.autoCheckVersionAction";
        public static final String AUTO_TIP = "huawei.android.intent.action.auto_tip";
        public static final String UPDATE_DOWNLOAD_ACTION = "com.huawei.usersurvey.action.DOWNLOAD_UPEDATE_ACTION";
        public static final String UPDATE_UI_ACTION = "com.huawei.usersurvey.action.UI_UPEDATE_ACTION";
    }

    /**
     * Parameter names under which device and client details such as brand, model, language and
     * version are sent.
     */
    public static final class CommomData {
        public static final String BRAND = "brand";
        public static final String CHANNEL = "channel";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String FIRMWARE_VERSION = "firmware";
        public static final String IMEI = "imeiEnc";
        public static final String LANGUAGE = "language";
        public static final String MODEL = "model";
        public static final String OS = "os";
        public static final String SYS_ID = "systemid";
        public static final String UID = "uid";
        public static final String VER_CODE = "cVer";
        public static final String VER_NAME = "cVersionName";
    }

    /**
     * Result codes, where -1 is a failed request, 0 means the reply parsed but held no result, 1
     * is success and 2 is a tip.
     */
    public static final class HandlerAction {
        public static final int AUTO_CHECK_VERSION_PARSE_NORESULT = 0;
        public static final int AUTO_CHECK_VERSION_REQ_FAIL = -1;
        public static final int AUTO_CHECK_VERSION_SUCCESS = 1;
        public static final int AUTO_TIP = 2;
    }

    public static final class Invite {
        public static final int FIRST_TIME = 30;
        public static final int HALF_YEAR = 150;
    }

    /**
     * Key names for a stored start time and for a count of time changes.
     */
    public static final class Resolver {
        public static final String START_TIME = "com.huawei.usersurvey.firsttime";
        public static final String TIME_CHANGED_COUNT = "com.huawei.usersurvey.timechangecount";
    }

    /**
     * Parameter names used to filter surveys by app, keyword, serial, survey id and times.
     */
    public static final class VersionFilter {
        public static final String APP_ID = "appID";
        public static final String KEY_WORD = "keyword";
        public static final String SN = "sn";
        public static final String SURVEY_ID = "surveyID";
        public static final String TIMES = "times";
    }
}
