/*
 * Receives the check thread's result messages and the tip request on the thread that created it,
 * and turns each into an action on the owning service. It reads and writes the service's fields
 * directly: mContext, check and handler. Whatever the message, it finishes with killservice, which
 * resets the shared status to inactive and stops the service.
 */
package com.huawei.usersurvey.check;

import android.os.Handler;
import android.os.Message;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.HandlerAction;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

class UsersurveyAutoCheckHandler extends Handler
{
    final UsersurveyAutoCheckService service;

    UsersurveyAutoCheckHandler(UsersurveyAutoCheckService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case HandlerAction.AUTO_CHECK_VERSION_SUCCESS:
            UsersurveyHWLog.i("UsersurveyAutoCheckService", "AUTO_CHECK_VERSION_SUCCESS 显示通知");
            service.showNotification(service.mContext);
            break;

        case HandlerAction.AUTO_TIP:
            UsersurveyHWLog.i("UsersurveyAutoCheckService", "AUTO_TIP");
            if (service.check == null)
            {
                UsersurveyHWLog.i("UsersurveyAutoCheckService", "check == null  new AutoCheckThread");
                // The new thread is given service.handler, which is this handler, so its result
                // message comes back to handleMessage.
                service.check = new UsersurveyAutoCheckThread(service.mContext, service.handler);
                new Thread(service.check).start();
            }
            break;

        case HandlerAction.AUTO_CHECK_VERSION_PARSE_NORESULT:
            UsersurveyHWLog.i("UsersurveyAutoCheckService", "AUTO_CHECK_VERSION_NORESULT");
            break;
        case HandlerAction.AUTO_CHECK_VERSION_REQ_FAIL:
            // The check thread adds one to reqTimes before each request, so a failed request takes
            // it back off; the guard keeps the count from dropping below 0.
            if (UserSurveyInnitialCommom.getReqTimes(service.mContext) > 0)
            {
                UserSurveyInnitialCommom.setReqTimes(service.mContext, UserSurveyInnitialCommom.getReqTimes(service.mContext) - 1);
            }
            UsersurveyHWLog.i("UsersurveyAutoCheckService", "reuquest failed setReqTimes=" + UserSurveyInnitialCommom.getReqTimes(service.mContext));
            break;
        }
        // Reached for every message, including AUTO_TIP just after it starts a thread.
        UsersurveyHWLog.e("UsersurveyAutoCheckService", "--stop self autocheck service--");
        service.killservice();
    }
}
