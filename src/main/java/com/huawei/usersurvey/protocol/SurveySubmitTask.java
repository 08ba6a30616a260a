/*
 * Sends one survey submission when run, in a fixed order. It bumps a stored submit counter, builds
 * the submit address from several parts, and hands it with the flag and handler to
 * UsersurveyHttpsPostTools.requestServer. After that call returns, it marks the submission
 * finished, clears the resubmit flag and wipes the cached survey data. If requestServer throws,
 * those later steps do not run.
 */
package com.huawei.usersurvey.protocol;

import android.content.Context;
import android.os.Handler;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalVariable;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UserSurveyInstance;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

public class SurveySubmitTask
        implements Runnable {
    private static final String TAG = "UsersurveySubmitTask";
    private Context mContext;
    private String mFlag;
    private Handler mHandler = null;
    private String mUrl;

    public SurveySubmitTask(String flag, String url, Context context, Handler handler) {
        this.mContext = context;
        this.mUrl = url;
        this.mFlag = flag;
        this.mHandler = handler;
        UsersurveyHWLog.i(TAG, "SurveySubmitTask super");
    }

    @Override
    public void run() {
        // Read-modify-write on the stored counter: a stored value of 2 becomes 3.
        UserSurveyInnitialCommom.setSubmitTimes(this.mContext, 1 + UserSurveyInnitialCommom.getSubmitTimes(this.mContext));
        UsersurveyHWLog.e(TAG, "SurveySubmitTask run  submitTimes=" + UserSurveyInnitialCommom.getSubmitTimes(this.mContext));
        // The address is mUrl, then the context's URL part, then the submit path, then the
        // parameter string from UserSurveyInstance, joined in that order.
        String submitUrl = this.mUrl + UserSurveyInnitialCommom.getURL(this.mContext) + "osgOvs/submitSurvey.htm" + UserSurveyInstance.getInstance().getUrlStr(this.mContext);
        UsersurveyHWLog.i(TAG, "submitUrl=" + submitUrl);
        UsersurveyHttpsPostTools.requestServer(this.mFlag, submitUrl, this.mContext, this.mHandler);
        UsersurveyGlobalVariable.setmSubmitFinised(true);
        UsersurveyGlobalVariable.setmReSubmitFlag(false);
        UserSurveyInstance.getInstance().clearData(this.mContext);
        UsersurveyHWLog.e(TAG, "问题提交完毕,把问题数据清空");
    }
}
