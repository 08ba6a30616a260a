/*
 * Performs one survey request on a background thread and reports the outcome to the handler as a
 * failure, no-result or success message. It counts the attempt in reqTimes before the request,
 * builds the HTTPS URL from the stored host and a query string from UserSurveyInstance, and parses
 * the XML reply into NewVersionInfo. When a survey is returned, the raw response is stored for
 * later display before success is signalled.
 */
package com.huawei.usersurvey.check;

import android.content.Context;
import android.os.Handler;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.HandlerAction;
import com.huawei.usersurvey.protocol.UsersurveyHttpsPostTools;
import com.huawei.usersurvey.protocol.UsersurveyXmlManager;
import com.huawei.usersurvey.protocol.UsersurveyXmlManager.NewVersionInfo;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UserSurveyInstance;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

public class UsersurveyAutoCheckThread implements Runnable
{

    private Handler mHandler = null;

    private Context context = null;

    private static final String TAG = "UsersurveyAutoCheckThread";

    public UsersurveyAutoCheckThread(Context context, Handler handler)
    {
        this.context = context;
        this.mHandler = handler;
    }

    @Override
    public void run()
    {
        UsersurveyHWLog.i(TAG, "startCheckService  sendEmptyMessage AUTO_CHECK_VERSION_SUCCESS");
        // Counted before the request; the handler subtracts it again on
        // AUTO_CHECK_VERSION_REQ_FAIL, so only answered requests stay counted.
        UserSurveyInnitialCommom.setReqTimes(context, UserSurveyInnitialCommom.getReqTimes(context)+1);
        // No separator is inserted between the stored URL and "osgOvs/getSurvey.htm", so the
        // stored value supplies any slash the path needs.
        String surveyUrl = "https://" + UserSurveyInnitialCommom.getURL(context) + "osgOvs/getSurvey.htm" + UserSurveyInstance.getInstance()
                        .getUrlStr(context);
        UsersurveyHWLog.i(TAG, "surveyUrl=" + surveyUrl);
        String responseContent = UsersurveyHttpsPostTools.parseResponse(UsersurveyHttpsPostTools.requestServer("check", surveyUrl, context, mHandler), context, mHandler);
        UsersurveyXmlManager.NewVersionInfo newVersionInfo = UsersurveyXmlManager.buildNewVersionInfo(
                        responseContent, context);
        UsersurveyHWLog.i(TAG, "newVersionInfo size" + newVersionInfo.STATUS);
        if (NewVersionInfo.STATUS_ERROR == newVersionInfo.STATUS)
        {
            UsersurveyHWLog.i(TAG, "STATUS_ERROR");
            mHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_REQ_FAIL);
        }
        else if (NewVersionInfo.STATUS_NO_NEW_VERSION == newVersionInfo.STATUS || 305003 == newVersionInfo.STATUS)
        {
            UsersurveyHWLog.i(TAG, "STATUS_NO_NEW_VERSION");
            mHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_PARSE_NORESULT);
        }
        else if (NewVersionInfo.STATUS_HAS_NEW_VERSION == newVersionInfo.STATUS)
        {
            UsersurveyHWLog.i(TAG, "requestServer finished" + UserSurveyInnitialCommom.getCurStatus(context));
            // The response is saved before the success message is sent, so the stored survey
            // content already exists when the handler shows the notification.
            UserSurveyInnitialCommom.setSurveyContent(context, responseContent);
            mHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_SUCCESS);
        }
        else
        {
            // Any unrecognised status is reported as no result, which keeps the attempt counted in
            // reqTimes.
            UsersurveyHWLog.i(TAG, "ELSE STATUS");
            mHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_PARSE_NORESULT);
        }

    }
}
