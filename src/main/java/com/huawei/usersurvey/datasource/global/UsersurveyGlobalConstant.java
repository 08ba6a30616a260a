package com.huawei.usersurvey.datasource.global;

import android.os.Build;

public class UsersurveyGlobalConstant {
    public static final String CHECKNEW_SURVEY_FLAG = "check";
    public static final String CHECK_UPDATE_SETTING = "check_update_settings";
    public static final int CURRENT_STATUS_ACTIVE = 1;
    public static final int CURRENT_STATUS_INACTIVE = 0;
    public static final String EMPTY = "";
    /**
     * Prefix only: HTTP_URL_REQ and HTTP_URL_SUBMIT carry no leading slash, so whatever joins them
     * to a host must end the host with "/".
     */
    public static final String HTTP_URL = "https://";
    public static final String HTTP_URL_REQ = "osgOvs/getSurvey.htm";
    public static final String HTTP_URL_SUBMIT = "osgOvs/submitSurvey.htm";
    /**
     * Handler message codes. The download codes (256–262) and UI_IS_NEWEST_VIEW (4097) sit apart
     * from the 16–35 block, so a new code must not reuse any existing value.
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
    /**
     * Intent actions are matched by exact string, so sender and receiver must change together.
     */
    public static final String NOTIFICATION_DELETEINTENT = "com.huawei.usersurvey.deleteIntent";
    public static final int NOTIFICATION_ID = 1;
    public static final String OPRNAME = "openActivationSwitch";
    public static final String PERCENT_SIGN = "%";
    public static final String RECEIVERACTION = "com.huawei.systemapp.activation.RECEIVER";
    /**
     * This string names the preferences file; changing its spelling starts an empty file and
     * leaves earlier values behind.
     */
    public static final String SHAREDPREFERENDCES_NAME = "com.huawei.usersurvey.sharedpreferendces";
    /**
     * Read once when the class loads, not on each access.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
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
}
