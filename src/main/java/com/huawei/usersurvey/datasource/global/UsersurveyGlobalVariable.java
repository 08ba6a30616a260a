/*
 * Keeps process-wide survey submission state in plain static flags that every caller in the
 * process reads and writes directly, with no instances involved. A submission starts as finished,
 * and SurveySubmitTask sets it back to finished and clears the resubmit flag after each request.
 */
package com.huawei.usersurvey.datasource.global;

public class UsersurveyGlobalVariable {
    private static boolean mConfirmFinish = false;
    private static boolean mLogicalFlag = false;
    private static boolean mReSubmitFlag = false;
    private static boolean mSubmitFinised = true;

    public static boolean ismConfirmFinish() {
        return mConfirmFinish;
    }

    public static boolean ismLogicalFlag() {
        return mLogicalFlag;
    }

    public static boolean ismReSubmitFlag() {
        return mReSubmitFlag;
    }

    public static boolean ismSubmitFinised() {
        return mSubmitFinised;
    }

    public static void setmConfirmFinish(boolean confirmFinish) {
        mConfirmFinish = confirmFinish;
    }

    public static void setmReSubmitFlag(boolean reSubmitFlag) {
        mReSubmitFlag = reSubmitFlag;
    }

    public static void setmSubmitFinised(boolean submitFinished) {
        mSubmitFinised = submitFinished;
    }
}
